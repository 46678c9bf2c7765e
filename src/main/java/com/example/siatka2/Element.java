/*
 * Holds one entry's values for display. They are set once in the constructor and read through
 * getters.
 */
package com.example.siatka2;

public class Element {

      int id;
      String opis;
      String rodzaj;
      String godzina;
      String zaDni;
      String data;
      String rodzajOryginalny;

    /**
     * The argument order differs from the field order: zaDni comes before data, and godzina before
     * rodzaj.
     */
    public Element(int id, String opis, String zaDni, String data, String godzina, String rodzaj, String rodzajOryginalny) {

        this.id = id;
        this.opis = opis;
        this.zaDni = zaDni;
        this.data = data;
        this.godzina = godzina;
        this.rodzaj = rodzaj;

        this.rodzajOryginalny = rodzajOryginalny;
        }

    public int getId() {
        return id;
    }

    public String getOpis() {
        return opis;
    }

    public String getRodzaj() {
        return rodzaj;
    }

    public String getGodzina() {
        return godzina;
    }

    public String getZaDni() {
        return zaDni;
    }
    public String getData() {
        return data;
    }

    public String getRodzajOryginalny() {
        return rodzajOryginalny;
    }
}
