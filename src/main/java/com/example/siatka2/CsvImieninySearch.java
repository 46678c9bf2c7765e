package com.example.siatka2;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Wyszukiwanie dat imienin w plikach CSV.
 * Plik CSV powinien być w formacie: dzień;miesiąc;imię1 imię2.
 */
public class CsvImieninySearch {

    /**
     * Szukaj wszystkich dat imienin dla podanego imienia w pliku CSV z assets.
     * Metoda jest thread-safe i nie powinna być wywoływana na UI thread dla dużych plików.
     *
     * @param context kontekst aplikacji
     * @param assetName nazwa pliku w assets
     * @param name imię do wyszukania
     * @return lista dat w formacie "DD.MM"
     */
    public static List<String> findDatesForName(Context context, String assetName, String name) {
        List<String> results = new ArrayList<>();
        if (name == null || name.trim().isEmpty()) return results;

        // Target and each name in the file go through the same normalize, so "Łukasz" matches
        // "lukasz".
        String target = normalize(name.trim());
        BufferedReader br = null;

        try {
            InputStream is = context.getAssets().open(assetName);
            // Uses the platform default charset, unlike CsvReader, which reads as UTF-8.
            br = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;

                // Parsuj format: dzień;miesiąc;imię1 imię2
                // Wiele linii może mieć inny format, więc robimy elastyczne parsowanie
                String[] parts = line.split(";", -1);
                if (parts.length < 3) continue; // oczekujemy co najmniej 3 kolumny

                String day = parts[0].trim();
                String month = parts[1].trim();
                String names = parts[2].trim();

                // Walidacja
                if (day.isEmpty() || month.isEmpty() || names.isEmpty()) continue;

                // Sprawdzenie numerów
                int d;
                int m;
                try {
                    d = Integer.parseInt(day);
                    // Numbers are not range-checked; "40;13" is accepted and yields "40.13".
                    m = Integer.parseInt(month);
                } catch (NumberFormatException e) {
                    // Pomijamy linie które nie są datami
                    continue;
                }

                // Sprawdzenie czy imie pasuje do target
                String[] nameParts = names.split("\\s+");
                for (String part : nameParts) {
                    if (part == null) continue;
                    if (normalize(part).equals(target)) {
                        // Example: day 3, month 7 gives "03.07". break keeps one date per line
                        // even if the name appears twice; duplicates across lines stay.
                        results.add(String.format("%02d.%02d", d, m));
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // On a read error, dates found so far are still returned instead of an empty list.
            Log.e("CsvImieninySearch", "Błąd czytania pliku " + assetName + ": " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {}
            }
        }

        return results;
    }

    /**
     * Normalizacja imienia do porównania:
     * - Usuwa akcenty (ąćęłńóśźż -> acelnoszz)
     * - Konwersja do lowercase
     * - Usuwa spacje na brzegach
     */
    private static String normalize(String name) {
        if (name == null) return "";

        // Decomposuj znaki na bazowe + akcenty
        String decomposed = Normalizer.normalize(name.trim(), Normalizer.Form.NFD);

        // Usunąć diakrytyki (akcenty takie jak ¨, ´, etc. które są po znaku)
        String noAccents = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
                .matcher(decomposed)
                .replaceAll("");

        // Zastąp ł, Ł, które nie rozkładają się po NFD
        String polish = noAccents.replace("ł", "l").replace("Ł", "L");

        // Lowercase
        return polish.toLowerCase();
    }
}
