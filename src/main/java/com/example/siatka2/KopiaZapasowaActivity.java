/*
 * Backs up and restores the app's database file and its settings XML file through a zip archive
 * the user picks with the system document picker. Each button starts a picker intent. The matching
 * launcher, registered in onCreate, receives the chosen Uri and runs the export or the import.
 * Export writes each file that exists as a zip entry named after the file, and import restores
 * only entries with those two names, then restarts the app.
 */
package com.example.siatka2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class KopiaZapasowaActivity extends BaseActivity {

    private ActivityResultLauncher<Intent> exportLauncher;
    private ActivityResultLauncher<Intent> importLauncher;

    /**
     * Absolute paths of the two files, set in onCreate. Export reads these files and import
     * overwrites them.
     */
    private String dbPath;
    private String prefsPath;
    /**
     * The settings file path and the entry name import looks for both come from this name, so
     * changing it stops archives made before the change from restoring settings.
     */
    private static final String PREFS_NAME = "MojeUstawienia";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kopia_zapasowa);

        dbPath = getDatabasePath("baza.db").getAbsolutePath();
        prefsPath = getApplicationInfo().dataDir + "/shared_prefs/" + PREFS_NAME + ".xml";

        exportLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled picker returns a non-OK code or no data, and nothing is written.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        eksportujWszystko(result.getData().getData());
                    }
                }
        );

        importLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        importujWszystko(result.getData().getData());
                    }
                }
        );

        Button buttonEksport = findViewById(R.id.buttonEksport);
        Button buttonImport = findViewById(R.id.buttonImport);

        buttonEksport.setOnClickListener(v -> rozpocznijEksport());
        buttonImport.setOnClickListener(v -> rozpocznijImport());

        setupBottomNav(R.id.navigation_calendar);
    }

    private void rozpocznijEksport() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_TITLE, "kopia_zapasowa.zip");
        exportLauncher.launch(intent);
    }

    private void eksportujWszystko(Uri zipUri) {
        try {
            // --- KLUCZOWE: Wymuś zapisanie ustawień przed kopiowaniem ---
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            prefs.edit().commit(); // synchronicznie

            try (OutputStream outputStream = getContentResolver().openOutputStream(zipUri);
                 ZipOutputStream zipOut = new ZipOutputStream(outputStream)) {

                File dbFile = new File(dbPath);
                File prefsFile = new File(prefsPath);

                // >> DEBUG: pokaż, czy istnieją pliki
                System.out.println("Eksport DB: " + dbFile.exists() + " | PREFS: " + prefsFile.exists());

                // A missing file is skipped, so an archive may hold two entries, one or none.
                if (dbFile.exists()) {
                    addFileToZip(dbFile, zipOut);
                }

                if (prefsFile.exists()) {
                    addFileToZip(prefsFile, zipOut);
                }

                // finish completes the zip's closing structure; try-with-resources then closes the
                // stream itself.
                zipOut.finish();
                Toast.makeText(this, "Kopia zapasowa utworzona!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Błąd eksportu: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the file under its bare name with no folder, which is exactly the name
     * importujWszystko matches.
     */
    private void addFileToZip(File file, ZipOutputStream zipOut) throws Exception {
        try (FileInputStream fis = new FileInputStream(file)) {
            ZipEntry entry = new ZipEntry(file.getName());
            zipOut.putNextEntry(entry);

            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at the end of the file, which ends the loop.
            while ((length = fis.read(buffer)) > 0) {
                zipOut.write(buffer, 0, length);
            }
            zipOut.closeEntry();
        }
    }

    private void rozpocznijImport() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("application/zip");
        importLauncher.launch(intent);
    }

    private void importujWszystko(Uri zipUri) {
        try (InputStream is = getContentResolver().openInputStream(zipUri);
             ZipInputStream zipIn = new ZipInputStream(is)) {
            File dbFile = new File(dbPath);
            File prefsFile = new File(prefsPath);
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File out;
                // Entries whose names match neither file are skipped unread.
                if (entry.getName().equals("baza.db")) {
                    out = dbFile;
                } else if (entry.getName().equals(PREFS_NAME + ".xml")) {
                    out = prefsFile;
                } else {
                    zipIn.closeEntry();
                    continue;
                }
                // The entry is read whole into a file beside the real one, which is replaced only
                // then, so a damaged archive leaves the real file as it was.
                File tmp = new File(out.getPath() + ".tmp");
                try (FileOutputStream fos = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = zipIn.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                zipIn.closeEntry();
            }
            Toast.makeText(this, "Przywracanie zakończone! Uruchamiam ponownie...", Toast.LENGTH_SHORT).show();

            // Zrób pełny restart aplikacji
            new Handler().postDelayed(() -> {
                // After one second the launch intent is started and the process is ended, so the
                // app starts again and reads the replaced files from disk.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                if (mStartActivity != null) {
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mStartActivity);
                }
                Runtime.getRuntime().exit(0);
            }, 1000); // 1 sekunda na pokazanie Toasta
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a damaged archive, is shown in a toast and no restart
            // happens. A file already moved into place before the failure stays replaced.
            Toast.makeText(this, "Błąd importu: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
