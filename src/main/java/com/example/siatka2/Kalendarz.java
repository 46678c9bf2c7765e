/*
 * Static calendar helpers for an Android app that works in Polish dates. getEasterDate feeds both
 * oblicz, which shifts Easter by the day offsets in SWIETA, and getNiedzieleHandlowe, which builds
 * the year's list of shopping Sundays. wielkanoc and niedziele_handlowe then write these dates
 * into the miki table, storing each date as an ISO yyyy-MM-dd string plus separate year,
 * zero-padded month and day columns. Users type and see dates as dd.MM.yyyy, and convertToIso and
 * toPolishFormat move between the two forms. The rest reads name-day lists from per-month asset
 * files and maps codes to Polish labels, dialogs and colours.
 */
package com.example.siatka2;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Kalendarz {

    /**
     * Shared immutable formatters for the user-facing dd.MM.yyyy form and the stored ISO form;
     * unlike SimpleDateFormat they are thread-safe, so one static instance each is enough.
     */
    private static final DateTimeFormatter FORMAT_DDMMYYYY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter FORMAT_YYYYMMDD = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     * Holiday name mapped to its offset in days from Easter Sunday, where negative means before
     * Easter. oblicz unboxes the looked-up value, so it needs a name that is a key here. The keys
     * also have to match the opis text of the rows that wielkanoc updates.
     */
    public static final Map<String, Integer> SWIETA = new HashMap<>();
    static {
        SWIETA.put("Wielka Sobota", -1);
        SWIETA.put("Wielkanoc", 0);
        SWIETA.put("Poniedziałek Wielkanocny", 1);
        SWIETA.put("Zielone Świątki", 49);
        SWIETA.put("Boże Ciało", 60);
        SWIETA.put("Wielki Piątek", -2);
        SWIETA.put("Wielki Czwartek", -3);
        SWIETA.put("Tłusty Czwartek", -52);
        SWIETA.put("Popielec", -46);
        SWIETA.put("Niedziela Palmowa", -7);
        SWIETA.put("Wniebowstąpienie Pańskie", 42);
        SWIETA.put("Niedziela Miłosierdzia Bożego", 7);
    }

    public Kalendarz() {
    }

    /**
     * Rebuilds the shopping-Sunday rows for one year. The DELETE runs first and removes every row
     * of this kind, including rows for other years, so running it again never leaves duplicates.
     * It then inserts one row per date from getNiedzieleHandlowe, which is seven rows.
     */
    public static void niedziele_handlowe(Context context,int rok) {

        MyDatabaseHelper dbhelper_miki = new MyDatabaseHelper(context);
        SQLiteDatabase db = dbhelper_miki.getWritableDatabase();
        db.execSQL("DELETE FROM miki WHERE rodzaj ='niedziela handlowa' ");

        List<LocalDate> niedzieleHandlowe = getNiedzieleHandlowe(rok);
        for (LocalDate day : niedzieleHandlowe) {
            int y = day.getYear();
            int m = day.getMonthValue();
            int d = day.getDayOfMonth();
            // day.toString() gives ISO yyyy-MM-dd, the same form that usun compares against SQLite
            // date(). Month and day go through dodajZero, so March 5 is stored as "03" and "05".
            db.execSQL("INSERT INTO miki (opis,data,rodzaj,rok,miesiac,dzien) VALUES ('" + "Niedziela Handlowa" +
                    "','" + day.toString() + "','" + "niedziela handlowa" +
                    "','" + Integer.toString(y) +
                    "','" + dodajZero(m) +
                    "','" + dodajZero(d) + "')");
        }
        db.close();
    }

    /**
     * Moves the existing movable-feast rows to the dates for the given year. It only updates rows
     * whose opis equals the name, so a holiday with no matching row is skipped silently and
     * nothing is inserted.
     */
    public static void wielkanoc(Context context,int rok) {

        MyDatabaseHelper dbhelper_miki = new MyDatabaseHelper(context);
        SQLiteDatabase db = dbhelper_miki.getWritableDatabase();
        // Every name here must be a key of SWIETA, otherwise oblicz fails when it unboxes a null
        // offset.
        String[] nazwy = {"Wielkanoc","Poniedziałek Wielkanocny","Wielka Sobota","Wielki Piątek",
                "Wielki Czwartek","Tłusty Czwartek","Boże Ciało","Popielec","Niedziela Palmowa",
                "Wniebowstąpienie Pańskie","Zielone Świątki","Niedziela Miłosierdzia Bożego"};
        for (String nazwa : nazwy) {
            Swieto s = oblicz(nazwa, rok);
            ContentValues cv = new ContentValues();
            cv.put("data", s.data.toString());
            cv.put("rok", s.rok);
            cv.put("miesiac", dodajZero(s.miesiac));
            cv.put("dzien", dodajZero(s.dzien));
            db.update("miki", cv, "opis=?", new String[]{ nazwa });
        }
        db.close();
    }

    /**
     * Opens a date picker set to the date already in the field, or to today when the text does not
     * pass isValidDate. The date the user picks is written back as dd.MM.yyyy.
     */
    public static void picker(Context context, EditText data) {
        final Calendar c = Calendar.getInstance();

        String inputDate = data.getText().toString();

        int rok, miesiac, dzien;

        if (!isValidDate(inputDate)) {
            // Jeśli pole jest puste lub nieprawidłowe, ustaw domyślnie aktualną datę.
            rok = c.get(Calendar.YEAR);
            miesiac = c.get(Calendar.MONTH); // miesiące liczone od 0
            dzien = c.get(Calendar.DAY_OF_MONTH);
        } else {
            LocalDate pickerDate = LocalDate.parse(inputDate, FORMAT_DDMMYYYY);
            rok = pickerDate.getYear();
            // LocalDate months run from 1 to 12, but DatePickerDialog and Calendar count from 0,
            // so March (3) becomes 2 here.
            miesiac = pickerDate.getMonthValue() - 1;
            dzien = pickerDate.getDayOfMonth();
        }

        // Create the DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,

                (view, year, monthOfYear, dayOfMonth) -> {
                    // The picker reports a 0-based month, which Calendar.set also expects. The
                    // result is formatted back to the same dd.MM.yyyy pattern, and any validation
                    // error on the field is cleared.
                    Calendar c1 = Calendar.getInstance();
                    c1.set(year, monthOfYear, dayOfMonth);
                    Date date = c1.getTime();
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                    String selectedDate = outputFormat.format(date);
                    data.setText(selectedDate);
                    data.setError(null);
                }, rok, miesiac, dzien);

        // Limits the picker to 1 January 1800 through 31 December 2200, the same year range that
        // isValidDate and the text watcher enforce. The months are 0-based, so 11 means December.
        datePickerDialog.getDatePicker().setMinDate(getCalendarTimeInMillis(1800, 0, 1));
        datePickerDialog.getDatePicker().setMaxDate(getCalendarTimeInMillis(2200, 11, 31));

        datePickerDialog.show();
    }

    /**
     * Returns epoch milliseconds for midnight of the given date in the device's default time zone.
     * month is 0-based like Calendar's.
     */
    public static long getCalendarTimeInMillis(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0, 0);
        // Calendar.set with six arguments leaves the current milliseconds in place, so they are
        // zeroed here to get an exact midnight.
        cal.set(Calendar.MILLISECOND, 0); // zerujemy ms
        return cal.getTimeInMillis();
    }

    /**
     * Builds a watcher that reformats whatever is typed into dd.MM.yyyy and marks the field with
     * an error once a full date is present but invalid.
     */
    public static TextWatcher createDateTextWatcher(EditText editText) {
        return new TextWatcher() {
            // setText inside onTextChanged fires this watcher again. The flag makes that nested
            // call return at once, which prevents endless recursion.
            private boolean isUpdating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) {
                    return;
                }

                // All non-digits are removed and the rest is grouped 2-2-4, with anything past the
                // eighth digit dropped. For example, "1203199" becomes "12.03.199", and
                // "120319905" becomes "12.03.1990".
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder formatted = new StringBuilder();
                int len = digits.length();

                if (len > 0) {
                    formatted.append(digits.substring(0, Math.min(2, len)));
                }
                if (len > 2) {
                    formatted.append(".").append(digits.substring(2, Math.min(4, len)));
                }
                if (len > 4) {
                    formatted.append(".").append(digits.substring(4, Math.min(8, len)));
                }

                isUpdating = true;
                editText.setText(formatted.toString());
                // Replacing the text resets the cursor, so it is moved back to the end to let the
                // user keep typing.
                editText.setSelection(formatted.length());
                isUpdating = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation only runs when all ten characters of dd.MM.yyyy are present, so a
                // partial entry never shows an error.
                if (s.length() == 10) {
                    String dateString = s.toString();
                    if (!isValidDate(dateString)) {
                        editText.setError("Niepoprawna data");
                    } else {
                        int year = Integer.parseInt(dateString.substring(6, 10));
                        if (year < 1800 || year > 2200) {
                            editText.setError("Rok musi być 1800-2200");
                        }
                    }
                }
            }
        };
    }

    /**
     * Checks the date in three steps: a strict parse through SimpleDateFormat, which rejects days
     * such as 31.02, then exactly three dot-separated parts, then a year of exactly four digits
     * between 1800 and 2200. Null or empty input returns false.
     */
    public static boolean isValidDate(String date) {
        if (date == null || date.isEmpty()) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // With lenient parsing left on, an overflowing date such as 32.01.2024 would roll over
        // into February instead of failing.
        sdf.setLenient(false);
        try {
            sdf.parse(date);
            String[] parts = date.split("\\.");
            if (parts.length != 3) {
                return false;
            }

            int year = Integer.parseInt(parts[2]);
            if (parts[2].length() != 4) {
                return false;
            }

            if (year < 1800 || year > 2200) {
                return false;
            }
            return true;
        } catch (ParseException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Turns "05.03.2024" into "2024-03-05". Input that does not match dd.MM.yyyy throws
     * DateTimeParseException.
     */
    public static String convertToIso(String ddmmyyyy) {
        LocalDate date = LocalDate.parse(ddmmyyyy, FORMAT_DDMMYYYY);
        return date.format(FORMAT_YYYYMMDD);
    }

    /**
     * The reverse of convertToIso: "2024-03-05" becomes "05.03.2024". Input in any other form
     * throws.
     */
    public static String toPolishFormat(String iso) {
        LocalDate date = LocalDate.parse(iso, FORMAT_YYYYMMDD);
        return date.format(FORMAT_DDMMYYYY);
    }

    /**
     * Pads values below 10 to two characters, so 7 becomes "07" while 12 stays "12".
     */
    public static String dodajZero(int liczba) {
        return liczba < 10 ? "0" + Integer.toString(liczba) : Integer.toString(liczba);
    }

    /**
     * Returns the comma-separated names on line number dzien of the asset file for month miesiac.
     * The file name is the month number plus an extension chosen by rodzaj, for example "3.txt".
     * It returns null if the file has fewer lines or cannot be read. The list comes from
     * Arrays.asList and has a fixed size.
     */
    public static List<String> getSolenizanci(Context context, String rodzaj, int dzien, int miesiac) {
        String fileName = "";
        if ("txt".equals(rodzaj)) {
            fileName = miesiac + ".txt";
        } else if ("INC".equals(rodzaj)) {
            fileName = miesiac + ".INC";
        }

        try {
            AssetManager assetManager = context.getAssets();
            InputStream is = assetManager.open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;
            int currentLine = 0;
            while ((line = br.readLine()) != null) {
                currentLine++;
                if (currentLine == dzien) {
                    br.close();
                    return Arrays.asList(line.split(","));
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts on the last day of the month and steps back until it reaches a Sunday, which takes at
     * most six steps. If the month ends on a Sunday, that day itself is returned.
     */
    private static LocalDate lastSundayOfMonth(int year, int month) {
        LocalDate firstDay = LocalDate.of(year, month, 1);
        LocalDate lastDay = LocalDate.of(year, month, firstDay.lengthOfMonth());
        while (lastDay.getDayOfWeek() != DayOfWeek.SUNDAY) {
            lastDay = lastDay.minusDays(1);
        }
        return lastDay;
    }

    /**
     * Returns the first shopping Sunday of rok that falls today or later. If none of that year's
     * dates is left, it returns the earliest one of the following year.
     */
    public static LocalDate najblizszaNiedzielaHandlowa(int rok) {
        LocalDate dzisiaj = LocalDate.now();
        List<LocalDate> niedzieleHandlowe = getNiedzieleHandlowe(rok);
        for (LocalDate d : niedzieleHandlowe) {
            if (!d.isBefore(dzisiaj)) {
                return d;
            }
        }
        return getNiedzieleHandlowe(rok + 1).get(0);
    }

    /**
     * Console entry point that prints the shopping-Sunday list for a fixed year, so the date logic
     * can be checked without a device.
     */
    public static void main(String[] args) {
        int rok = 2026;
        List<LocalDate> niedziele = getNiedzieleHandlowe(rok);
        System.out.println("Niedziele handlowe w " + rok + ":");
        niedziele.forEach(System.out::println);
    }

    /**
     * Collects seven dates: the last Sundays of January, April, June and August, the Sunday before
     * Easter, and the two Sundays before 25 December. For 2026, Easter is 5 April, which gives 29
     * March, and 25 December is a Friday, which gives 20 and 13 December.
     */
    public static List<LocalDate> getNiedzieleHandlowe(int rok) {
        List<LocalDate> niedziele = new ArrayList<>();
        // Ostatnie niedziele stycznia, kwietnia, czerwca i sierpnia
        niedziele.add(lastSundayOfMonth(rok,  1));
        niedziele.add(lastSundayOfMonth(rok,  4));
        niedziele.add(lastSundayOfMonth(rok,  6));
        niedziele.add(lastSundayOfMonth(rok,  8));
        // Niedziela przed Wielkanocą (1)
        LocalDate wielkanoc    = getEasterDate(rok);
        LocalDate przedWiel1  = wielkanoc.minusWeeks(1);
        niedziele.add(przedWiel1);
        // Niedziela przed Bożym Narodzeniem (dwie niedziele)
        LocalDate boze = LocalDate.of(rok, 12, 25);

        // previous() is strictly earlier, so when 25 December is itself a Sunday this yields 18
        // December, a week before it.
        LocalDate niedzielaPrzedBoze1 = boze.with(TemporalAdjusters.previous(DayOfWeek.SUNDAY));
        LocalDate niedzielaPrzedBoze2 = niedzielaPrzedBoze1.minusWeeks(1);
        niedziele.add(niedzielaPrzedBoze1);
        niedziele.add(niedzielaPrzedBoze2);

        // Sorting is needed because the Easter-based date is added out of calendar order.
        // najblizszaNiedzielaHandlowa depends on the list being ascending.
        Collections.sort(niedziele);

        return niedziele;
    }

    // Data Wielkanocy w kalendarzu gregoriańskim (algorytm Meeusa/Jonesa/Butchera)
    public static LocalDate getEasterDate(int year) {
        // Worked example for 2024: a=10, b=20, c=24, h=4, l=5, m=0, giving (4+5+114)=123. Then
        // month = 123/31 = 3 and day = 123%31+1 = 31, which is 31 March 2024.
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = ((h + l - 7 * m + 114) % 31) + 1;
        return LocalDate.of(year, month, day);
    }

    /**
     * Maps 1 to 12 onto lowercase Polish month names and returns an empty string for anything
     * else. miesiacDoInteger performs the reverse mapping.
     */
    public static String miesiac(int liczba) {
        if(liczba == 1) return "styczeń";
        else if(liczba == 2) return "luty";
        else if(liczba == 3) return "marzec";
        else if(liczba == 4) return "kwiecień";
        else if(liczba == 5) return "maj";
        else if(liczba == 6) return "czerwiec";
        else if(liczba == 7) return "lipiec";
        else if(liczba == 8) return "sierpień";
        else if(liczba == 9) return "wrzesień";
        else if(liczba == 10) return "październik";
        else if(liczba == 11) return "listopad";
        else if(liczba == 12) return "grudzień";
        return "";
    }

    /**
     * Input is trimmed and lower-cased before it is compared, so " Maj " gives 5. Null or an
     * unknown name gives -1.
     */
    public static int miesiacDoInteger(String miesiac) {
        if (miesiac == null) return -1;
        String normalizowany = miesiac.trim().toLowerCase();

        if ("styczeń".equals(normalizowany)) {
            return 1;
        } else if ("luty".equals(normalizowany)) {
            return 2;
        } else if ("marzec".equals(normalizowany)) {
            return 3;
        } else if ("kwiecień".equals(normalizowany)) {
            return 4;
        } else if ("maj".equals(normalizowany)) {
            return 5;
        } else if ("czerwiec".equals(normalizowany)) {
            return 6;
        } else if ("lipiec".equals(normalizowany)) {
            return 7;
        } else if ("sierpień".equals(normalizowany)) {
            return 8;
        } else if ("wrzesień".equals(normalizowany)) {
            return 9;
        } else if ("październik".equals(normalizowany)) {
            return 10;
        } else if ("listopad".equals(normalizowany)) {
            return 11;
        } else if ("grudzień".equals(normalizowany)) {
            return 12;
        } else {
            return -1;
        }
    }

    /**
     * Turns a day difference held as text into a relative label. Values from -2 to 2 get words,
     * and any other value is placed unchanged into "Za r dni". Text that is not a number throws
     * NumberFormatException.
     */
    public static String kiedy(String r) {
        if ("".equals(r) || r == null) return "";
        int i = Integer.parseInt(r);
        if (i == -2) return "Przedwczoraj";
        if (i == -1) return "Wczoraj";
        if (i == 0)  return "Dzisiaj";
        if (i == 1)  return "Jutro";
        if (i == 2)  return "Pojutrze";
        return "Za " + r + " dni";
    }

    /**
     * Adds a "godz." prefix to a time string. Null or empty input gives an empty string.
     */
    public static String godzina(String r) {
        if ("".equals(r) || r == null) return "";
        return "godz. " + r;
    }

    /**
     * Shows an ISO date as dd.MM.yyyy followed by "r.", for example "2024-05-03" becomes
     * "03.05.2024r.". Null, empty or unparseable input comes back unchanged.
     */
    public static String data(String r) {
        if (r == null || r.isEmpty()) return r;
        DateTimeFormatter inputFmt  = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.getDefault());
        DateTimeFormatter outputFmt = DateTimeFormatter.ofPattern("dd.MM.yyyy",  Locale.getDefault());
        try {
            LocalDate date = LocalDate.parse(r, inputFmt);
            int dzien = date.getDayOfMonth();
            int mies  = date.getMonthValue();
            // rok 1604 - data wyświetlana bez roku
            if (date.getYear() == 1604) {
                // For example, "1604-05-03" becomes "3 maj", with no leading zero and the month
                // name in place of its number.
                return dzien + " " + miesiac(mies);
            }
            return date.format(outputFmt) + "r.";
        } catch (DateTimeParseException e) {
            return r;
        }
    }

    // === Metody alertów ===
    public static void ok(Context context, String mess1) {
        // Shows a modal information dialog whose single OK button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Informacja")
                .setMessage(mess1)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Works the same as ok but takes a number, which it turns into text before display.
     */
    public static void oki(Context context, int mess1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Informacja")
                .setMessage(String.valueOf(mess1))
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Adds the holiday's SWIETA offset to that year's Easter. For Boże Ciało in 2024, 31 March
     * plus 60 days gives 30 May. The day, month and year are also copied into the returned Swieto.
     */
    public static Swieto oblicz(String nazwaSwieta, int rok) {
        LocalDate wielkanoc = getEasterDate(rok);
        int offset = SWIETA.get(nazwaSwieta);
        LocalDate data = wielkanoc.plusDays(offset);
        return new Swieto(
                nazwaSwieta,
                data,
                data.getDayOfMonth(),
                data.getMonthValue(),
                data.getYear()
        );
    }

    /**
     * 1 is Monday and 7 is Sunday, the same numbering as DayOfWeek.getValue(). Any other value
     * gives an empty string.
     */
    public static String dzienTygodnia(int dzien) {
        if(dzien==1) return "Poniedziałek";
        else if(dzien==2) return "Wtorek";
        else if(dzien==3) return "Środa";
        else if(dzien==4) return "Czwartek";
        else if(dzien==5) return "Piątek";
        else if(dzien==6) return "Sobota";
        else if(dzien==7) return "Niedziela";
        return "";
    }

    /**
     * Turns a row's rodzaj code into a display label, and returns codes it does not know
     * unchanged.
     */
    public static String rodzaje(String str1) {
        if ("swieto".equals(str1)) {
            return "Święto (wolne)";
        } else if ("wazny".equals(str1)) {
            return "Ważny dzień";
        } else if ("Rocznice".equals(str1)) {
            return "Rocznica";
        } else if ("niedziela handlowa".equals(str1)) {
            return "Niedziela handlowa";
        }
        return str1;
    }

    /**
     * Plain holder for a date split into numbers, with month running from 1 to 12.
     */
    public static class DateParts {
        public int day;
        public int month;
        public int year;
        public DateParts(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }
    }
    /**
     * Parses dd.MM.yyyy strictly and returns its parts, or null if parsing fails.
     */
    public static DateParts getDayMonthYear(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(dateString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int day   = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is 0-based, so 1 is added to match DateParts.
            int month = cal.get(Calendar.MONTH) + 1;
            int year  = cal.get(Calendar.YEAR);
            return new DateParts(day, month, year);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Searches all twelve month files for a name and returns every matching day as "dd.MM". The
     * comparison ignores case, surrounding spaces and Polish diacritics, so "łucja" matches
     * "Lucja". Each line adds at most one match. A month whose file cannot be opened is logged and
     * skipped, so the result can still contain the other months.
     */
    public static List<String> findNameInYear(Context context, String name, String rodzaj) {
        List<String> matches = new ArrayList<>();
        if (name == null) {
            return matches;
        }

        final String targetNorm = normalize(name);

        for (int month = 1; month <= 12; month++) {
            String filename = "";
            if ("txt".equals(rodzaj)) {
                filename = month + ".txt";
            } else if ("INC".equals(rodzaj)) {
                filename = month + ".INC";
            }

            BufferedReader br = null;
            try {
                AssetManager am = context.getAssets();
                InputStream is = am.open(filename);
                br = new BufferedReader(new InputStreamReader(is));

                // rok przestępny, aby luty miał 29 dni
                int daysInMonth = YearMonth.of(2000, month).lengthOfMonth();
                String line;
                int currentLine = 0;
                while ((line = br.readLine()) != null) {
                    currentLine++;
                    // Lines past the month's length are ignored, so extra lines in a file never
                    // produce impossible dates such as 31.04.
                    if (currentLine < 1 || currentLine > daysInMonth) {
                        continue;
                    }
                    // The separator pattern also swallows spaces after commas, so both "Jan,Anna"
                    // and "Jan, Anna" split into clean names.
                    String[] parts = line.split(",\\s*");
                    for (String part : parts) {
                        if (part != null && normalize(part).equals(targetNorm)) {
                            matches.add(String.format("%02d.%02d", currentLine, month));
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("ImieninySearch", "Błąd podczas otwierania " + filename + ": " + e.getMessage());
            } finally {
                if (br != null) {
                    try { br.close(); } catch (IOException ignored) {}
                }
            }
        }
        return matches;
    }

    /**
     * NFD decomposition splits letters such as "ą" into a base letter plus a combining mark, and
     * the regex then strips the mark. The letter "ł" has no decomposition, so it is replaced by
     * hand before lower-casing. For example, "Łucja " becomes "lucja".
     */
    private static String normalize(String s) {
        if (s == null) return "";
        String trim = s.trim();
        String nfd = Normalizer.normalize(trim, Normalizer.Form.NFD);
        nfd = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(nfd).replaceAll("");
        nfd = nfd.replace("ł", "l").replace("Ł", "L");
        return nfd.toLowerCase();
    }

    /**
     * Deletes reminder rows flagged usun='tak' whose date is before today's. The string comparison
     * works because data holds ISO yyyy-MM-dd, which sorts in date order. SQLite's date() gives
     * today's date in UTC.
     */
    public static void usun(SQLiteDatabase db) {
        db.execSQL("DELETE FROM miki WHERE rodzaj='Przypomnienie' and usun='tak' and data<date()");
    }

    /**
     * Checks the year text only when it has at least four characters, so the error stays cleared
     * while the user is still typing. Four or more digits outside 1800–2200, or text that is not a
     * number, set an error on the dzien field.
     */
    public static void rokSprawdz(EditText dzien, Editable s) {
        String rokStr = s.toString();
        if (rokStr.length() < 4) {
            dzien.setError(null);
            return;
        }

        try {
            int rok = Integer.parseInt(rokStr);
            if (rok < 1800 || rok > 2200) {
                dzien.setError("Podaj rok z zakresu 1800–2200");
            } else {
                dzien.setError(null);
            }
        } catch (NumberFormatException e) {
            dzien.setError("Nieprawidłowy format liczby");
        }
    }

    /**
     * Writes the week of the year, the day of the year and the days left to 31 December for the
     * chosen date. For 1 January 2024 that gives day 1 with 365 days left, and 31 December always
     * gives 0 days left. A failed parse, for example day 32, shows "Błąd daty" instead.
     */
    public static void tydzienIle(String data, int miesiac, int rok, TextView wynik) {
        if (data == null || data.isEmpty()) {
            wynik.setText("");
            return;
        }

        try {
            // Konwersja na LocalDate
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("d/M/yyyy");
            LocalDate wybranaData = LocalDate.parse(data + "/" + miesiac + "/" + rok, dtf);
            LocalDate koniecRoku = LocalDate.of(rok, 12, 31);

            // Numer kolejnego tygodnia (według ustawień regionalnych urządzenia)
            TemporalField woy = WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear();
            int weekOfYear = wybranaData.get(woy);

            // Numer dnia w roku
            int dayOfYear = wybranaData.getDayOfYear();

            // Ilość dni do końca roku
            long daysLeft = ChronoUnit.DAYS.between(wybranaData, koniecRoku);

            // Ustawienie tekstu wynikowego
            wynik.setText(
                    weekOfYear + " tydz. roku, " +
                            dayOfYear + " dzień roku, " +
                            "do końca roku pozostało " + daysLeft + " dni"
            );

        } catch (Exception e) {
            wynik.setText("Błąd daty");
            e.printStackTrace();
        }
    }

    /**
     * Picks the sign from the day and month ranges given on each branch. A pair that matches no
     * range leaves the text empty.
     */
    public static void zodiak(int dzien, int miesiac, TextView znak) {
        String zodiak = "";

        if(miesiac == 3 && dzien > 20 && dzien < 32 || miesiac == 4 && dzien > 0 && dzien < 20)       // 21.03 - 19.04
            zodiak = "Znak zodiaku: Baran";
        else if(miesiac == 4 && dzien > 19 && dzien < 31 || miesiac == 5 && dzien > 0 && dzien < 21) //  20.04 - 20.05
            zodiak = "Znak zodiaku: Byk";
        else if(miesiac == 5 && dzien > 20 && dzien < 32 || miesiac == 6 && dzien > 0 && dzien < 21) //  21.05 - 20.06
            zodiak = "Znak zodiaku: Bliźnięta";
        else if(miesiac == 6 && dzien > 20 && dzien < 31|| miesiac == 7 && dzien > 0 && dzien < 23)  // 21.06 - 22.07
            zodiak = "Znak zodiaku: Rak";
        else if(miesiac == 7 && dzien > 22 && dzien < 32|| miesiac == 8 && dzien > 0 && dzien < 23)  // 23.07 - 22.08
            zodiak = "Znak zodiaku: Lew";
        else if(miesiac == 8 && dzien > 22 && dzien < 32|| miesiac == 9 && dzien > 0 && dzien < 23)  // 23.08 - 22.09
            zodiak =  "Znak zodiaku: Panna";
        else if(miesiac == 9 && dzien > 22 && dzien < 31|| miesiac == 10 && dzien > 0 && dzien < 23) // 23.09 - 22.10
            zodiak = "Znak zodiaku: Waga";
        else if(miesiac == 10 && dzien > 22 && dzien < 32|| miesiac == 11 && dzien > 0 && dzien < 22) // 23.10 - 21.11
            zodiak = "Znak zodiaku: Skorpion";
        else if(miesiac == 11 && dzien > 21 && dzien < 31|| miesiac == 12 && dzien > 0 && dzien < 22) // 22.11 - 21.12
            zodiak = "Znak zodiaku: Strzelec";
        else if(miesiac == 12 && dzien > 21 && dzien < 32|| miesiac == 1 && dzien > 0 && dzien < 20)  // 22.12 - 19.01
            zodiak = "Znak zodiaku: Koziorożec";
        else if(miesiac == 1 && dzien > 19 && dzien < 32|| miesiac == 2 && dzien > 0 && dzien < 19)  // 20.01 - 18.02
            zodiak = "Znak zodiaku: Wodnik";
        else if(miesiac == 2 && dzien > 18 && dzien < 30|| miesiac == 3 && dzien > 0 && dzien < 21) // 19.02 - 20.03
            zodiak = "Znak zodiaku: Ryby";

        znak.setText(zodiak);
    }

    /**
     * Returns a resolved colour value, not a resource id, for a row kind. Unknown kinds fall back
     * to the same colour as "wazny".
     */
    public static int kolory(Context context, String str1) {
        int i = R.color.wazny;
        if ("wazny".equals(str1)) {
            i = R.color.wazny;
        } else if ("swieto".equals(str1)) {
            i = R.color.swieto;
        } else if ("niedziela handlowa".equals(str1)) {
            i = R.color.niedziela_handlowa;
        } else if ("Przypomnienie".equals(str1)) {
            i = R.color.przypomnienie;
        } else if ("Rocznice".equals(str1)) {
            i = R.color.rocznica;
        } else if ("Imieniny".equals(str1)) {
            i = R.color.imieniny;
        } else if ("Urodziny".equals(str1)) {
            i = R.color.urudziny;
        }
        return ContextCompat.getColor(context, i);
    }

}
