/*
 * Base for screens that share a bottom navigation bar. onCreate forces light mode and sets
 * activity_main as content, and a subclass then calls setupBottomNav to mark its own item and
 * connect the bar. Four menu items start another activity; the "more" item opens a bottom sheet
 * listing four further screens.
 */
package com.example.siatka2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that light mode is already in effect when the activity is
        // created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        // Every subclass gets this same layout, and setupBottomNav depends on it containing
        // bottomNavigationView.
        setContentView(R.layout.activity_main);
    }

    @SuppressLint("NonConstantResourceId")
    protected void setupBottomNav(int selectedMenuItem) {
        BottomNavigationView bottomNav = findViewById(R.id.bottomNavigationView);
        // Runs before the listener is attached, so marking the current screen's item does not
        // start any activity.
        bottomNav.setSelectedItemId(selectedMenuItem);
        bottomNav.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navigation_calendar) {
                startActivity(new Intent(this, MainActivity.class));
                return true;
            } else if (item.getItemId() == R.id.navigation_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            } else if (item.getItemId() == R.id.navigation_dodaj) {
                Intent intent = new Intent(this, DodajActivity.class);
                intent.putExtra("tryb", "dodaj");
                startActivity(intent);
                return true;
            } else if (item.getItemId() == R.id.navigation_more) {
                showMoreMenu();
                // Returning false leaves the previous item selected, because this choice opens a
                // sheet instead of a new screen.
                return false;
            } else if (item.getItemId() == R.id.navigation_lista) {
                startActivity(new Intent(this, ListaActivity.class));
                return true;
            }
            // Unmatched item ids are still reported as handled.
            return true;
        });
    }

    protected void showMoreMenu() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // Inflated with no parent because the sheet provides the container through setContentView.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_more, null);
        bottomSheetDialog.setContentView(view);

        // Each option starts its screen first, then closes the sheet.
        view.findViewById(R.id.option1).setOnClickListener(v -> {
            startActivity(new Intent(this, ImieninyActivity.class));
            bottomSheetDialog.dismiss();
        });

        view.findViewById(R.id.option2).setOnClickListener(v -> {
            startActivity(new Intent(this, KalkulatorActivity.class));
            bottomSheetDialog.dismiss();
        });

        view.findViewById(R.id.option3).setOnClickListener(v -> {
            startActivity(new Intent(this, OprogramieActivity.class));
            bottomSheetDialog.dismiss();
        });

        view.findViewById(R.id.option4).setOnClickListener(v -> {
            startActivity(new Intent(this, KopiaZapasowaActivity.class));
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.show();
    }
}
