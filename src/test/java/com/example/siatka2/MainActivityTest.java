/*
 * Drives the calendar screen under Robolectric and checks what a user sees: the month grid held in
 * a.items, the selected day's details and list, month and year changes by buttons, swipe and the
 * year dialog, coloured stripes on days with entries, deleting through the long-press menu, and
 * the bottom bar routes to other screens. Each test builds a fresh activity with start() and calls
 * TestSupport.idle() after each click or selection, so work posted on the main looper has run
 * before the asserts. Entries are written into miki through TestSupport before start(). The static
 * helpers start, cell, dayList and text are shared with SettingsActivityTest.
 */
package com.example.siatka2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs the activity through create, start and resume, and the looper is then drained
     * so anything posted during startup has run before a test reads a view.
     */
    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return a;
    }

    /**
     * Maps a day label to its grid cell through its index in a.items; the seven weekday headers
     * come first and are not numbers, so a label like "6" finds the date cell. The cell must
     * already be laid out, since a position without a view holder gives null.
     */
    static View cell(MainActivity a, String day) {
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        return grid.findViewHolderForAdapterPosition(a.items.indexOf(day)).itemView;
    }

    /** The rows of the day's list, as "opis | rodzaj". */
    static String dayList(MainActivity a) {
        // Each row must be laid out for its holder to exist; rows end with a newline, so a day
        // with one entry gives a string like "Trzech Króli | Święto (wolne)\n".
        StringBuilder s = new StringBuilder();
        RecyclerView list = a.findViewById(R.id.recyclerViewLista);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            s.append(((TextView) row.findViewById(R.id.textOpis)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.textRodzaj)).getText()).append('\n');
        }
        return s.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so an id anywhere in the activity's layout is found.
     */
    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Reads the private colors field of the cell's background drawable; tests compare it with one
     * colour per kind on that day, or a single white for a day without entries.
     */
    @SuppressWarnings("unchecked")
    private static List<Integer> stripes(View cell) {
        return (List<Integer>) ReflectionHelpers.getField(cell.getBackground(), "colors");
    }

    /**
     * Resolves a colour resource to its int, the same form the stripes list holds.
     */
    private static int colour(int id) {
        return ContextCompat.getColor(org.robolectric.RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Opens the year dialog, types the year and confirms; press() idles afterwards, so the grid
     * and labels already show the new year when this returns.
     */
    private static void chooseYear(MainActivity a, String year) {
        a.findViewById(R.id.ButtonRok).performClick();
        TestSupport.idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editValue)).setText(year);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void startShowsTheMonthOfTodayWithTodaySelectedAndTheDayDetails() {
        LocalDate today = LocalDate.now();
        MainActivity a = start();

        // getValue() is 1 for Monday to 7 for Sunday, so a month starting on a Thursday gives 3
        // empty cells after the seven headers.
        int blanks = today.withDayOfMonth(1).getDayOfWeek().getValue() - 1;
        assertEquals(List.of("Pn", "Wt", "Śr", "Cz", "Pt", "So", "N"), a.items.subList(0, 7));
        // Headers plus blanks plus days, for example 7 + 3 + 31 = 41 items for a 31-day month that
        // starts on a Thursday.
        assertEquals(7 + blanks + today.lengthOfMonth(), a.items.size());
        assertEquals("1", a.items.get(7 + blanks));
        int todayCell = a.items.indexOf(String.valueOf(today.getDayOfMonth()));
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // At start the adapter's private selectedPosition points at today's cell, and that cell's
        // background has a red stroke.
        assertEquals(todayCell, (int) ReflectionHelpers.getField(grid.getAdapter(), "selectedPosition"));
        assertEquals(android.graphics.Color.RED,
                (int) ReflectionHelpers.getField(cell(a, String.valueOf(today.getDayOfMonth())).getBackground(), "strokeColor"));

        assertTrue(text(a, R.id.LabelData).startsWith(today.getDayOfMonth() + " " + Kalendarz.miesiac(today.getMonthValue()) + " " + today.getYear()));
        assertEquals("Dzisiaj", text(a, R.id.LabelDzienTygodnia));
        assertTrue(text(a, R.id.LabelZodiak).startsWith("Znak zodiaku: "));
        assertTrue(text(a, R.id.LabelStat).contains("dzień roku"));

        // Trzech Króli, a shipped holiday, on 6 January
        ((Spinner) a.findViewById(R.id.spinnerMiesiac)).setSelection(0);
        TestSupport.idle();
        cell(a, "6").performClick();
        TestSupport.idle();
        assertTrue(text(a, R.id.LabelData).startsWith("6 styczeń "));
        assertEquals("Trzech Króli | Święto (wolne)\n", dayList(a));
    }

    @Test
    public void monthNavigationRollsOverTheYearAndTheYearDialogKeepsTo1800To2200() {
        MainActivity a = start();
        int year = LocalDate.now().getYear();
        Spinner months = a.findViewById(R.id.spinnerMiesiac);
        // Position 11 is the twelfth month, so the next-month click has to roll into January of
        // the next year and update month, the year button and the spinner together.
        months.setSelection(11);
        TestSupport.idle();

        a.findViewById(R.id.myButtonNastepny).performClick();
        TestSupport.idle();
        assertEquals(1, a.month);
        assertEquals(String.valueOf(year + 1), ((Button) a.findViewById(R.id.ButtonRok)).getText().toString());
        assertEquals(0, months.getSelectedItemPosition());
        assertTrue(text(a, R.id.LabelData).startsWith("1 styczeń " + (year + 1)));

        // Going back from January lands on December of the starting year.
        a.findViewById(R.id.myButtonPoprzedni).performClick();
        TestSupport.idle();
        assertEquals(12, a.month);
        assertEquals(year, a.year);

        // a swipe to the left on the screen goes to the next month
        long t = SystemClock.uptimeMillis();
        View root = a.findViewById(R.id.rootLayout);
        View.OnTouchListener swipe = shadowOf(root).getOnTouchListener();
        // The events go straight to the root's touch listener: down at x 400, move to 250, up at
        // 100, with y changing by only 10 px, a mostly horizontal move to the left.
        swipe.onTouch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        swipe.onTouch(root, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 305, 0));
        swipe.onTouch(root, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 310, 0));
        TestSupport.idle();
        assertEquals(1, a.month);
        assertEquals(year + 1, a.year);

        a.findViewById(R.id.ButtonRok).performClick();
        TestSupport.idle();
        // The dialog's root is reached from its edit field so that the up and down buttons of that
        // same dialog can be clicked.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.editValue).getRootView();
        EditText value = dialog.findViewById(R.id.editValue);
        dialog.findViewById(R.id.btnUp).performClick();
        assertEquals(String.valueOf(year + 2), value.getText().toString());
        // 1799 is below the range, so the field shows the error at once and confirming leaves
        // a.year at year + 1.
        value.setText("1799");
        assertEquals("Podaj rok z zakresu 1800–2200", value.getError().toString());
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(year + 1, a.year);
        // With the field cleared, down still gives year, one less than a.year, so the step does
        // not depend on the field's text; the negative button then closes without a change.
        value.setText("");
        dialog.findViewById(R.id.btnDown).performClick();
        assertEquals(String.valueOf(year), value.getText().toString());
        TestSupport.press(DialogInterface.BUTTON_NEGATIVE);

        // The month is still January, so the details label moves to 1 January 2030.
        chooseYear(a, "2030");
        assertEquals(2030, a.year);
        assertEquals("2030", ((Button) a.findViewById(R.id.ButtonRok)).getText().toString());
        assertTrue(text(a, R.id.LabelData).startsWith("1 styczeń 2030"));
    }

    @Test
    public void daysWithEntriesGetAStripePerKindInTheShownYear() {
        // The entry is stored with a 1990 date yet marks 10 March of the shown year 2027, so its
        // month and day recur in the year on screen.
        TestSupport.insert("Urodziny Ani", "Urodziny", LocalDate.of(1990, 3, 10), "tak", "");
        MainActivity a = start();
        chooseYear(a, "2027");
        ((Spinner) a.findViewById(R.id.spinnerMiesiac)).setSelection(2);
        TestSupport.idle();

        // Easter 2027 is on 28 March; the Sunday before it, Palm Sunday, is a trading Sunday
        assertEquals(List.of(colour(R.color.swieto)), stripes(cell(a, "28")));
        assertEquals(List.of(colour(R.color.wazny), colour(R.color.niedziela_handlowa)), stripes(cell(a, "21")));
        assertEquals(List.of(colour(R.color.urudziny)), stripes(cell(a, "10")));
        assertEquals(List.of(android.graphics.Color.WHITE), stripes(cell(a, "9")));
    }

    @Test
    public void aNameDayOn29FebruaryFallsOn28FebruaryInAYearThatIsNotALeapYear() {
        // 1604 is a leap year, so 29 February is a valid stored date; 2027 has no such day and the
        // stripe must show on the 28th of spinner position 1.
        TestSupport.insert("Imieniny Romana", "Imieniny", LocalDate.of(1604, 2, 29), "tak", "");
        MainActivity a = start();
        chooseYear(a, "2027");
        ((Spinner) a.findViewById(R.id.spinnerMiesiac)).setSelection(1);
        TestSupport.idle();
        assertEquals(List.of(colour(R.color.imieniny)), stripes(cell(a, "28")));
    }

    @Test
    public void anEntryIsDeletedFromTheDayListAfterConfirmationButAHolidayIsNot() {
        // The entry is on the 10th of this month, 30 years back, so its row shows the kind
        // followed by the age "(30)".
        LocalDate day = LocalDate.now().withDayOfMonth(10);
        int id = TestSupport.insert("Urodziny Ani", "Urodziny", day.minusYears(30), "tak", "");
        MainActivity a = start();
        cell(a, "10").performClick();
        TestSupport.idle();
        assertTrue(dayList(a).contains("Urodziny Ani | Urodziny (30)"));

        RecyclerView list = a.findViewById(R.id.recyclerViewLista);
        // The row is found by the entry's id in listaElementow, since the day's list can hold
        // other rows too.
        int row = a.listaElementow.indexOf(a.listaElementow.stream().filter(e -> e.getId() == id).findFirst().get());
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(R.id.menu_delete).isVisible());
        // Delete asks for confirmation first; only after the positive press is the row gone from
        // miki and from the list.
        menu.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        TestSupport.idle();
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, TestSupport.count("id=?", String.valueOf(id)));
        assertFalse(dayList(a).contains("Urodziny Ani"));

        ((Spinner) a.findViewById(R.id.spinnerMiesiac)).setSelection(0);
        TestSupport.idle();
        // The first row of 1 January is used as the holiday case; its menu must hide both delete
        // and edit.
        cell(a, "1").performClick();
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(menu.getMenu().findItem(R.id.menu_delete).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.menu_edit).isVisible());
    }

    @Test
    public void theBottomBarAndTheMoreSheetReachTheOtherScreens() {
        MainActivity a = start();
        BottomNavigationView nav = a.findViewById(R.id.bottomNavigationView);
        // The shadow records each started intent; getNextStartedActivity takes it off the queue,
        // so each later check sees only the next one.
        nav.setSelectedItemId(R.id.navigation_lista);
        assertEquals(ListaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The more item opens a dialog sheet instead of a screen; option3 there starts
        // OprogramieActivity and option2 starts KalkulatorActivity.
        nav.setSelectedItemId(R.id.navigation_more);
        TestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.option3).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(OprogramieActivity.class.getName(), about.getComponent().getClassName());

        // The about screen is built from the captured intent and has the same bottom bar, checked
        // through its settings and more items.
        OprogramieActivity o = Robolectric.buildActivity(OprogramieActivity.class, about).setup().get();
        assertEquals("Siatka2", o.getSupportActionBar().getTitle().toString());
        BottomNavigationView oNav = o.findViewById(R.id.bottomNavigationView);
        oNav.setSelectedItemId(R.id.navigation_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
        oNav.setSelectedItemId(R.id.navigation_more);
        TestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.option2).performClick();
        assertEquals(KalkulatorActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
    }
}
