/*
 * Checks the list screen of entries: order by days to the next occurrence, sorting, the kind
 * filter, the note search, the date and range filter dialogs, and the long-press menu. Before each
 * test the static filter fields of ListaActivity are reset and three rows are inserted relative to
 * today: a birthday tomorrow, an anniversary in ten days with a note, and a name day on 15 May.
 * Assertions read ListaActivity.lista, the static list behind the screen, through the opisy and
 * row helpers rather than through the views. Rows such as Nowy Rok are not inserted here but are
 * expected in the list.
 */
package com.example.siatka2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ListaActivityTest {
    /**
     * Taken once per test, so the inserted dates and the expectations share a day unless the run
     * crosses midnight.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Id of the birthday row, used to check the edit intent and the deletion.
     */
    private int birthday;

    @Before
    public void entries() {
        // ListaActivity keeps the last filters in static fields
        ListaActivity.rokGl = null;
        ListaActivity.miesiacGl = 0;
        ListaActivity.dzienGl = 0;
        ListaActivity.dataOdGl = null;
        ListaActivity.dataDoGl = null;
        ListaActivity.rodzajGl = 0;
        // Born 30 years before tomorrow, so it is listed as Jutro with age 30.
        birthday = TestSupport.insert("Urodziny Ani", "Urodziny", today.plusDays(1).minusYears(30), "tak", "");
        int wedding = TestSupport.insert("Ślub Ewy", "Rocznice", today.plusDays(10).minusYears(5), "tak", "");
        // A note on the anniversary, found later by searching truskawk and marked by the ● after
        // the description.
        TestSupport.set(wedding, "opis2", "tort z truskawkami");
        // Year 1604 as for other name days; the list shows only day and month, 15 maj.
        TestSupport.insert("Imieniny Zosi", "Imieniny", LocalDate.of(1604, 5, 15), "tak", "");
    }

    private static ListaActivity open() {
        return TestSupport.fromBottomBar(R.id.navigation_lista, ListaActivity.class);
    }

    private static List<String> opisy() {
        // Descriptions in list order, with the ● marker on rows that have a note.
        return ListaActivity.lista.stream().map(Element::getOpis).collect(Collectors.toList());
    }

    private static Element row(String opis) {
        // startsWith lets callers leave out the marker; get throws when nothing matches, failing
        // the test.
        return ListaActivity.lista.stream().filter(e -> e.getOpis().startsWith(opis)).findFirst().get();
    }

    private static PopupMenu longPress(ListaActivity l, String opis) {
        RecyclerView list = l.findViewById(R.id.recyclerViewListaDluga);
        int position = ListaActivity.lista.indexOf(row(opis));
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The long press shows a popup menu, taken from Robolectric's record of the latest one.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static AlertDialog openDialog(ListaActivity l, int button) {
        l.findViewById(button).performClick();
        TestSupport.idle();
        // Idles so the dialog the button opened is already shown when it is returned.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsAllEntriesByDaysToTheNextOccurrence() {
        ListaActivity l = open();
        RecyclerView list = l.findViewById(R.id.recyclerViewListaDluga);
        // The adapter shows every element of lista.
        assertEquals(ListaActivity.lista.size(), list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(ListaActivity.lista.get(0).getOpis(), ((TextView) first.findViewById(R.id.textOpis)).getText().toString());

        // The birthday shows Jutro, its age as Urodziny (30), and the full birth date with an r.
        // suffix.
        assertEquals("Jutro", row("Urodziny Ani").getZaDni());
        assertEquals("Urodziny (30)", row("Urodziny Ani").getRodzaj());
        assertEquals(Kalendarz.toPolishFormat(today.plusDays(1).minusYears(30).toString()) + "r.", row("Urodziny Ani").getData());
        // Ten days away reads Za 10 dni, and the anniversary's kind reads Rocznica with its count
        // of years.
        assertEquals("Za 10 dni", row("Ślub Ewy").getZaDni());
        assertEquals("Rocznica (5)", row("Ślub Ewy").getRodzaj());
        assertEquals("Ślub Ewy \u25CF", row("Ślub Ewy").getOpis());
        assertEquals("15 maj", row("Imieniny Zosi").getData());
        assertEquals("Święto (wolne)", row("Nowy Rok").getRodzaj());
        assertTrue(opisy().indexOf("Urodziny Ani") < opisy().indexOf("Ślub Ewy \u25CF"));
        // Turns each label back into a day count: Dzisiaj 0, Jutro 1, Pojutrze 2, otherwise its
        // digits, so Za 10 dni gives 10; the counts must already be in ascending order.
        List<Integer> days = ListaActivity.lista.stream().map(e -> "Dzisiaj".equals(e.getZaDni()) ? 0
                : "Jutro".equals(e.getZaDni()) ? 1 : "Pojutrze".equals(e.getZaDni()) ? 2
                : Integer.parseInt(e.getZaDni().replaceAll("\\D", ""))).collect(Collectors.toList());
        List<Integer> sorted = new ArrayList<>(days);
        Collections.sort(sorted);
        assertEquals(sorted, days);
    }

    @Test
    public void sortsByDescriptionAndTheArrowReversesTheOrder() {
        ListaActivity l = open();
        ((Spinner) l.findViewById(R.id.spinnerFiltrSortujPo)).setSelection(1); // Opisie
        TestSupport.idle();
        List<String> ascending = opisy();
        List<String> expected = new ArrayList<>(ascending);
        // Case-insensitive order by description, comparing upper-cased text.
        expected.sort((a, b) -> a.toUpperCase().compareTo(b.toUpperCase()));
        assertEquals(expected, ascending);

        ImageButton arrow = l.findViewById(R.id.ButtonSortowanieDol);
        arrow.performClick();
        TestSupport.idle();
        // The arrow's icon switches to the up arrow.
        assertEquals(R.drawable.strzalka_w_gore, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        List<String> descending = opisy();
        // Reversing the new order gives back the ascending one, so the arrow only reverses the
        // order.
        Collections.reverse(descending);
        assertEquals(ascending, descending);
    }

    @Test
    public void filtersByKindAndSearchesTheNotes() {
        ListaActivity l = open();
        Spinner kind = l.findViewById(R.id.spinnerFiltrRodzaj);
        kind.setSelection(1); // Tylko urodziny
        TestSupport.idle();
        assertEquals(List.of("Urodziny Ani"), opisy());

        ((EditText) l.findViewById(R.id.editTextSzukaj)).setText("truskawk");
        l.findViewById(R.id.buttonSzukaj).performClick();
        TestSupport.idle();
        assertEquals(List.of("Ślub Ewy \u25CF"), opisy());
        assertEquals(0, kind.getSelectedItemPosition());

        // Cancelling the search brings back every row, holidays and name days included.
        l.findViewById(R.id.buttonSzukajAnuluj).performClick();
        TestSupport.idle();
        assertTrue(opisy().containsAll(List.of("Urodziny Ani", "Ślub Ewy \u25CF", "Nowy Rok", "Imieniny Zosi")));
    }

    @Test
    public void theKindFilterAndTheSortArrowKeepTheSearch() {
        ListaActivity l = open();
        EditText search = l.findViewById(R.id.editTextSzukaj);
        search.setText("Ani");
        l.findViewById(R.id.buttonSzukaj).performClick();
        ((Spinner) l.findViewById(R.id.spinnerFiltrRodzaj)).setSelection(6); // Urodziny, imieniny, rocznice
        TestSupport.idle();
        assertEquals(List.of("Urodziny Ani"), opisy());
        l.findViewById(R.id.ButtonSortowanieDol).performClick();
        TestSupport.idle();
        assertEquals(List.of("Urodziny Ani"), opisy());

        // Clearing the text without pressing search, then filtering by kind, lists only the
        // birthday.
        search.setText("");
        ((Spinner) l.findViewById(R.id.spinnerFiltrRodzaj)).setSelection(1); // Tylko urodziny
        TestSupport.idle();
        assertEquals(List.of("Urodziny Ani"), opisy());
    }

    @Test
    public void aBirthdayOn29FebruaryIsListedInEveryYear() {
        // For a 29 February birth the next occurrence is built with MonthDay.atYear, which gives
        // 28 February in a common year. The age is that occurrence's year minus 2024: if today
        // were 1 June 2025, this year's date has passed, so the age is 2025 + 1 - 2024 = 2.
        TestSupport.insert("Urodziny Leona", "Urodziny", LocalDate.of(2024, 2, 29), "tak", "");
        open();
        LocalDate next = java.time.MonthDay.of(2, 29).atYear(today.getYear());
        assertEquals(next.isEqual(today) ? "Urodziny" // no number on the day itself
                : "Urodziny (" + (today.getYear() + (next.isBefore(today) ? 1 : 0) - 2024) + ")",
                row("Urodziny Leona").getRodzaj());
    }

    @Test
    public void theDateFilterKeepsAMonthAndRefusesAYearBefore1800() {
        ListaActivity l = open();
        AlertDialog dialog = openDialog(l, R.id.buttonFiltrDaty);
        ((Spinner) dialog.findViewById(R.id.spinnerFiltrMiesiac)).setSelection(5); // Maj
        // The month filter set to May keeps only rows dated in May.
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        List<String> may = opisy();
        assertTrue(may.containsAll(List.of("Imieniny Zosi", "Święto Pracy", "Dzień Matki")));
        assertFalse(may.contains("Nowy Rok"));

        dialog = openDialog(l, R.id.buttonFiltrDaty);
        // The dialog reopens on the month chosen before.
        assertEquals(5, ((Spinner) dialog.findViewById(R.id.spinnerFiltrMiesiac)).getSelectedItemPosition());
        ((Spinner) dialog.findViewById(R.id.spinnerFiltrMiesiac)).setSelection(0);
        ((EditText) dialog.findViewById(R.id.editTextRok)).setText("1700");
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(may, opisy());
    }

    @Test
    public void theDateRangeKeepsTheRowsInsideItAndAnInvalidDateKeepsTheDialogOpen() {
        ListaActivity l = open();
        LocalDate born = today.plusDays(1).minusYears(30);
        AlertDialog dialog = openDialog(l, R.id.buttonFiltrZakresDat);
        ((EditText) dialog.findViewById(R.id.editTextOd)).setText("31.02.2020");
        ((EditText) dialog.findViewById(R.id.editTextDo)).setText("01.01.2030");
        // 31.02.2020 is not a date: clicking this dialog's own button shows an error titled Błąd
        // and leaves the range dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Błąd", ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(dialog.isShowing());
        error.dismiss();

        ((EditText) dialog.findViewById(R.id.editTextOd)).setText(Kalendarz.toPolishFormat(born.minusDays(1).toString()));
        ((EditText) dialog.findViewById(R.id.editTextDo)).setText(Kalendarz.toPolishFormat(born.plusDays(1).toString()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Urodziny Ani"), opisy());
    }

    @Test
    public void theLongPressMenuDeletesEditsAndShowsButLeavesHolidaysAlone() {
        ListaActivity l = open();
        // Nowy Rok hides delete and edit but can still be opened in PokazActivity.
        PopupMenu menu = longPress(l, "Nowy Rok");
        assertFalse(menu.getMenu().findItem(R.id.menu_delete).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.menu_edit).isVisible());
        menu.getMenu().performIdentifierAction(R.id.menu_pokaz, 0);
        assertEquals(PokazActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

        menu = longPress(l, "Urodziny Ani");
        // Edit starts DodajActivity with tryb edytuj and the birthday's id.
        menu.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        Intent edit = shadowOf(l).getNextStartedActivity();
        assertEquals(DodajActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edytuj", edit.getStringExtra("tryb"));
        assertEquals(birthday, edit.getIntExtra("id", -1));

        menu = longPress(l, "Urodziny Ani");
        assertTrue(menu.getMenu().findItem(R.id.menu_delete).isVisible());
        // Delete asks for confirmation; after the positive button the row is gone from the
        // database and from lista.
        menu.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        TestSupport.idle();
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, TestSupport.count("id=?", String.valueOf(birthday)));
        assertFalse(opisy().contains("Urodziny Ani"));
    }
}
