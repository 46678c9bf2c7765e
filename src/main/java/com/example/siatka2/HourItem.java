/*
 * Pairs a fixed hour label with a checked flag, which HoursAdapter updates whenever that hour's
 * checkbox changes.
 */
package com.example.siatka2;

public class HourItem {
    private final String hour;
    private boolean checked;

    public HourItem(String hour, boolean checked) {
        this.hour = hour;
        this.checked = checked;
    }

    public String getHour() { return hour; }

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
