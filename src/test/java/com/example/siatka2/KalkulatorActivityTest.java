/*
 * Drives the date calculator's two forms: one counts the days between two dates by kind of day,
 * the other moves a date forward or back by a number of days of the ticked kinds. The tick helper
 * sets the first form's three checkboxes when the suffix is empty and the second form's otherwise.
 * Results are read as label text after each button click.
 */
package com.example.siatka2;

import static com.example.siatka2.MainActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KalkulatorActivityTest {

    private static KalkulatorActivity open() {
        return TestSupport.fromMoreSheet(R.id.option2, KalkulatorActivity.class);
    }

    private static void set(KalkulatorActivity k, int id, String value) {
        ((EditText) k.findViewById(id)).setText(value);
    }

    private static void tick(KalkulatorActivity k, boolean weekdays, boolean saturdays, boolean sundays, String suffix) {
        ((CheckBox) k.findViewById(suffix.isEmpty() ? R.id.CheckboxDniPowszednie : R.id.CheckboxDniPowszednie2)).setChecked(weekdays);
        ((CheckBox) k.findViewById(suffix.isEmpty() ? R.id.CheckboxSoboty : R.id.CheckboxSoboty2)).setChecked(saturdays);
        ((CheckBox) k.findViewById(suffix.isEmpty() ? R.id.CheckboxNiedziele : R.id.CheckboxNiedziele2)).setChecked(sundays);
    }

    @Test
    public void countsTheTickedKindsOfDayBetweenTwoDates() {
        // Tuesday 1 to Tuesday 8 December 2026 is 7 days: 5 weekdays, Saturday the 5th and Sunday
        // the 6th.
        KalkulatorActivity k = open();
        set(k, R.id.editTextOd, "01.12.2026");
        set(k, R.id.editTextDo, "08.12.2026");
        tick(k, true, true, true, "");
        k.findViewById(R.id.buttonObliczRoznice).performClick();
        assertEquals("Dni wynik: 7", text(k, R.id.LabelDniWynik));
        assertEquals("Dni powszednie: 5", text(k, R.id.LabelDniPowszednie));
        assertEquals("Soboty: 1", text(k, R.id.LabelSoboty));
        assertEquals("Niedziele: 1", text(k, R.id.LabelNiedziele));

        // With only weekdays ticked the total drops to 5 and the unticked Saturday count shows 0.
        tick(k, true, false, false, "");
        k.findViewById(R.id.buttonObliczRoznice).performClick();
        assertEquals("Dni wynik: 5", text(k, R.id.LabelDniWynik));
        assertEquals("Soboty: 0", text(k, R.id.LabelSoboty));

        set(k, R.id.editTextDo, "15.13.2026");
        tick(k, true, true, true, "");
        k.findViewById(R.id.buttonObliczRoznice).performClick();
        assertEquals("Dni wynik: 5", text(k, R.id.LabelDniWynik));
    }

    @Test
    public void movesADateByTheTickedDaysForwardOrBack() {
        KalkulatorActivity k = open();
        set(k, R.id.editTextData, "11.12.2026"); // a Friday
        set(k, R.id.editTextDodajDni, "1");
        // One weekday forward from Friday 11.12.2026 skips the weekend and lands on Monday 14.12.
        tick(k, true, false, false, "2");
        k.findViewById(R.id.buttonObliczDodajDni).performClick();
        assertEquals("Data wynik: 14.12.2026", text(k, R.id.LabelDataWynik));
        assertEquals("Dni powszednie: 1", text(k, R.id.LabelDniPowszednie2));

        set(k, R.id.editTextData, "14.12.2026");
        ((Spinner) k.findViewById(R.id.spinnerOperacja)).setSelection(1);
        // Spinner position 1 subtracts: one weekday back from Monday 14.12 is Friday 11.12.
        k.findViewById(R.id.buttonObliczDodajDni).performClick();
        assertEquals("Data wynik: 11.12.2026", text(k, R.id.LabelDataWynik));

        set(k, R.id.editTextData, "11.12.2026");
        set(k, R.id.editTextDodajDni, "2");
        ((Spinner) k.findViewById(R.id.spinnerOperacja)).setSelection(0);
        // With every kind ticked, two days from Friday reach Sunday 13.12, counted as one Saturday
        // and one Sunday.
        tick(k, true, true, true, "2");
        k.findViewById(R.id.buttonObliczDodajDni).performClick();
        assertEquals("Data wynik: 13.12.2026", text(k, R.id.LabelDataWynik));
        assertEquals("Soboty: 1", text(k, R.id.LabelSoboty2));
        assertEquals("Niedziele: 1", text(k, R.id.LabelNiedziele2));
    }
}
