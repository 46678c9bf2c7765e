/*
 * Settings screen that binds checkboxes, an hour picker dialog, a reminder-lead spinner and a
 * radio group to the shared preferences file MojeUstawienia. It also has buttons that open other
 * screens, restart the app, clear quick descriptions or delete database rows. onCreate must call
 * setupCheckBox before anything else reads prefs, because that call assigns the prefs field.
 * hoursList is shared between ustawGodzinyWpolu, which rebuilds it from the hour_ keys, and the
 * dialog's HoursAdapter. dniPrzypominaj turns the stored spinner position into a number of days.
 */
package com.example.siatka2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsActivity extends BaseActivity {
    /**
     * After ustawGodzinyWpolu runs it holds 24 entries, one per full hour. The same list instance
     * is handed to the dialog adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<HourItem> hoursList = new ArrayList<>();

    /**
     * Puts the flag stored under pref into the box, or defaultValue if it was never saved, and
     * saves every later toggle at once. It also assigns the prefs field, which later code in
     * onCreate relies on.
     */
    private void setupCheckBox(CheckBox checkBox, final String pref, boolean defaultValue) {
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean isChecked = prefs.getBoolean(pref, defaultValue);
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            prefs.edit().putBoolean(pref, isChecked1).apply();
        });
    }


    /**
     * Stays null until setupCheckBox or the quick-descriptions confirm handler assigns it.
     */
    public SharedPreferences prefs;
    private static final String PREFS_NAME = "MojeUstawienia";
    /**
     * Key of the string set that holds quick descriptions; onButtonKasujOpisyClick empties it.
     */
    private static final String KEY_LISTA_OPISOW = "lista_opisow";
    /**
     * Rebuilds hoursList from keys of the form hour_H:00, with no zero padding (for example
     * hour_8:00), and shows the chosen hours, comma separated, in editTextGodziny.
     */
    public void ustawGodzinyWpolu(){
        // przegladam ustawienia (prefs) czy jest jaka godzina ustawiona (true) i jesli jest daje do stringa
        EditText editext = findViewById(R.id.editTextGodziny);
        int i;
        String strHour,key;
        HourItem hourItem;
        boolean ustawiona;
        String wybraneGodziny="";

        hoursList.clear();
        // Covers 0 to 23 inclusive, so the list always ends up with 24 items.
        for (i=0;i<=23;i++){
            strHour = i+":00";
            key = "hour_"+strHour;
            ustawiona = prefs.getBoolean(key,false);
            hourItem = new HourItem(strHour, ustawiona);
            hoursList.add(hourItem);
            if (ustawiona){
                wybraneGodziny+= strHour + ", ";
            }
        }
        // Example: with hour_8:00 and hour_20:00 set to true, the loop builds "8:00, 20:00, " and
        // the substring drops the trailing comma and space, leaving "8:00, 20:00". With no hour
        // set, the field is cleared.
        if ("".equals(wybraneGodziny)|| wybraneGodziny==null){
            editext.setText("");
        }else{
            editext.setText(wybraneGodziny.substring(0,wybraneGodziny.length()-2));
        }
    }
    /**
     * Builds and shows a new hour picker each time the button is pressed. The caller in onCreate
     * ignores the returned listener.
     */
    public View.OnClickListener onButtonGodzinyClick() {
        View.OnClickListener click = null;
            // ======== PRZYCISK do wyboru GODZIN wywolany ==========================================
        //  widok okna do wybrania godzin
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_godziny, null);
        // ================ OKNO do wyboru GODZIN  ============================
        // layout manager zeby wyswietlal godziny w jednej kolumnie i adapter do wyswietlania rekorodow z listy i OK
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerViewHours);
        // The adapter gets the shared hoursList, so it shows the state loaded by the last call to
        // ustawGodzinyWpolu.
        HoursAdapter adapter = new HoursAdapter(hoursList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Pressing OK calls ustawGodzinyWpolu, which rereads the hour_ keys from prefs and
        // refreshes both the list and the text field.
        builder.setView(dialogView)
                .setTitle("Wybierz godziny:")
                .setPositiveButton("OK", (dialog, which) -> {
                    // ustawGodzinyWpolu wstawia do starej "komorki" ekranowej (EditText) to co jest do wyboru
                    ustawGodzinyWpolu();
                });
        // okno teraz "enter" bez "wyjscia" musi klikn OK
        AlertDialog dialog = builder.create();
        // The back key and taps outside cannot close the dialog, so OK is the only way out and the
        // refresh always runs.
        dialog.setCancelable(false);
        dialog.show();
        // getButton is called after show because the dialog creates its buttons when it is shown.
        Button button= dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextSize(20);
        return click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Enable full screen mode
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_settings);
        // Ustawienia dla checkBoxow (ECO TRICK jedna "funkcja" (metoda) dla wielu checkBoxow
        setupCheckBox(findViewById(R.id.CheckboxUrodzinyPokazuj), "Urodziny", true);
        setupCheckBox(findViewById(R.id.CheckboxImieninyPokazuj), "Imieniny", true);
        setupCheckBox(findViewById(R.id.CheckboxRocznicePokazuj), "Rocznice", true);
        setupCheckBox(findViewById(R.id.CheckboxWaznyDzienPokazuj), "WaznyDzien", true);
        setupCheckBox(findViewById(R.id.CheckboxSwietoPokazuj), "Swieto", true);
        setupCheckBox(findViewById(R.id.CheckboxNiedzieleHandlowePokazuj), "NiedzieleHandlowe", true);
        setupCheckBox(findViewById(R.id.CheckboxPrzypomnieniePokazuj), "Przypomnienie", true);
        setupCheckBox(findViewById(R.id.CheckboxPowiadomieniaSprawdzaj), "CheckboxPowiadomieniaSprawdzaj", true);

        // Second group: one ...Przypominaj key per kind, kept separate from the show flags above.
        setupCheckBox(findViewById(R.id.CheckboxUrodzinyPrzypominaj), "UrodzinyPrzypominaj", true);
        setupCheckBox(findViewById(R.id.CheckboxImieninyPrzypominaj), "ImieninyPrzypominaj", true);
        setupCheckBox(findViewById(R.id.CheckboxRocznicePrzypominaj), "RocznicePrzypominaj", true);
        setupCheckBox(findViewById(R.id.CheckboxWaznyDzienPrzypominaj), "WaznyDzienPrzypominaj", true);
        setupCheckBox(findViewById(R.id.CheckboxSwietoPrzypominaj), "SwietoPrzypominaj", true);
        setupCheckBox(findViewById(R.id.CheckboxNiedzieleHandlowePrzypominaj), "NiedzieleHandlowePrzypominaj", true);
        setupCheckBox(findViewById(R.id.CheckboxPrzypomnieniePrzypominaj), "PrzypomnieniePrzypominaj", true);

        Button btnGodziny = findViewById(R.id.btnUstawGodziny);
        Button btnOpisy = findViewById(R.id.btnOpisy);
        btnOpisy.setOnClickListener(v -> onButtonOpisyClick());
        btnGodziny.setOnClickListener(v -> onButtonGodzinyClick());
        Button btnResetuj = findViewById(R.id.btnResetuj);
        btnResetuj.setOnClickListener(v -> onButtonResetujClick());
        Button btnKasujOpisy = findViewById(R.id.btnKasujOpisy);
        btnKasujOpisy.setOnClickListener(v -> onButtonKasujOpisyClick());

        // Runs after setupCheckBox has set prefs, so the field shows the saved hours on start and
        // hoursList is filled before the dialog can open.
        ustawGodzinyWpolu(); // tu zeby dac te ustawienia przy starcie ( wpisywanie czasu do kontrolki )

        // SPINNER do wybrania kiedy przypominac 0 - 30 dni wcześniej

        Spinner spinner = findViewById(R.id.spinnerPrzypominaj);

        // Order matters: the saved value is the position in this list, and dniPrzypominaj maps
        // each position to days in the same order.
        List<String> spinnerArray = Arrays.asList(
                "w tym samym dniu",
                "dzień wcześniej",
                "2 dni wcześniej",
                "3 dni wcześniej",
                "5 dni wcześniej",
                "7 dni wcześniej",
                "10 dni wcześniej",
                "14 dni wcześniej",
                "21 dni wcześniej",
                "30 dni wcześniej"
        );

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Obsługa wybranego elementu w Spinnerze
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position, not the day count.
                prefs.edit().putInt("przypominajWczesniej",position).apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the saved position, or 0 (same day) if none was saved.
        spinner.setSelection(prefs.getInt("przypominajWczesniej", 0));
        // Radio Button sprawdzam czy byl zapisany wybór bazy imienin i ustawiam zapisany radio
        int idZaznaczonegoRadio = prefs.getInt("zaznaczoneRadioBazaImieninId", -1); // -1 dla domyślnej wartości, jeśli nie ma zapisanego identyfikatora
        // The selection is restored before the change listener below is attached, so this check
        // does not write prefs again.
        if (idZaznaczonegoRadio != -1) {
            RadioGroup radioGroup = findViewById(R.id.radioGroup);
            radioGroup.check(idZaznaczonegoRadio);
        }

