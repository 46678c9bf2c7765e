/*
 * Reads an asset file as UTF-8 and returns every line split on semicolons, in file order.
 */
package com.example.siatka2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader {
    public static List<String[]> readCsv(Context context, String assetName) {
        List<String[]> data = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetName), "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Splitting without a limit drops trailing empty fields, so rows can differ in
                // length, and an empty line gives one empty field.
                data.add(line.split(";"));
            }
        } catch (IOException e) {
            // On a read error, the rows read so far are returned, possibly none.
            e.printStackTrace();
        }
        return data;
    }
}
