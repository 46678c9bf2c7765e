/*
 * Keeps boolean flags in one static map shared by the whole process; a key that was never set
 * reads as false.
 */
package com.example.siatka2;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    private static final Map<String, Boolean> values = new HashMap<>();

    public static void setValue(String key, boolean value) {
        values.put(key, value);
    }

    public static boolean getValue(String key) {
        Boolean value = values.get(key);
        return value != null && value;
    }
}
