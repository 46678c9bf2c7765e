/*
 * Shows the static activity_o_programie layout and sets up the inherited bottom navigation with
 * the calendar item id.
 */
package com.example.siatka2;

import android.os.Bundle;

public class OprogramieActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_programie);
        setupBottomNav(R.id.navigation_calendar);
    }

}
