/*
 * Decides at most once per day and clock hour whether to post a reminder notification. doWork
 * reads the MojeUstawienia preferences and acts only if the current hour is ticked (the hour_ keys
 * written by HoursAdapter) and that day-and-hour is not yet recorded. It then builds a WHERE
 * clause from the per-type toggles and the lead-day count, counts matching rows of the miki table
 * using a days-to-next-occurrence expression, and posts one notification with that count which
 * opens MainActivity. wykonajZadanie is a static copy of the query and notification steps that
 * runs without the hour gate and works with any Context.
 */
package com.example.siatka2;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class HourlyWorker extends Worker {

    public SharedPreferences prefs;
    String godzinaWyswietlenia = "";
    List<HourItem> hoursList = new ArrayList<HourItem>();

    public HourlyWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // This is the same preference file HoursAdapter writes, so a different name would make
        // every hour_ key read as false. Every type toggle read below defaults to true, so until
        // one is switched off all seven kinds are in the filter.
        SharedPreferences prefs = context.getSharedPreferences("MojeUstawienia", Activity.MODE_PRIVATE);

        // Opcja zdarzeń do przypominania:
        boolean urodzinyPrzypominaj = prefs.getBoolean("UrodzinyPrzypominaj", true);
        boolean imieninyPrzypominaj = prefs.getBoolean("ImieninyPrzypominaj", true);
        boolean rocznicePrzypominaj = prefs.getBoolean("RocznicePrzypominaj", true);
        boolean waznyDzienPrzypominaj = prefs.getBoolean("WaznyDzienPrzypominaj", true);
        boolean swietoPrzypominaj = prefs.getBoolean("SwietoPrzypominaj", true);
        boolean niedzieleHandloweePrzypominaj = prefs.getBoolean("NiedzieleHandlowePrzypominaj", true);
        boolean przypomnieniePrzypominaj = prefs.getBoolean("PrzypomnieniePrzypominaj", true);
        // The stored value defaults to 0 and is mapped by SettingsActivity.dniPrzypominaj to the
        // day limit. It is spliced into the SQL as text, so 7 becomes dni<=7.
        int dniPrzypominaj = prefs.getInt("przypominajWczesniej", 0);
        dniPrzypominaj = SettingsActivity.dniPrzypominaj(dniPrzypominaj);
        String dni = String.valueOf(dniPrzypominaj);

        // The database is opened before the hour check and closed after it, so each run opens and
        // closes it even when no query runs.
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(context);
        SQLiteDatabase baza = dbHelper.getReadableDatabase();
        Kalendarz.usun(baza);

        LocalTime now = LocalTime.now(); // np. 14:23
        int hour = now.getHour();        // np. 14
        String godzina = hour + ":00";             // np. "14:00"
        // The day is saved with the hour, so the same hour of the next day is handled again.
        String dzienGodzina = LocalDate.now() + " " + godzina;

        // Pobieramy zapisaną godzinę wyświetlenia i stan checkboxa
        String godzinaWyswietlenia = prefs.getString("godzinaWyswietlenia", "");
        // The key is built without zero padding, so hour 9 reads hour_9:00 and matches only labels
        // stored in that same form. A missing key counts as unticked.
        boolean enabled = prefs.getBoolean("hour_" + godzina, false);

        // Jeżeli checkbox zaznaczony i nie było jeszcze powiadomienia o tej godzinie -> pokaż
        if (enabled && !godzinaWyswietlenia.equals(dzienGodzina)) {
            // The marker is stored before querying, so a second run in the same hour is skipped
            // even if this one finds no rows or posts nothing.
            prefs.edit().putString("godzinaWyswietlenia", dzienGodzina).apply();

            // The clause starts with the day limit and no AND. The first enabled type opens the
            // group with AND (, and every later one is joined with OR; the contains("AND") check
            // can tell the two apart because no type literal contains an uppercase AND. With only
            // Urodziny and Imieniny on and a limit of 3, the clause ends as WHERE (dni<=3) AND (
            // rodzaj="Urodziny" OR rodzaj="Imieniny" ) AND (przyp="tak" ).
            String warunek = " WHERE (dni<=" + dni + ") ";
            if (urodzinyPrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"Urodziny\" ";
            }

            if (imieninyPrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"Imieniny\" ";
            }

            if (rocznicePrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"Rocznice\" ";
            }

            if (waznyDzienPrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"wazny\" ";
            }

            if (niedzieleHandloweePrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"niedziela handlowa\" ";
            }

            if (przypomnieniePrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"Przypomnienie\" ";
            }

            // The order of these blocks changes only the order of the OR terms, not which rows
            // match.
            if (swietoPrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"swieto\" ";
            }

            // This closes the group and keeps only rows whose przyp is tak. If no type is enabled,
            // no group was opened, so the clause instead compares rodzaj with the literal NIC and
            // the SQL stays well formed.
            if (warunek.contains("AND")) {
                warunek += ") AND (przyp=\"tak\" )";
            } else {
                warunek += "AND rodzaj=\"NIC\" ";
            }

            // dni is the number of days from the local today to the next occurrence of the date in
            // column data. A date still ahead is used as is. Otherwise this year's anniversary is
            // taken, and if that lies two or more days back, next year's is used instead. For
            // example, an anniversary 2 days ahead gives 2, and one 9 days back gives 356 or 357
            // (next year's date). One exactly 1 day back gives -1, which the appended dni >= 0
            // drops. rocznica is the current year minus the year of data.
            String query = "SELECT *, " +
                    "(CASE WHEN (JULIANDAY(data)" +
                    "-JULIANDAY(date(\"now\",\"localtime\"))+0>0) " +
                    "THEN JULIANDAY(data)-JULIANDAY(date(\"now\",\"localtime\"))+0 " +
                    "ELSE (CASE WHEN (((JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data) as Text)||\" year\")))" +
                    " -JULIANDAY(date(\"now\",\"localtime\"))+1)<0) " +
                    "THEN (JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data)+1 as Text)||\" year\")))" +
                    "-JULIANDAY(date(\"now\",\"localtime\"))+0 " +
                    " ELSE (((JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data) as Text)" +
                    "||\" year\")))-JULIANDAY(date(\"now\",\"localtime\"))+0)) END) END) as dni, " +
                    "strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data) as rocznica from miki " + warunek +
                    " AND dni >= 0 ORDER BY dni ASC ";

            // Only the row count is needed, so the cursor is closed right after getCount without
            // reading any column.
            Cursor cursor = baza.rawQuery(query, null);
            int dniCount = cursor.getCount();
            cursor.close();

            // When no rows match, nothing is posted, but the hour stays marked as handled.
            if (dniCount > 0) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // notification, and FLAG_IMMUTABLE is required for PendingIntents on Android 12
                // and later. The intent flags bring an already running MainActivity to the front
                // instead of stacking a new copy.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // On Android 8 and later, the notification shows only if a channel with id
                // hourly_channel is registered. setAutoCancel removes it when tapped.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hourly_channel")
                        .setSmallIcon(R.drawable.kalendarz)
                        .setContentTitle("Przypominacz – powiadomienia")
                        .setContentText("Masz nowe przypomnienia (" + dniCount + "). Otwórz aplikację Przypominacz.")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

                NotificationManagerCompat manager = NotificationManagerCompat.from(context);

                // POST_NOTIFICATIONS is a runtime permission on Android 13 and later. Without the
                // grant the notification is skipped and the run still returns success.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The id is the current time in milliseconds cut to int, so successive
                    // notifications get different ids and stack instead of replacing each other.
                    manager.notify((int) System.currentTimeMillis(), builder.build());
                }
            }
        }
        baza.close();

        // Success is returned on every path, including when nothing was posted, so WorkManager
        // does not schedule a retry.
        return Result.success();
    }

    /**
     * Runs the same preference reading, query and notification steps as doWork for the current
     * hour, without the tick check or the saved marker guarding them. It still overwrites the
     * marker in the same format, so a doWork run later in the same hour will skip. Being static,
     * it needs only a Context and returns the Result itself.
     */
    public static Result wykonajZadanie(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MojeUstawienia", Activity.MODE_PRIVATE);

        // Opcja zdarzeń do przypominania:
        boolean urodzinyPrzypominaj = prefs.getBoolean("UrodzinyPrzypominaj", true);
        boolean imieninyPrzypominaj = prefs.getBoolean("ImieninyPrzypominaj", true);
        boolean rocznicePrzypominaj = prefs.getBoolean("RocznicePrzypominaj", true);
        boolean waznyDzienPrzypominaj = prefs.getBoolean("WaznyDzienPrzypominaj", true);
        boolean swietoPrzypominaj = prefs.getBoolean("SwietoPrzypominaj", true);
        boolean niedzieleHandloweePrzypominaj = prefs.getBoolean("NiedzieleHandlowePrzypominaj", true);
        boolean przypomnieniePrzypominaj = prefs.getBoolean("PrzypomnieniePrzypominaj", true);
        int dniPrzypominaj = prefs.getInt("przypominajWczesniej", 0);
        dniPrzypominaj = SettingsActivity.dniPrzypominaj(dniPrzypominaj);
        String dni = String.valueOf(dniPrzypominaj);

        LocalTime now = LocalTime.now(); // np. 14:23
        int hour = now.getHour();        // np. 14
        String godzina = hour + ":00";             // np. "14:00"

        // Pobieramy zapisaną godzinę wyświetlenia i stan checkboxa
        String godzinaWyswietlenia = prefs.getString("godzinaWyswietlenia", "");
        boolean enabled = prefs.getBoolean("hour_" + godzina, false);

        if (true) {
            prefs.edit().putString("godzinaWyswietlenia", LocalDate.now() + " " + godzina).apply();

            String warunek = " WHERE (dni<=" + dni + ") ";
            if (urodzinyPrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"Urodziny\" ";
            }

            if (imieninyPrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"Imieniny\" ";
            }

            if (rocznicePrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"Rocznice\" ";
            }

            if (waznyDzienPrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"wazny\" ";
            }

            if (niedzieleHandloweePrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"niedziela handlowa\" ";
            }

            if (przypomnieniePrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"Przypomnienie\" ";
            }

            if (swietoPrzypominaj) {
                if (warunek.contains("AND")) {
                    warunek += " OR ";
                }else{
                    warunek += " AND (";
                }
                warunek += " rodzaj=\"swieto\" ";
            }

            if (warunek.contains("AND")) {
                warunek += ") AND (przyp=\"tak\" )";
            } else {
                warunek += "AND rodzaj=\"NIC\" ";
            }

            MyDatabaseHelper dbHelper = new MyDatabaseHelper(context);
            // Here the database is opened only inside the block and is closed right after
            // counting, before any notification work.
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String query = "SELECT *, " +
                    "(CASE WHEN (JULIANDAY(data)" +
                    "-JULIANDAY(date(\"now\",\"localtime\"))+0>0) " +
                    "THEN JULIANDAY(data)-JULIANDAY(date(\"now\",\"localtime\"))+0 " +
                    "ELSE (CASE WHEN (((JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data) as Text)||\" year\")))" +
                    " -JULIANDAY(date(\"now\",\"localtime\"))+1)<0) " +
                    "THEN (JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data)+1 as Text)||\" year\")))" +
                    "-JULIANDAY(date(\"now\",\"localtime\"))+0 " +
                    " ELSE (((JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data) as Text)" +
                    "||\" year\")))-JULIANDAY(date(\"now\",\"localtime\"))+0)) END) END) as dni, " +
                    "strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data) as rocznica from miki " + warunek +
                    " AND dni >= 0 ORDER BY dni ASC ";

            Cursor cursor = db.rawQuery(query, null);
            int dniCount = cursor.getCount();
            cursor.close();
            db.close();

            if (dniCount > 0) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hourly_channel")
                        .setSmallIcon(R.drawable.kalendarz)
                        .setContentTitle("Przypominacz – powiadomienia")
                        .setContentText("Masz nowe przypomnienia (" + dniCount + "). Otwórz aplikację Przypominacz.")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

                NotificationManagerCompat manager = NotificationManagerCompat.from(context);

                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                    manager.notify((int) System.currentTimeMillis(), builder.build());
                }
            }
        }

        return Result.success();
    }




}
