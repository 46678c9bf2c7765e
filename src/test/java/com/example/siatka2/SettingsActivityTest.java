/*
 * Checks the settings screen and the reminder path under Robolectric: options are saved in the
 * SharedPreferences file MojeUstawienia and read back by the calendar, by a reopened settings
 * screen, or by HourlyWorker. The settings screen is opened through the calendar's bottom bar, so
 * MainActivity runs its startup first. Posted notifications are counted through the shadow
 * NotificationManager, and scheduling is checked through the unique work named HourlyTask. Entries
 * and setting values are written before the screen or worker that reads them is started.
 */
package com.example.siatka2;

import static com.example.siatka2.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The settings screen is built from the intent the calendar fired, so both screens have run
     * their startup code.
     */
    private static SettingsActivity open() {
        return TestSupport.fromBottomBar(R.id.navigation_settings, SettingsActivity.class);
    }

    /**
     * Returns every notification posted so far in the test; tests compare counts before and after
     * an action.
     */
    private static List<android.app.Notification> notifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aKindSwitchedOffIsSavedAndLeftOutOfTheDayList() {
        TestSupport.insert("Urodziny Ani", "Urodziny", LocalDate.now().withDayOfMonth(10).minusYears(30), "tak", "");
        SettingsActivity s = open();
        ((CheckBox) s.findViewById(R.id.CheckboxUrodzinyPokazuj)).setChecked(false);
        assertFalse(TestSupport.prefs().getBoolean("Urodziny", true));

        MainActivity a = MainActivityTest.start();
        MainActivityTest.cell(a, "10").performClick();
        TestSupport.idle();
        assertFalse(MainActivityTest.dayList(a).contains("Urodziny Ani"));
    }

    @Test
    public void theHoursTheDaysBeforeAndTheNameDayBaseAreSaved() {
        SettingsActivity s = open();
        s.findViewById(R.id.btnUstawGodziny).performClick();
        TestSupport.idle();
        RecyclerView hours = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewHours);
        // Position 14 is labelled 14:00; it is scrolled into view first, since its holder exists
        // only once laid out.
        hours.scrollToPosition(14);
        TestSupport.idle();
        CheckBox two = hours.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.checkboxHour);
        assertEquals("14:00", two.getText().toString());
        // Ticking saves hour_14:00 at once, before the dialog is confirmed; confirming then fills
        // the hours field.
        two.performClick();
        assertTrue(TestSupport.prefs().getBoolean("hour_14:00", false));
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("14:00", text(s, R.id.editTextGodziny));

        ((Spinner) s.findViewById(R.id.spinnerPrzypominaj)).setSelection(4);
        assertEquals(4, TestSupport.prefs().getInt("przypominajWczesniej", 0));
        assertEquals(5, SettingsActivity.dniPrzypominaj(4));

        RadioGroup base = s.findViewById(R.id.radioGroup);
        assertEquals(R.id.radioOption1, base.getCheckedRadioButtonId());
        // The third option saves its label text, and a new settings screen restores both the radio
        // choice and the spinner position.
        base.check(R.id.radioOption3);
        assertEquals("Baza imienin 3", TestSupport.prefs().getString("zaznaczoneRadioBazaImieninStr", null));
        SettingsActivity again = open();
        assertEquals(R.id.radioOption3, ((RadioGroup) again.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertEquals(4, ((Spinner) again.findViewById(R.id.spinnerPrzypominaj)).getSelectedItemPosition());
    }

    @Test
    public void deletesOwnEntriesAndQuickDescriptionsAndResets() {
        int own = TestSupport.insert("Urodziny Ani", "Urodziny", LocalDate.of(1990, 3, 5), "tak", "");
        TestSupport.insert("Pranie", "Przypomnienie", LocalDate.now().plusDays(3), "tak", "nie");
        TestSupport.prefs().edit().putStringSet("lista_opisow", Set.of("Urodziny")).apply();
        // The swieto and wazny rows are counted first so the delete-all can be shown to leave them
        // untouched.
        int holidays = TestSupport.count("rodzaj IN ('swieto','wazny')");
        SettingsActivity s = open();

        s.findViewById(R.id.btnKasujWszystko).performClick();
        TestSupport.idle();
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // After confirming, no rows of the four user kinds remain, the inserted entry included.
        assertEquals(0, TestSupport.count("rodzaj IN ('Urodziny','Imieniny','Rocznice','Przypomnienie')"));
        assertEquals(0, TestSupport.count("id=?", String.valueOf(own)));
        assertEquals(holidays, TestSupport.count("rodzaj IN ('swieto','wazny')"));

        s.findViewById(R.id.btnKasujOpisy).performClick();
        TestSupport.idle();
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        // The saved set is empty rather than missing, since the null default would otherwise come
        // back.
        assertTrue(TestSupport.prefs().getStringSet("lista_opisow", null).isEmpty());

        s.findViewById(R.id.btnResetuj).performClick();
        Intent restart = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Reset starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void theCalendarEnqueuesTheHourlyTaskOrCancelsAllWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivityTest.start();
        // With default settings, starting the calendar leaves exactly one HourlyTask item, in
        // state ENQUEUED.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("HourlyTask").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // commit() writes synchronously, so the next calendar start reads the switched-off flag
        // and cancels the same unique work.
        TestSupport.prefs().edit().putBoolean("CheckboxPowiadomieniaSprawdzaj", false).commit();
        MainActivityTest.start();
        work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("HourlyTask").get();
        assertEquals(WorkInfo.State.CANCELLED, work.get(0).getState());
    }

    @Test
    public void theHourlyWorkerNotifiesAtAnEnabledHourOfEntriesDueSoon() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestSupport.insert("Pranie", "Przypomnienie", LocalDate.now().plusDays(3), "tak", "nie");
        TestSupport.prefs().edit().putInt("przypominajWczesniej", 3).commit(); // 3 days before

        // A single run built by the test builder; with the current hour not enabled it still
        // succeeds but posts nothing, though an entry is due in 3 days.
        ListenableWorker worker = TestListenableWorkerBuilder.from(context, HourlyWorker.class).build();
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        assertEquals(0, notifications().size());

        // The key is built from getHour() without padding, for example hour_9:00 at nine o'clock,
        // and enabling it lets the next run post one notification.
        TestSupport.prefs().edit().putBoolean("hour_" + LocalTime.now().getHour() + ":00", true).commit();
        worker = TestListenableWorkerBuilder.from(context, HourlyWorker.class).build();
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        assertEquals(1, notifications().size());
        assertTrue(shadowOf(notifications().get(0)).getContentText().toString().startsWith("Masz nowe przypomnienia ("));

        // the same hour of the next day is shown again: the saved run is moved back a day
        String saved = TestSupport.prefs().getString("godzinaWyswietlenia", "");
        TestSupport.prefs().edit().putString("godzinaWyswietlenia",
                saved.replace(LocalDate.now().toString(), LocalDate.now().minusDays(1).toString())).commit();
        worker = TestListenableWorkerBuilder.from(context, HourlyWorker.class).build();
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        assertEquals(2, notifications().size());
    }

    @Test
    public void tradingSundaysAreRemindedOf() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With every listed kind's reminder off, a notification here can come from the trading
        // Sunday row.
        SharedPreferences.Editor only = TestSupport.prefs().edit().putInt("przypominajWczesniej", 5); // 7 days
        for (String kind : List.of("Urodziny", "Imieniny", "Rocznice", "WaznyDzien", "Swieto", "Przypomnienie")) {
            only.putBoolean(kind + "Przypominaj", false);
        }
        only.commit();
        SettingsActivity s = open(); // the calendar has put in this year's trading Sundays
        // The first trading Sunday row in miki, ordered by id, is moved to tomorrow, inside the
        // 7-day window, and the test button must post one notification.
        int sunday = Integer.parseInt(TestSupport.value("id", "rodzaj=?", "niedziela handlowa"));
        TestSupport.set(sunday, "data", LocalDate.now().plusDays(1).toString());
        s.findViewById(R.id.btnTest).performClick();
        assertEquals(1, notifications().size());
    }

    @Test
    public void theTestButtonNotifiesAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestSupport.insert("Pranie", "Przypomnienie", LocalDate.now(), "tak", "tak");
        SettingsActivity s = open();
        // The count is taken after the screen opens, so notifications posted during startup do not
        // affect the check of exactly one more.
        int before = notifications().size();
        s.findViewById(R.id.btnTest).performClick();
        assertEquals(before + 1, notifications().size());
    }
}
