package com.example.siatka2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * Lets WorkManager start on first use, with its default configuration, where the manifest's
 * InitializationProvider has not run: Robolectric, the app's host, installs no content providers.
 */
public class Siatka2Application extends Application implements Configuration.Provider {

    /**
     * The builder is left empty, so every WorkManager setting keeps its library default.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
