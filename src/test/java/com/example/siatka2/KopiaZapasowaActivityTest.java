/*
 * Checks the backup screen through the document picker: export writes a zip holding the database
 * and the MojeUstawienia preference file, and import restores both from it. The pick helper clicks
 * a button, takes the intent that click started for a result and answers it with a file URI, so
 * the activity handles the file straight away. A second test imports a cut-off archive and checks
 * that the row count is unchanged.
 */
package com.example.siatka2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KopiaZapasowaActivityTest {

    /** Answers the document picker that the button opened with the given file. */
    private static void pick(KopiaZapasowaActivity k, int button, File file) {
        k.findViewById(button).performClick();
        Intent picker = shadowOf(k).getNextStartedActivityForResult().intent;
        // RESULT_OK with the file's URI as data is the answer the activity gets from the picker.
        shadowOf(k).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void exportsTheDatabaseAndSettingsToAZipAndImportBringsThemBack() throws Exception {
        SharedPreferences prefs = TestSupport.prefs();
        // commit writes the preference file now, so the exported copy holds Urodziny as false.
        prefs.edit().putBoolean("Urodziny", false).commit();
        KopiaZapasowaActivity k = TestSupport.fromMoreSheet(R.id.option4, KopiaZapasowaActivity.class);
        int rows = TestSupport.count(null);

        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kopia_zapasowa.zip");
        pick(k, R.id.buttonEksport, zip);
        // Exactly one toast, the success message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Kopia zapasowa utworzona!", ShadowToast.getTextOfLatestToast());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        // Entry order is part of the check: the database first, then the preference XML.
        assertEquals(List.of("baza.db", "MojeUstawienia.xml"), entries);

        // Changes made after the export: a new row, and Urodziny set to true, confirmed in the XML
        // file on disk before importing.
        TestSupport.insert("Po kopii", "Urodziny", LocalDate.of(2000, 1, 2), "tak", "");
        prefs.edit().putBoolean("Urodziny", true).commit();
        File prefsFile = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir,
                "shared_prefs/MojeUstawienia.xml");
        assertFalse(new String(Files.readAllBytes(prefsFile.toPath())).contains("name=\"Urodziny\" value=\"false\""));

        // importing schedules the process's exit a second later: the clock is never moved on here
        pick(k, R.id.buttonImport, zip);
        assertEquals("Przywracanie zakończone! Uruchamiam ponownie...", ShadowToast.getTextOfLatestToast());
        // After import the count is back to its baseline, the later row is gone, and the file on
        // disk again holds Urodziny as false.
        assertEquals(rows, TestSupport.count(null));
        assertEquals(0, TestSupport.count("opis=?", "Po kopii"));
        assertTrue(new String(Files.readAllBytes(prefsFile.toPath())).contains("name=\"Urodziny\" value=\"false\""));
    }

    @Test
    public void aDamagedArchiveLeavesTheDatabaseAsItWas() throws Exception {
        KopiaZapasowaActivity k = TestSupport.fromMoreSheet(R.id.option4, KopiaZapasowaActivity.class);
        int rows = TestSupport.count(null);
        byte[] data = new byte[64 * 1024];
        // Seed 1 gives the same 64 KiB of bytes on every run.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("baza.db"));
            out.write(data);
            out.closeEntry();
        }
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "uszkodzona.zip");
        // The archive is cut to half its size, so it ends partway through the baza.db entry.
        Files.write(zip.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));

        pick(k, R.id.buttonImport, zip);
        // The failure is reported by a toast beginning Błąd importu: and the row count stays at
        // its baseline.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Błąd importu: "));
        assertEquals(rows, TestSupport.count(null));
    }
}
