package com.example.siatka2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Klasa pomocnicza do obsługi bazy danych.
 * Odpowiada za kopiowanie bazy z assets do pamięci telefonu oraz udostępnianie połączenia.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "baza.db"; // Nazwa bazy w assets
    private static final int DB_VERSION = 1;
    private final Context context;
    private final String dbPath;

    /**
     * The database file is read from assets, so onCreate and onUpgrade are empty on purpose; the
     * schema is never built here.
     */
    public MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        // Ustalenie ścieżki docelowej bazy na telefonie
        this.dbPath = context.getDatabasePath(DB_NAME).getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * Sprawdza, czy baza danych już istnieje w pamięci aplikacji.
     * Jeśli nie, kopiuje ją z folderu assets.
     */
    public void createDatabaseIfNeeded() {
        File dbFile = new File(dbPath);

        // Copies only when the file doesn't exist, so changes the user makes to it are never
        // overwritten. An updated asset is never copied over an existing file either.
        if (!dbFile.exists()) {
            try {
                // Upewnienie się, że folder docelowy istnieje
                File dbDir = new File(dbFile.getParent());
                if (!dbDir.exists()) {
                    dbDir.mkdirs();
                }

                // Otworzenie pliku bazy z assets
                try (InputStream inputStream = context.getAssets().open(DB_NAME);
                     // Utworzenie pliku w systemie
                     OutputStream outputStream = new FileOutputStream(dbPath)) {

                    byte[] buffer = new byte[1024];
                    int length;
                    // Kopiowanie danych blokami po 1024 bajty
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A partly copied file is removed, so the next start copies it again.
                dbFile.delete();
            }
        }
    }

    /**
     * Opens the copied file read/write directly and doesn't go through the helper's version
     * handling.
     */
    public SQLiteDatabase openDatabase() {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public String getDatabasePath() {
        return dbPath;
    }
}
