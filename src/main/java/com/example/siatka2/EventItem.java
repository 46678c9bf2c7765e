/*
 * Holds one record's id and the four strings opis, rodzaj, godzina and rodzajOryginalny. They are
 * set only by the constructor, whose argument order differs from the field order, and are read
 * back through getters.
 */
package com.example.siatka2;

class EventItem {
    private int id;
    private String godzina, rodzaj, opis, rodzajOryginalny;

    public EventItem(int id, String opis, String rodzaj, String godzina, String rodzajOryginalny) {
        this.id = id;
        this.opis = opis;
        this.rodzaj = rodzaj;
        this.godzina = godzina;
        this.rodzajOryginalny = rodzajOryginalny;
    }

    public int getId() { return id; }
    public String getOpis() { return opis; }
    public String getRodzaj() { return rodzaj; }
    public String getGodzina() { return godzina; }
    public String getRodzajOryginalny() { return rodzajOryginalny; }
}