// TEST WORKMANAGERA FOR TESTING JUST RUN HOURLY WORKER TASK
        final Button btnTest = findViewById(R.id.btnTest);
        btnTest.setOnClickListener(v -> {
            HourlyWorker.wykonajZadanie(this);
        });

// radio button wybrano rodzaj bazy imienin w zmiennej prefs
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Ustawiamy nasłuchiwacz zdarzenia, aby zareagować na zmianę zaznaczenia radia
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // The group reports -1 when the check is cleared. Nothing is saved then, so the
                // last choice stays.
                if (id != -1) { // Sprawdzamy, czy coś zostało zaznaczone
                    RadioButton radioButton = findViewById(id);
                    String selectedRadioText = radioButton.getText().toString();

                    // Ustawiamy preferencje
                    SharedPreferences.Editor editor = prefs.edit();
                    // The id is what onCreate reads back to restore the selection; the label is
                    // saved alongside it under its own key.
                    editor.putInt("zaznaczoneRadioBazaImieninId", id); // Zapisujemy identyfikator
                    editor.putString("zaznaczoneRadioBazaImieninStr", selectedRadioText);
                    editor.apply();
                }
            }
        });
        //========================================= buttons onClickListeners ================================
        Button btnKasujWszystko = findViewById(R.id.btnKasujWszystko);
        btnKasujWszystko.setOnClickListener(v ->
                new AlertDialog.Builder(this)
                        .setTitle("Usuń bazę danych") // Set the dialog title
                        .setMessage("Czy napewno chcesz skasować całą bazę danych ? Wszystkie rekordy zostaną usunięte ?") // Set the dialog message
                        .setIcon(android.R.drawable.ic_menu_delete)
                        // Set the positive button action
                        .setPositiveButton("Tak", (dialog, which) -> {
                            MyDatabaseHelper dh = new MyDatabaseHelper(getApplicationContext());
                            SQLiteDatabase db = dh.getWritableDatabase();
                            // Removes only rows whose rodzaj is one of these four kinds; rows of
                            // any other kind in miki are kept.
                            String sql = "DELETE FROM miki WHERE rodzaj=\"Przypomnienie\" or rodzaj=\"Urodziny\" or rodzaj=\"Imieniny\" or rodzaj=\"Rocznice\"";
                            db.execSQL(sql);
                            // The database is closed right after the delete, inside the confirm
                            // handler.
                            db.close();
                        })
                        // Set the negative button action
                        .setNegativeButton("Anuluj", (dialog, which) -> dialog.dismiss())
                        .show() // Show the dialog
        );

        // Ustawienie nasłuchiwacza zdarzeń na elemencie BottomNavigationView
        setupBottomNav(R.id.navigation_settings);
    }
    private void onButtonOpisyClick(){
        Intent myIntent = new Intent(getApplicationContext(), OpisyActivity.class);
        startActivity(myIntent);
    }
    private void onButtonResetujClick(){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task and starts
        // MainActivity as its only one. finish then ends this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    private void onButtonKasujOpisyClick(){
        new AlertDialog.Builder(this)
                .setTitle("Usuń wszystkie szybkie opisy") // Set the dialog title
                .setMessage("Czy napewno chcesz skasować wszystkie szybkie opisy ?")
                .setIcon(android.R.drawable.ic_menu_delete)

                // Set the positive button action
                .setPositiveButton("Tak", (dialog, which) -> {
                    // Reassigns prefs so the handler writes to the same preferences file whatever
                    // ran before.
                    prefs = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                  //        DELETE !!!!
                    Set<String> listaOpisow = new HashSet<>();
                    // Writes an empty set rather than removing the key, so readers find an empty
                    // collection instead of their default.
                    editor.putStringSet(KEY_LISTA_OPISOW,listaOpisow);
                    editor.apply();
                })
                // Set the negative button action
                .setNegativeButton("Anuluj", (dialog, which) -> dialog.dismiss())
                .show(); // Show the dialog
    }
    /**
     * Maps a spinner position (0 to 9) to days before the event. Positions 0 to 3 map to
     * themselves, then 4 to 5, 5 to 7, 6 to 10, 7 to 14, 8 to 21 and 9 to 30. Any other value
     * matches no case and returns 0.
     */
    public static int dniPrzypominaj(int dni){
        int dniWczesniej=0;
        switch(dni){
            case 0:
                dniWczesniej = 0;
                break;
            case 1:
                dniWczesniej = 1;
                break;
            case 2:
                dniWczesniej = 2;
                break;
            case 3:
                dniWczesniej = 3;
                break;
            case 4:
                dniWczesniej = 5;
                break;
            case 5:
                dniWczesniej = 7;
                break;
            case 6:
                dniWczesniej = 10;
                break;
            case 7:
                dniWczesniej = 14;
                break;
            case 8:
                dniWczesniej = 21;
                break;
            case 9:
                dniWczesniej = 30;
                break;
        }
        return dniWczesniej;
    }
}
