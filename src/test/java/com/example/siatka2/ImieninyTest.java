/*
 * Checks the name-day data: the names the calendar shows for a day under each of three bases
 * chosen in preferences, that the bundled CSV and both lookup sources cover every day of a leap
 * year, and the name search screen. The search helper types a name, checks one base's radio
 * button, clicks search and reads the date list back, so each assertion sees that search's results
 * alone. A long press on a result leads to the entry form with that day filled in.
 */
package com.example.siatka2;

import static com.example.siatka2.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImieninyTest {

    @Test
    public void theCalendarShowsTheNameDaysOfTheBaseChosenInSettings() {
        // Each pair holds the preference value selecting a base and the label text expected above
        // the names for it.
        String[][] bases = {{"Baza imienin 1", "Imieniny:"}, {"Baza imienin 2", "Imieniny obchodzi:"},
                {"Baza imienin 3", "Imieniny:"}};
        for (String[] base : bases) {
            // commit rather than apply, so the value is written before MainActivity starts and
            // reads it.
            TestSupport.prefs().edit().putString("zaznaczoneRadioBazaImieninStr", base[0]).commit();
            MainActivity a = MainActivityTest.start();
            ((Spinner) a.findViewById(R.id.spinnerMiesiac)).setSelection(9);
            TestSupport.idle();
            MainActivityTest.cell(a, "18").performClick();
            TestSupport.idle();
            // The base name is the assertion message, so a failure names the base; all three bases
            // give the same names for these days.
            assertEquals(base[0], "Łukasz, Julian, Remigiusz", text(a, R.id.LabelImieniny));
            assertEquals(base[0], base[1], text(a, R.id.LabelImieniny2));
            MainActivityTest.cell(a, "29").performClick(); // 29 October
            TestSupport.idle();
            assertEquals(base[0], "Euzebia, Wioletta, Narcyz", text(a, R.id.LabelImieniny));
        }
    }

    @Test
    public void everyDayOfTheYearHasNamesInEachBase() {
        Context context = RuntimeEnvironment.getApplication();
        // One CSV line per day of a leap year, in calendar order, so the line index advances with
        // each day visited.
        List<String[]> csv = CsvReader.readCsv(context, "imieniny.csv");
        assertEquals(366, csv.size());
        int line = 0;
        for (int month = 1; month <= 12; month++) {
            // 2024 is a leap year, so February has 29 days and the loop visits 29.2.
            int days = java.time.YearMonth.of(2024, month).lengthOfMonth();
            for (int day = 1; day <= days; day++, line++) {
                String date = day + "." + month;
                List<String> names = Kalendarz.getSolenizanci(context, "txt", day, month);
                // The txt source must give a non-empty first name, and the INC source the same
                // list.
                assertTrue(date, names != null && !names.get(0).isEmpty());
                assertEquals(date, names, Kalendarz.getSolenizanci(context, "INC", day, month));
                // Each CSV line is day;month;names, with the names joined by spaces and no leading
                // zeros on day or month.
                assertEquals(date, day + ";" + month + ";" + String.join(" ", names), String.join(";", csv.get(line)));
            }
            // The day after the month's last day, such as 30.2 or 32.1, gives null.
            assertEquals(null, Kalendarz.getSolenizanci(context, "txt", days + 1, month));
        }
    }

    /**
     * Results are read from the list adapter as strings such as 18 październik.
     */
    private static List<String> search(ImieninyActivity s, String name, int base) {
        ((EditText) s.findViewById(R.id.editTextImie)).setText(name);
        ((RadioGroup) s.findViewById(R.id.radioGroup)).check(base);
        s.findViewById(R.id.btnSzukajImie).performClick();
        ListView dates = s.findViewById(R.id.listViewMemoDaty);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < dates.getAdapter().getCount(); i++) {
            found.add((String) dates.getAdapter().getItem(i));
        }
        return found;
    }

    @Test
    public void theSearchFindsANameTypedWithoutPolishLettersInEachBase() {
        ImieninyActivity s = TestSupport.fromMoreSheet(R.id.option1, ImieninyActivity.class);

        // Four dates in calendar order. Lukasz, lukasz and ŁUKASZ all match, so the search ignores
        // case and the L/Ł difference in each base.
        List<String> lukasz = List.of("17 luty", "22 kwiecień", "10 wrzesień", "18 październik");
        assertEquals(lukasz, search(s, "Lukasz", R.id.radioOption1));
        assertEquals(lukasz, search(s, "lukasz", R.id.radioOption2));
        assertEquals(lukasz, search(s, "ŁUKASZ", R.id.radioOption3));
        // An unknown name gives a single Nie znaleziono row rather than an empty list.
        assertEquals(List.of("Nie znaleziono"), search(s, "Xawery", R.id.radioOption3));
        assertEquals(List.of("Nie znaleziono"), search(s, "Xawery", R.id.radioOption1));

        search(s, "Lukasz", R.id.radioOption1);
        ListView dates = s.findViewById(R.id.listViewMemoDaty);
        // Long-pressing position 3, the 18 październik entry, opens a dialog; its positive button
        // starts DodajActivity in add mode with day 18, month 10 and the name as typed.
        dates.getOnItemLongClickListener().onItemLongClick(dates, null, 3, 3);
        TestSupport.idle();
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        Intent add = shadowOf(s).getNextStartedActivity();
        assertEquals(DodajActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("dodaj", add.getStringExtra("tryb"));
        assertEquals(18, add.getIntExtra("dzien", -1));
        assertEquals(10, add.getIntExtra("miesiac", -1));
        assertEquals("Lukasz", add.getStringExtra("imie"));
    }
}
