/*
 * Checks Kalendarz's static date rules directly: Easter and feasts counted from it, a year's
 * trading Sundays and what main prints, dotted date validation, and where the zodiac signs change.
 */
package com.example.siatka2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.List;

/** The calendar rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class KalendarzTest {

    @Test
    public void easterAndTheMovableFeastsFollowIt() {
        // Easter falls from 22 March, as in 1818, to 25 April, as in 2038, the two ends of its
        // Gregorian range.
        assertEquals(LocalDate.of(2024, 3, 31), Kalendarz.getEasterDate(2024));
        assertEquals(LocalDate.of(2025, 4, 20), Kalendarz.getEasterDate(2025));
        assertEquals(LocalDate.of(2038, 4, 25), Kalendarz.getEasterDate(2038));
        assertEquals(LocalDate.of(1818, 3, 22), Kalendarz.getEasterDate(1818));
        // Easter 2026 is 5 April, and Boże Ciało 60 days later is 4 June; Zielone Świątki 2025 is
        // 49 days after Easter on 20 April.
        assertEquals(LocalDate.of(2026, 6, 4), Kalendarz.oblicz("Boże Ciało", 2026).getData());
        assertEquals(LocalDate.of(2026, 2, 12), Kalendarz.oblicz("Tłusty Czwartek", 2026).getData());
        assertEquals(LocalDate.of(2025, 6, 8), Kalendarz.oblicz("Zielone Świątki", 2025).getData());
    }

    @Test
    public void mainPrintsTheSevenTradingSundaysOf2026() {
        List<LocalDate> expected = List.of(LocalDate.of(2026, 1, 25), LocalDate.of(2026, 3, 29),
                LocalDate.of(2026, 4, 26), LocalDate.of(2026, 6, 28), LocalDate.of(2026, 8, 30),
                LocalDate.of(2026, 12, 13), LocalDate.of(2026, 12, 20));
        assertEquals(expected, Kalendarz.getNiedzieleHandlowe(2026));

        // System.out is swapped and restored in finally, so a failing main cannot leave output
        // redirected for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Kalendarz.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        StringBuilder lines = new StringBuilder("Niedziele handlowe w 2026:\n");
        expected.forEach(d -> lines.append(d).append('\n'));
        // Line separators are normalised to \n so the comparison holds on any platform.
        assertEquals(lines.toString(), printed.toString().replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void datesOutsideTheCalendarOrBefore1800AreRefused() {
        // 29.02 passes in a leap year, 31.02 does not, a date before 1800 fails, and the ISO form
        // is refused.
        assertTrue(Kalendarz.isValidDate("29.02.2024"));
        assertFalse(Kalendarz.isValidDate("31.02.2025"));
        assertFalse(Kalendarz.isValidDate("31.12.1799"));
        assertFalse(Kalendarz.isValidDate("2025-02-01"));
    }

    @Test
    public void zodiacSignsChangeOnTheirFirstDay() {
        // zodiak writes its result into the given TextView rather than returning it.
        TextView sign = new TextView(RuntimeEnvironment.getApplication());
        // Each pair straddles a change of sign: 20.3 is still Ryby and 21.3 is Baran.
        String[][] days = {{"20", "3", "Ryby"}, {"21", "3", "Baran"}, {"21", "12", "Strzelec"},
                {"22", "12", "Koziorożec"}, {"19", "1", "Koziorożec"}, {"20", "1", "Wodnik"}};
        for (String[] d : days) {
            Kalendarz.zodiak(Integer.parseInt(d[0]), Integer.parseInt(d[1]), sign);
            assertEquals(d[0] + "." + d[1], "Znak zodiaku: " + d[2], sign.getText().toString());
        }
    }
}
