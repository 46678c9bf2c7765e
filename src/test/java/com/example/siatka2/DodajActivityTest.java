/*
 * Drives the entry form, the read-only entry screen and the quick-description picker under
 * Robolectric, then checks what they wrote through TestSupport's row queries and the shared
 * preferences. Each test opens a screen either from the bottom bar or from an explicit intent
 * carrying "tryb" and "id", clicks its buttons, and calls TestSupport.idle before reading any
 * dialog or view the click produced. A save that succeeds ends in a second dialog; the tests
 * answer it with its negative button before expecting MainActivity to start. The picker is built
 * by hand from the intent the form started for a result, and its answer is delivered back to the
 * form the same way.
 */
package com.example.siatka2;

import static com.example.siatka2.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DodajActivityTest {

    /**
     * Reaches the form through its bottom-bar item rather than a built intent; the tests use this
     * route for add mode.
     */
    private static DodajActivity openFromCalendar() {
        return TestSupport.fromBottomBar(R.id.navigation_dodaj, DodajActivity.class);
    }

    /**
     * Returns the class name of the next activity that a started, or null if none. Robolectric
     * removes each intent from its queue as it is read, so a second call sees the one after it.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void addsABirthdayAfterRefusingAnEmptyDescriptionAndANameDayFromTheSpinners() {
        DodajActivity d = openFromCalendar();
        assertEquals("Dodaj", text(d, R.id.textSettings));
        // Baseline count over the whole table, with a null selection, so the later check can show
        // the refused save wrote nothing.
        int rows = TestSupport.count(null);

        ((EditText) d.findViewById(R.id.editTextDate)).setText("05031990");
        // Eight typed digits come back in dotted form, 05031990 becoming 05.03.1990, so the field
        // reformats its text as it changes.
        assertEquals("05.03.1990", text(d, R.id.editTextDate));
        d.findViewById(R.id.btnDodaj).performClick();
        // The error dialog is only read after idling, once the click's work has run.
        TestSupport.idle();
        assertEquals("Pole Opis nie może być puste i nie może mieć więcej niż 99 znaków.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismisses the error with its positive button; the row count afterwards must still equal
        // the baseline.
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(rows, TestSupport.count(null));

        ((AutoCompleteTextView) d.findViewById(R.id.autoSpinner)).setText("Urodziny Ani");
        d.findViewById(R.id.btnDodaj).performClick();
        TestSupport.idle();
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE); // not a quick description
        // The started activity is checked before the stored values, confirming the save went
        // through and moved on to MainActivity.
        assertEquals(MainActivity.class.getName(), started(d));
        // The date is stored in ISO form and also split into month, day and year columns, month
        // and day padded to two digits: 05.03.1990 gives 1990-03-05, 03, 05 and 1990.
        assertEquals("1990-03-05", TestSupport.value("data", "opis=?", "Urodziny Ani"));
        assertEquals("03", TestSupport.value("miesiac", "opis=?", "Urodziny Ani"));
        assertEquals("05", TestSupport.value("dzien", "opis=?", "Urodziny Ani"));
        // The kind spinner was left at its first position, which is stored as Urodziny.
        assertEquals("Urodziny", TestSupport.value("rodzaj", "opis=?", "Urodziny Ani"));
        assertEquals("1990", TestSupport.value("rok", "opis=?", "Urodziny Ani"));

        // A fresh form for the second entry. Kind position 2, stored as Imieniny as checked below,
        // hides the typed date field, so the date must come from the month and day spinners.
        d = openFromCalendar();
        ((Spinner) d.findViewById(R.id.spinnerRodzaj)).setSelection(2);
        TestSupport.idle();
        assertEquals(android.view.View.GONE, d.findViewById(R.id.editTextDate).getVisibility());
        ((Spinner) d.findViewById(R.id.spinnerMiesiac)).setSelection(1);
        ((Spinner) d.findViewById(R.id.spinnerDzien)).setSelection(28);
        // Month position 1 with day position 28 is saved as 1604-02-29. The stored year is 1604, a
        // leap year, so 29 February is a valid date there.
        TestSupport.idle();
        ((AutoCompleteTextView) d.findViewById(R.id.autoSpinner)).setText("Roman");
        d.findViewById(R.id.btnDodaj).performClick();
        TestSupport.idle();
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1604-02-29", TestSupport.value("data", "opis=?", "Roman"));
        assertEquals("Imieniny", TestSupport.value("rodzaj", "opis=?", "Roman"));
    }

    @Test
    public void editingShowsTheRowAndSaveReplacesIt() {
        // Inserts a Rocznice row directly; the returned id is what edit mode is opened with.
        int id = TestSupport.insert("Ślub", "Rocznice", LocalDate.of(2001, 7, 14), "tak", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DodajActivity.class)
                .putExtra("tryb", "edytuj").putExtra("id", id);
        // Edit mode is reached with an explicit intent holding tryb edytuj and the id, since the
        // bottom bar only opens the form in add mode.
        DodajActivity d = Robolectric.buildActivity(DodajActivity.class, intent).setup().get();
        TestSupport.idle();
        assertEquals("Edytuj", text(d, R.id.textSettings));
        assertEquals("Zapisz", text(d, R.id.btnDodaj));
        // The form is filled from the row: the description, the date in dd.MM.yyyy form, and kind
        // spinner position 1 for Rocznice.
        assertEquals("Ślub", text(d, R.id.autoSpinner));
        assertEquals("14.07.2001", text(d, R.id.editTextDate));
        assertEquals(1, ((Spinner) d.findViewById(R.id.spinnerRodzaj)).getSelectedItemPosition());

        ((AutoCompleteTextView) d.findViewById(R.id.autoSpinner)).setText("Ślub Ani i Tomka");
        ((EditText) d.findViewById(R.id.editTextDate)).setText("15.07.2001");
        // Saves with a new description and a date one day later.
        d.findViewById(R.id.btnDodaj).performClick();
        TestSupport.idle();
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE);
        // No row keeps the old id, while a row under the new description holds the new date and
        // the unchanged kind, so saving in edit mode replaces the row rather than updating it in
        // place.
        assertEquals(0, TestSupport.count("id=?", String.valueOf(id)));
        assertEquals("2001-07-15", TestSupport.value("data", "opis=?", "Ślub Ani i Tomka"));
        assertEquals("Rocznice", TestSupport.value("rodzaj", "opis=?", "Ślub Ani i Tomka"));
    }

    @Test
    public void showGivesTheDateTheNextOccurrenceAndTheAge() {
        LocalDate born = LocalDate.of(1990, 3, 5);
        // Stored for 1990-03-05. The expectations below are recomputed from today, so the test
        // holds on any run date.
        int id = TestSupport.insert("Urodziny Ani", "Urodziny", born, "tak", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PokazActivity.class).putExtra("id", id);
        PokazActivity p = Robolectric.buildActivity(PokazActivity.class, intent).setup().get();

        LocalDate today = LocalDate.now();
        // Next occurrence is this year's anniversary, or next year's once it has passed; today
        // itself counts, giving 0 days. If today were 1 June 2025, next would be 5 March 2026.
        LocalDate next = born.withYear(today.getYear());
        if (next.isBefore(today)) {
            next = next.plusYears(1);
        }
        long days = ChronoUnit.DAYS.between(today, next);
        // 5 March 1990 was a Monday, so the weekday name follows the date and its r. suffix in
        // brackets.
        assertEquals("05.03.1990r. ( Poniedziałek )", text(p, R.id.editTextData));
        assertEquals(next.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")) + "r. ( "
                + Kalendarz.dzienTygodnia(next.getDayOfWeek().getValue()) + " )", text(p, R.id.editTextNajblizsze));
        // 0 and 1 days are shown as words; any other count as a number, e.g. 40 dni.
        assertEquals(days == 0 ? "Dzisiaj" : days == 1 ? "Jutro" : days + " dni", text(p, R.id.editTextNajblizszeZa));
        // The age in brackets is the next occurrence's year minus 1990, e.g. 36 when the next
        // birthday falls in 2026.
        assertEquals("Urodziny (" + (next.getYear() - 1990) + ")", text(p, R.id.editTextRodzaj));
        assertEquals("Urodziny Ani", text(p, R.id.editTextOpis));
        // Unlike the fields above, the expected entry date and time do not depend on today.
        assertEquals("01.01.2020r. godz. 10:00", text(p, R.id.editTextDataWprowadzenia));
    }

    @Test
    public void showOpensANameDayOn29FebruaryInAnyYear() {
        int id = TestSupport.insert("Imieniny Romana", "Imieniny", LocalDate.of(1604, 2, 29), "tak", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PokazActivity.class).putExtra("id", id);
        PokazActivity p = Robolectric.buildActivity(PokazActivity.class, intent).setup().get();
        LocalDate today = LocalDate.now();
        // MonthDay.atYear moves 29 February to 28 February in a common year, so in 2025 next is
        // 28.02.2025; the check only needs the shown date to begin with it.
        LocalDate next = java.time.MonthDay.of(2, 29).atYear(today.getYear());
        if (next.isBefore(today)) {
            next = java.time.MonthDay.of(2, 29).atYear(today.getYear() + 1);
        }
        assertTrue(text(p, R.id.editTextNajblizsze).startsWith(next.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"))));
    }

    @Test
    public void quickDescriptionsAreSortedAddedPickedAndReturned() {
        // A Set has no order, so the order on screen comes from the screen's own sort; the Polish
        // letters test that sort.
        TestSupport.prefs().edit().putStringSet("lista_opisow", Set.of("Żaneta", "Zenon", "Łukasz", "Lena", "Ala")).apply();
        DodajActivity d = openFromCalendar();
        d.findViewById(R.id.btnOpisy).performClick();
        // The picker was started for a result; its intent is used to build OpisyActivity directly,
        // as Robolectric does not launch it.
        Intent forResult = shadowOf(d).getNextStartedActivityForResult().intent;
        OpisyActivity o = Robolectric.buildActivity(OpisyActivity.class, forResult).setup().get();
        TestSupport.idle();

        RecyclerView list = o.findViewById(R.id.recyclerOpisy);
        List<String> shown = new ArrayList<>();
        // Reads each row by adapter position; findViewHolderForAdapterPosition returns only bound
        // holders, so all five rows must be laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        // Ł sorts after L and Ż after Z. Plain char-code order would give Ala, Lena, Zenon,
        // Łukasz, Żaneta, since both letters come after every ASCII letter.
        assertEquals(List.of("Ala", "Lena", "Łukasz", "Zenon", "Żaneta"), shown);

        EditText opis = o.findViewById(R.id.editTextOpis);
        opis.setText("Imieniny mamy");
        o.findViewById(R.id.btnDodajOpis).performClick();
        // The add button writes straight into the lista_opisow preference set.
        assertTrue(TestSupport.prefs().getStringSet("lista_opisow", Set.of()).contains("Imieniny mamy"));
        // A name already in the list is refused with a dialog instead of being added twice.
        opis.setText("Lena");
        o.findViewById(R.id.btnDodajOpis).performClick();
        TestSupport.idle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().startsWith("Istnieje już taki opis."));
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);

        // The sorted list is now Ala, Imieniny mamy, Lena, Łukasz, Zenon, Żaneta, so position 4 is
        // Zenon; once it is removed, position 4 is Żaneta and position 3 is Łukasz.
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(4).itemView.performClick(); // "Zenon"
        TestSupport.idle();
        // Removes the selected row, here Zenon, from the preference set.
        o.findViewById(R.id.btnUsunOpis).performClick();
        assertTrue(!TestSupport.prefs().getStringSet("lista_opisow", Set.of()).contains("Zenon"));
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(4).itemView.performClick(); // "Żaneta", below the removed row
        TestSupport.idle();
        // After the click, the row's background is checked against a fixed colour.
        assertEquals(0xFFFFE0B2, ((ColorDrawable) list.findViewHolderForAdapterPosition(4).itemView.getBackground()).getColor());
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // "Łukasz"
        // Clicking a row copies its text into the description field.
        assertEquals("Łukasz", opis.getText().toString());
        ((RadioGroup) o.findViewById(R.id.radioGroup)).check(R.id.radioOption2);
        // Confirming saves the checked radio option as 2 under radio_opcja and finishes the picker
        // with RESULT_OK.
        o.findViewById(R.id.btnZatwierdz).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());
        assertEquals(2, TestSupport.prefs().getInt("radio_opcja", 1));
        // Delivers the picker's result to the form, which fills its description field with the
        // chosen text.
        shadowOf(d).receiveResult(forResult, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
        assertEquals("Łukasz", text(d, R.id.autoSpinner));

        // with "add automatically" a new description joins the list as the entry is saved
        ((AutoCompleteTextView) d.findViewById(R.id.autoSpinner)).setText("Urodziny Oli");
        ((EditText) d.findViewById(R.id.editTextDate)).setText("01.02.2010");
        // With option 2 saved, the save adds the new description to the list and goes straight to
        // MainActivity, with no dialog answered first.
        d.findViewById(R.id.btnDodaj).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.prefs().getStringSet("lista_opisow", Set.of()).contains("Urodziny Oli"));
        assertEquals(MainActivity.class.getName(), started(d));
    }
}
