/*
 * Holds one holiday or occasion: its name, its date as a LocalDate, and the same date split into
 * day, month and year fields, each readable through a getter.
 */
package com.example.siatka2;

import java.time.LocalDate;

class Swieto {
        public int dzien;
        public int miesiac;
        public int rok;

        public LocalDate data;
        public String okazja;

        public LocalDate getData(){
            return data;
        }
        public int getRok() {
            return rok;
        }

        public int getMiesiac() {
            return miesiac;
        }
        public int getDzien() {
            return dzien;
        }
        public String getNazwa() {
            return okazja;
        }

    /**
     * Stores the arguments as given; nothing checks that dzien, miesiac and rok match data.
     */
    public Swieto(String okazja, LocalDate data, int dzien, int miesiac, int rok) {
        this.okazja = okazja;
        this.data = data;
        this.dzien=dzien;
        this.miesiac=miesiac;
        this.rok=rok;
    }

}
