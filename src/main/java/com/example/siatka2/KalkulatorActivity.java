/*
 * Two date calculators share one screen. One counts the days between two typed dates, split into
 * Saturdays, Sundays and weekdays and limited to the ticked kinds. The other steps from a date by
 * a number of ticked days, forward or back as the spinner chooses. onCreate binds every view into
 * static fields and hooks the two buttons to the calculations. Both calculations parse dates with
 * the shared formatter and write their results as text into the labels.
 */
package com.example.siatka2;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class KalkulatorActivity extends BaseActivity {
    /**
     * The views live in static fields, and the calculation methods read them without parameters,
     * so they only work after onCreate has filled them. A later onCreate overwrites them with the
     * new screen's views.
     */
    static CheckBox CheckboxNiedziele, CheckboxSoboty, CheckboxNiedziele2, CheckboxSoboty2;
    static CheckBox CheckboxDniPowszednie, CheckboxDniPowszednie2;
    static TextView LabelDniWynik, LabelSoboty, LabelNiedziele, LabelDniPowszednie, LabelDataWynik;
    static TextView LabelSoboty2, LabelNiedziele2, LabelDniPowszednie2;
    static EditText editTextOd, editTextDo, editTextData, editTextDodajDni;
    static Spinner spinnerOperacja;
    /**
     * Needs a two-digit day and month and a four-digit year separated by dots. Text in any other
     * shape fails to parse, and the calculation then stops without changing the labels.
     */
    static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kalkulator);

        // Pobierz ImageButton
        ImageButton btnCalendarOd = findViewById(R.id.btnCalendarOd);
        editTextOd = findViewById(R.id.editTextOd);
        // Each calendar button passes its own date field to Kalendarz.picker.
        btnCalendarOd.setOnClickListener(v -> Kalendarz.picker(KalkulatorActivity.this, editTextOd));
        ImageButton btnCalendarDo = findViewById(R.id.btnCalendarDo);
        editTextDo = findViewById(R.id.editTextDo);
        btnCalendarDo.setOnClickListener(v -> Kalendarz.picker(KalkulatorActivity.this, editTextDo));
        ImageButton btnCalendarData = findViewById(R.id.btnCalendarData);
        editTextData = findViewById(R.id.editTextData);
        btnCalendarData.setOnClickListener(v -> Kalendarz.picker(KalkulatorActivity.this, editTextData));

        // Each of the three date fields gets its own watcher from Kalendarz.createDateTextWatcher.
        editTextOd.addTextChangedListener(Kalendarz.createDateTextWatcher(editTextOd));
        editTextDo.addTextChangedListener(Kalendarz.createDateTextWatcher(editTextDo));
        editTextData.addTextChangedListener(Kalendarz.createDateTextWatcher(editTextData));

        editTextDodajDni = findViewById(R.id.editTextDodajDni);

        CheckboxNiedziele = findViewById(R.id.CheckboxNiedziele);
        CheckboxSoboty = findViewById(R.id.CheckboxSoboty);
        CheckboxDniPowszednie = findViewById(R.id.CheckboxDniPowszednie);
        CheckboxNiedziele2 = findViewById(R.id.CheckboxNiedziele2);
        CheckboxSoboty2 = findViewById(R.id.CheckboxSoboty2);
        CheckboxDniPowszednie2 = findViewById(R.id.CheckboxDniPowszednie2);
        LabelDniWynik = findViewById(R.id.LabelDniWynik);
        LabelSoboty = findViewById(R.id.LabelSoboty);
        LabelNiedziele = findViewById(R.id.LabelNiedziele);
        LabelDniPowszednie = findViewById(R.id.LabelDniPowszednie);
        LabelDataWynik = findViewById(R.id.LabelDataWynik);
        LabelSoboty2 = findViewById(R.id.LabelSoboty2);
        LabelNiedziele2 = findViewById(R.id.LabelNiedziele2);
        LabelDniPowszednie2 = findViewById(R.id.LabelDniPowszednie2);

        Button buttonObliczRoznice = findViewById(R.id.buttonObliczRoznice);
        buttonObliczRoznice.setOnClickListener(v -> obliczRozniceDni());

        Button buttonObliczDodajDni = findViewById(R.id.buttonObliczDodajDni);
        buttonObliczDodajDni.setOnClickListener(v -> obliczDodajDni(v));

        spinnerOperacja = findViewById(R.id.spinnerOperacja);
        // Position 0 makes obliczDodajDni step forward and any other position makes it step back,
        // so the order of these entries matters.
        String[] operations = {"Zwiększ o dni: ", "Zmniejsz o dni: "};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, operations);
        spinnerOperacja.setAdapter(adapter);

        setupBottomNav(R.id.navigation_calendar);
    }

    /**
     * Runs the count only when both fields parse. If either fails, the labels keep whatever they
     * showed before.
     */
    private static void obliczRozniceDni() {
        String startDate = editTextOd.getText().toString();
        String endDate = editTextDo.getText().toString();

        LocalDate parsedStartDate = null;
        LocalDate parsedEndDate = null;

        try {
            parsedStartDate = LocalDate.parse(startDate, formatter);
            parsedEndDate = LocalDate.parse(endDate, formatter);
        } catch (DateTimeParseException e) {
            // nieprawidłowa data - nic nie liczymy
        }

        if (parsedStartDate != null && parsedEndDate != null) {
            obliczRozniceDni2(parsedStartDate, parsedEndDate, CheckboxNiedziele, CheckboxSoboty, CheckboxDniPowszednie,
                    LabelDniWynik, LabelSoboty, LabelNiedziele, LabelDniPowszednie);
        }
    }

    /**
     * Counts the days in the half-open range from the earlier date up to, but not including, the
     * later one, whichever order they were typed in. A kind is counted only when its box is
     * ticked, and the total is the sum of the counted kinds. For example, Monday to the next
     * Monday with all boxes ticked gives 5 weekdays, 1 Saturday and 1 Sunday, total 7; with only
     * weekdays ticked the total is 5.
     */
    public static void obliczRozniceDni2(LocalDate parsedStartDate, LocalDate parsedEndDate,
                                          CheckBox czyNiedziele, CheckBox czySoboty, CheckBox czyDniPowszednie,
                                          TextView labelDniWynik, TextView labelSoboty, TextView labelNiedziele,
                                          TextView labelDniPowszednie) {
        int saturdays = 0;
        int sundays = 0;
        int weekdays = 0;
        int totalDays;

        if (parsedStartDate.isBefore(parsedEndDate)) {
            LocalDate currentDate = parsedStartDate;
            // The loop stops on reaching the later date, so that date itself is never counted.
            while (!currentDate.isEqual(parsedEndDate)) {
                if (czyNiedziele.isChecked() && currentDate.getDayOfWeek().getValue() == DayOfWeek.SUNDAY.getValue()) {
                    sundays++;
                }
                if (czySoboty.isChecked() && currentDate.getDayOfWeek().getValue() == DayOfWeek.SATURDAY.getValue())   {
                    saturdays++;
                }
                if (czyDniPowszednie.isChecked() && (currentDate.getDayOfWeek().getValue() != DayOfWeek.SATURDAY.getValue() && currentDate.getDayOfWeek().getValue() != DayOfWeek.SUNDAY.getValue())) {
                    weekdays++;
                }
                currentDate = currentDate.plusDays(1);
            }
            totalDays = saturdays + sundays + weekdays;
        } else if (parsedStartDate.isAfter(parsedEndDate)) {
            LocalDate currentDate = parsedEndDate;
            while (!currentDate.isEqual(parsedStartDate)) {
                if (czyNiedziele.isChecked() && currentDate.getDayOfWeek().getValue() == DayOfWeek.SUNDAY.getValue()) {
                    sundays++;
                }
                if (czySoboty.isChecked() && currentDate.getDayOfWeek().getValue() == DayOfWeek.SATURDAY.getValue()) {
                    saturdays++;
                }
                if (czyDniPowszednie.isChecked() && (currentDate.getDayOfWeek().getValue() != DayOfWeek.SATURDAY.getValue() && currentDate.getDayOfWeek().getValue() != DayOfWeek.SUNDAY.getValue())) {
                    weekdays++;
                }
                currentDate = currentDate.plusDays(1);
            }
            totalDays = saturdays + sundays + weekdays;
        } else {
            totalDays = 0;
        }

        // The labels are written in every case, so results from an earlier count are always
        // replaced.
        labelDniWynik.setText("Dni wynik: " + totalDays);
        labelSoboty.setText("Soboty: " + saturdays);
        labelNiedziele.setText("Niedziele: " + sundays);
        labelDniPowszednie.setText("Dni powszednie: " + weekdays);
    }

    /**
     * Steps from the date field by the given count of ticked days, then shows the date reached and
     * how many days of each kind were passed. An unparsable date leaves the labels unchanged. An
     * unparsable count becomes 0, and a count of 0 or less skips the loop, so the result is the
     * start date with zero counts.
     */
    public void obliczDodajDni(View view) {
        String startDate = editTextData.getText().toString();
        LocalDate parsedStartDate = null;
        try {
            parsedStartDate = LocalDate.parse(startDate, formatter);
        } catch (DateTimeParseException e) {
            // nieprawidłowa data - obsłużone poniżej
        }
        if (parsedStartDate == null) return;
        int daysToAdd = 0;
        try {
            daysToAdd = Integer.parseInt(editTextDodajDni.getText().toString());
        } catch (NumberFormatException e) {
            // brak liczby - zostaje 0
        }
        // With no box ticked no day would ever count, so the loop below would never end. The start
        // date is shown as the result instead.
        if (!CheckboxNiedziele2.isChecked() && !CheckboxSoboty2.isChecked() && !CheckboxDniPowszednie2.isChecked()) {
            LabelSoboty2.setText("Soboty: 0");
            LabelNiedziele2.setText("Niedziele: 0");
            LabelDniPowszednie2.setText("Dni powszednie: 0");
            LabelDataWynik.setText("Data wynik: " + parsedStartDate.format(formatter));
            return;
        }
        int addedDays = 0;
        int addedSaturdays = 0;
        int addedSundays = 0;
        int addedWeekdays = 0;
        LocalDate currentDate = parsedStartDate;
        // Index 0 is the increase entry and steps forward; any other index steps back.
        int direction = (spinnerOperacja.getSelectedItemPosition() == 0) ? 1 : -1;
        // The date moves first and the kind is taken from the day reached, so the start day does
        // not count and the result is the daysToAdd-th ticked day. For example, starting on a
        // Friday with only weekdays ticked and a count of 1, the weekend is skipped and the result
        // is Monday.
        while (addedDays < daysToAdd) {
            currentDate = currentDate.plusDays(direction);
            int dayOfWeek = currentDate.getDayOfWeek().getValue();
            if (dayOfWeek == DayOfWeek.SUNDAY.getValue()) {
                if(CheckboxNiedziele2.isChecked()) {
                    addedDays++;
                    addedSundays++;
                }
            } else if (dayOfWeek == DayOfWeek.SATURDAY.getValue()) {
                if(CheckboxSoboty2.isChecked()) {
                    addedDays++;
                    addedSaturdays++;
                }
            } else {
                if(CheckboxDniPowszednie2.isChecked()) {
                    addedDays++;
                    addedWeekdays++;
                }
            }
        }
        // The last step is the one that made the count complete, so the date shown is always of a
        // ticked kind unless the loop never ran.
        LabelDataWynik.setText("Data wynik: " + currentDate.format(formatter));
        LabelSoboty2.setText("Soboty: " + addedSaturdays);
        LabelNiedziele2.setText("Niedziele: " + addedSundays);
        LabelDniPowszednie2.setText("Dni powszednie: " + addedWeekdays);
    }
}
