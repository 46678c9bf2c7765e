package com.example.siatka2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Test helpers: rows of miki through the app's own MyDatabaseHelper, the settings, the main
 *  looper, dialogs, and the screens opened the way a user opens them. */
final class TestSupport {
    /**
     * Static helpers only; no instances.
     */
    private TestSupport() {}

    /**
     * The preference file name must match the one the app uses, or the tests read separate
     * settings.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MojeUstawienia", Context.MODE_PRIVATE);
    }

    /** The screen that the calendar's bottom bar item starts. */
    static <T extends Activity> T fromBottomBar(int item, Class<T> screen) {
        // The calendar stays alive, and the screen is built from the intent it started.
        MainActivity main = MainActivityTest.start();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** The screen that an option of the calendar's "more" sheet starts. */
    static <T extends Activity> T fromMoreSheet(int option, Class<T> screen) {
        MainActivity main = MainActivityTest.start();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_more);
        idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /**
     * The database is created first if needed. Every caller closes the handle it gets.
     */
    static SQLiteDatabase open() {
        MyDatabaseHelper helper = new MyDatabaseHelper(RuntimeEnvironment.getApplication());
        helper.createDatabaseIfNeeded();
        return helper.openDatabase();
    }

    /** Adds an entry of the given kind on the given date, as DodajActivity stores it. */
    static int insert(String opis, String rodzaj, LocalDate date, String przyp, String usun) {
        ContentValues v = new ContentValues();
        v.put("opis", opis);
        v.put("opis2", "");
        v.put("data", date.toString());
        v.put("rodzaj", rodzaj);
        v.put("rok", String.valueOf(date.getYear()));
        v.put("miesiac", Kalendarz.dodajZero(date.getMonthValue()));
        v.put("dzien", Kalendarz.dodajZero(date.getDayOfMonth()));
        v.put("przyp", przyp);
        v.put("usun", usun);
        v.put("data_dodania", "2020-01-01 10:00:00");
        v.put("zapas1", "");
        SQLiteDatabase db = open();
        int id = (int) db.insert("miki", null, v);
        db.close();
        return id;
    }

    static void set(int id, String column, String value) {
        SQLiteDatabase db = open();
        // The column name goes into the SQL text; only the value and the id are bound.
        db.execSQL("UPDATE miki SET " + column + "=? WHERE id=?", new Object[]{value, id});
        db.close();
    }

    /** The value of one column of the first row matching the condition, or null without a row. */
    static String value(String column, String where, String... args) {
        SQLiteDatabase db = open();
        // Ordered by id, so "first" means the lowest id.
        try (Cursor c = db.query("miki", new String[]{column}, where, args, null, null, "id")) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    static int count(String where, String... args) {
        SQLiteDatabase db = open();
        // null selects all columns; only the row count is used.
        try (Cursor c = db.query("miki", null, where, args, null, null, null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    /**
     * Runs everything due now on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last, as a user would. */
    static void press(int whichButton) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(whichButton).performClick();
        idle();
    }
}
