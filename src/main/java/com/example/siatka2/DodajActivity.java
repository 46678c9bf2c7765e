/*
 * Shows a form for creating or editing one entry (birthday, anniversary, name day or reminder) and
 * saves it as a row in the miki table. onCreate reads the mode, id, name and a day/month/year from
 * the starting intent. It fills the form from those values, from today's date or from the stored
 * row, and wires listeners that switch which fields are visible for the chosen kind. The save
 * listener validates the input, converts the date to yyyy-MM-dd and writes the row. It may then
 * add the description to a quick-description set kept in SharedPreferences before opening
 * MainActivity. The descriptions screen, opened through launcherOpisy, can return a chosen
 * description and refreshes the suggestion list.
 */
package com.example.siatka2;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.text.Collator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DodajActivity extends BaseActivity {

    /**
     * Day taken from the intent or from today. It is a field rather than a local because the kind
     * spinner's anonymous listener reads it, and onCreate reassigns it first.
     */
    int dzienDodaj;

    /**
     * Backing list of the day spinner's adapter. The month listener clears and refills this same
     * instance, so the adapter sees the new days after notifyDataSetChanged.
     */
    public ArrayList<String> listaDzien = new ArrayList<String>();

    /**
     * One-element array so the save lambda can overwrite the kind name. It holds the stored kind
     * in edit mode and the spinner's kind after a save click.
     */
    final String[] rodzaj = {""};
    /**
     * Value written to the usun column. It is set only when the kind is Przypomnienie; otherwise
     * it keeps its last value, which starts as an empty string.
     */
    String usun = "";

    private boolean isUpdating = false;

    /**
     * Launcher for the descriptions screen. It is registered during field initialisation because
     * registerForActivityResult has to be called before the activity starts.
     */
    private final ActivityResultLauncher<Intent> launcherOpisy =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // Only an OK result refreshes anything; a cancelled return leaves the
                        // field and the suggestions untouched.
                        if (result.getResultCode() == Activity.RESULT_OK) {

                            // Wczytaj listę opisów i odśwież AutoCompleteTextView
                            SharedPreferences prefs = getSharedPreferences("MojeUstawienia", MODE_PRIVATE);
                            Set<String> zbior = prefs.getStringSet("lista_opisow", new HashSet<>());
                            // The stored set has no order, so it is copied into a list. The Polish
                            // collator then sorts it alphabetically, placing Ł right after L
                            // instead of after z as plain string comparison would.
                            List<String> lista = new ArrayList<>(zbior);

                            Collator collator = Collator.getInstance(new Locale("pl", "PL"));
                            Collections.sort(lista, collator);

                            AutoCompleteTextView nowyOpisEditText = findViewById(R.id.autoSpinner);
                            // The adapter is rebuilt from the fresh list, so a description added
                            // or removed on the other screen appears at once.
                            ArrayAdapter<String> adapterOpisy = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, lista);
                            nowyOpisEditText.setAdapter(adapterOpisy);

                            if (result.getData() != null) {
                                String nowyOpis = result.getData().getStringExtra("opis");
                                if (nowyOpis != null) {
                                    // Passing false as the filter flag sets the text without
                                    // popping up the suggestion dropdown.
                                    nowyOpisEditText.setText(nowyOpis, false);
                                }
                            }
                        }
                    });

    /**
     * Rejects null, blank text and anything longer than 99 characters after trimming. For example,
     * "  Ala  " passes with length 3, while 100 letters fail.
     */
    public static boolean isValidOpis(String tekst) {
        if (tekst == null) return false;
        String trimmed = tekst.trim();
        if (trimmed.isEmpty()) return false; // pusty tekst niedozwolony
        return trimmed.length() <= 99; // dozwolone tylko do 99 znaków
    }
    /**
     * Empty notes are allowed; only null or more than 3000 characters after trimming fail.
     */
    public static boolean isValidUwagi(String tekst) {
        if (tekst == null) return false;
        return tekst.trim().length() <= 3000;
    }
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dodaj);

        context = this;

        TextView textSettings = findViewById(R.id.textSettings);
        CheckBox checkboxCalyDzien = findViewById(R.id.CheckboxCalyDzien);
        CheckBox checkboxPrzypominaj = findViewById(R.id.CheckboxPrzypominaj);
        TextView textGodzina = findViewById(R.id.textGodzina);
        EditText editTextGodzina = findViewById(R.id.editTextGodzina);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        ScrollView scrollView = findViewById(R.id.scrollView);
        EditText editTextDate = findViewById(R.id.editTextDate);
        ImageButton btnCalendar = findViewById(R.id.btnCalendar);
        ImageButton btnOpisy = findViewById(R.id.btnOpisy);
        EditText memoText = findViewById(R.id.memoText);
        Spinner spinnerRodzaj = findViewById(R.id.spinnerRodzaj);
        Spinner spinnerDzien = findViewById(R.id.spinnerDzien);
        Spinner spinnerMiesiac = findViewById(R.id.spinnerMiesiac);
        RadioButton radioButton1 = findViewById(R.id.radioOption1);
        RadioButton radioButton2 = findViewById(R.id.radioOption2);
        TextView textData = findViewById(R.id.textData);
        TextView textMiesiac = findViewById(R.id.textMiesiac);
        TextView textDzien = findViewById(R.id.textDzien);
        AutoCompleteTextView autoSpinner = findViewById(R.id.autoSpinner);
        Button btnDodaj = findViewById(R.id.btnDodaj);
        Button btnAnuluj = findViewById(R.id.btnAnuluj);

        // These spinner positions matter elsewhere: 2 is the name-day layout and 3 the reminder
        // layout, and the save handler maps each position back to a kind name.
        String[] opcjeRodzaj = {"Urodziny", "Rocznica", "Imieniny", "Przypomnienie"};
        ArrayAdapter<String> adapterRodzaj = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opcjeRodzaj);
        adapterRodzaj.setDropDownViewResource(R.layout.item_spinner);
        spinnerRodzaj.setAdapter(adapterRodzaj);

        String[] monthsNames = {"Styczeń", "Luty", "Marzec", "Kwiecień", "Maj", "Czerwiec", "Lipiec", "Sierpień", "Wrzesień", "Październik", "Listopad", "Grudzień"};
        ArrayAdapter<String> adapterMiesiace = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, monthsNames);
        ArrayAdapter<String> adapterDzien = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listaDzien);

        adapterDzien.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDzien.setAdapter(adapterDzien);
        adapterMiesiace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMiesiac.setAdapter(adapterMiesiace);

        spinnerMiesiac.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // February lists 29 days, so 29 February can be picked in any year. The position
                // is the month index, 0 to 11.
                Integer[] daysInMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
                listaDzien.clear();

                for (int i = 0; i < daysInMonth[position]; i++) {
                    listaDzien.add(String.valueOf(i + 1));
                }

                // The adapter holds listaDzien itself, so notifying it is enough to show the new
                // day count.
                adapterDzien.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String odebranyTryb = getIntent().getStringExtra("tryb");
        // -1 marks an extra that was not passed. The date parts are replaced by today's values
        // below, while the id is used only in edit mode.
        int id = getIntent().getIntExtra("id", -1);
        String imieIns = getIntent().getStringExtra("imie");

        dzienDodaj = getIntent().getIntExtra("dzien", -1);
        int miesiacDodaj = getIntent().getIntExtra("miesiac", -1);
        int rokDodaj = getIntent().getIntExtra("rok", -1);

        LocalDate dzisiaj = LocalDate.now();
        int dzisDzien = dzisiaj.getDayOfMonth();
        int dzisMiesiac = dzisiaj.getMonthValue();
        int dzisRok = dzisiaj.getYear();

        // jeśli nie przekazano → użyj dzisiejszych
        if (dzienDodaj == -1) dzienDodaj = dzisDzien;
        if (miesiacDodaj == -1) miesiacDodaj = dzisMiesiac;
        if (rokDodaj == -1) rokDodaj = dzisRok;

        // A passed name fills the description and preselects Imieniny, which is position 2.
        if (imieIns != null && !imieIns.isEmpty()) {
            autoSpinner.setText(imieIns);
            spinnerRodzaj.setSelection(2);
        }

        if ("dodaj".equals(odebranyTryb)) {
            textSettings.setText("Dodaj");
            btnDodaj.setText("Dodaj");

        } else if ("edytuj".equals(odebranyTryb)) {
            textSettings.setText("Edytuj");
            btnDodaj.setText("Zapisz");

            MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Loads every column of the entry being edited; their values prefill the fields below.
            Cursor c = db.rawQuery("SELECT * FROM Miki WHERE id=" + id, null);
            c.moveToFirst();
            String opis = c.getString(c.getColumnIndexOrThrow("opis"));
            String opis2 = c.getString(c.getColumnIndexOrThrow("opis2"));
            String data = c.getString(c.getColumnIndexOrThrow("data"));
            rodzaj[0] = c.getString(c.getColumnIndexOrThrow("rodzaj"));
            String miesiac = c.getString(c.getColumnIndexOrThrow("miesiac"));
            String dzien = c.getString(c.getColumnIndexOrThrow("dzien"));
            String przyp = c.getString(c.getColumnIndexOrThrow("przyp"));
            String zapas1 = c.getString(c.getColumnIndexOrThrow("zapas1"));

            String usunZBazy = c.getString(c.getColumnIndexOrThrow("usun"));
            c.close();
            db.close();

            autoSpinner.setText(opis);
            memoText.setText(opis2);
            // Stored dates are yyyy-MM-dd and are shown as dd.MM.yyyy; for example, 2024-03-05
            // becomes 05.03.2024.
            LocalDate parsedDate = LocalDate.parse(data, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            String formattedDate = parsedDate.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));

            String data2;
            // For name days only the day and month come from the stored date. The year shown is
            // rokDodaj, meaning the intent's year or the current one.
            if ("Imieniny".equals(rodzaj[0])) {
                data2 = Kalendarz.dodajZero(parsedDate.getDayOfMonth()) + "." + Kalendarz.dodajZero(parsedDate.getMonthValue()) + "." + rokDodaj;
            } else {
                data2 = formattedDate;
            }
            editTextDate.setText(data2);

            // The stored kind name picks the spinner position. The kind listener then adjusts the
            // visible fields and the colour.
            if ("Urodziny".equals(rodzaj[0])) spinnerRodzaj.setSelection(0);
            if ("Rocznice".equals(rodzaj[0])) spinnerRodzaj.setSelection(1);
            if ("Imieniny".equals(rodzaj[0])) spinnerRodzaj.setSelection(2);
            if ("Przypomnienie".equals(rodzaj[0])) spinnerRodzaj.setSelection(3);

            // A stored month of "03" gives spinner position 2.
            spinnerMiesiac.setSelection(Integer.parseInt(miesiac)-1);
            // The day is selected 200 ms later so the month listener has refilled listaDzien for
            // that month first. Passing false selects without animation.
            new Handler().postDelayed(() -> spinnerDzien.setSelection(Integer.parseInt(dzien) - 1, false), 200);

            if ("tak".equals(przyp)) {
                checkboxPrzypominaj.setChecked(true);
            } else {
                checkboxPrzypominaj.setChecked(false);
            }
            // An empty or missing time means an all-day entry, so the time row is hidden;
            // otherwise the stored time is shown for editing.
            if (zapas1 == null || "".equals(zapas1)) {
                checkboxCalyDzien.setChecked(true);
                editTextGodzina.setText("");
                textGodzina.setVisibility(View.GONE);
                editTextGodzina.setVisibility(View.GONE);
            } else {
                checkboxCalyDzien.setChecked(false);
                editTextGodzina.setText(zapas1);
                textGodzina.setVisibility(View.VISIBLE);
                editTextGodzina.setVisibility(View.VISIBLE);
            }

            // radioOption1 stands for a stored usun of "tak"; radioOption2 stands for any other
            // value.
            if ("tak".equals(usunZBazy)) {
                radioButton1.setChecked(true);
            } else {
                radioButton2.setChecked(true);
            }
            }
        // Add mode shows the intent's date or today's date; for example, day 5, month 3, year 2024
        // becomes "05.03.2024". Both spinners point at that date, with the month index being the
        // month minus one.
        if ("dodaj".equals(odebranyTryb)) {
            editTextDate.setText(Kalendarz.dodajZero(dzienDodaj) +
                    "." + Kalendarz.dodajZero(miesiacDodaj) +
                    "." + rokDodaj);
            spinnerMiesiac.setSelection(miesiacDodaj - 1);
            spinnerDzien.setSelection(dzienDodaj - 1);
        }
        // Save handler for the Dodaj/Zapisz button. Each failed check shows a dialog and returns
        // before anything is written.
        View.OnClickListener zapiszListener = v -> {

            String data = editTextDate.getText().toString().trim();
            String opis = autoSpinner.getText().toString().trim();
            String opis2 = memoText.getText().toString().trim();

            // The position is mapped back to a stored kind name. Position 1 is stored as Rocznice,
            // not as the spinner's label Rocznica.
            int rodzajPozycja = spinnerRodzaj.getSelectedItemPosition();
            if (rodzajPozycja == 0) rodzaj[0] = "Urodziny";
            if (rodzajPozycja == 1) rodzaj[0] = "Rocznice";
            if (rodzajPozycja == 2) rodzaj[0] = "Imieniny";
            if (rodzajPozycja == 3) rodzaj[0] = "Przypomnienie";


            // The typed date is not checked for name days, because their date comes from the day
            // and month spinners further down.
            if (!Kalendarz.isValidDate(data) && rodzajPozycja != 2) {

                new AlertDialog.Builder(DodajActivity.this)
                        .setTitle("Błąd")
                        .setMessage("Niepoprawna data! Użyj formatu dd.mm.rrrr")
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
                return;
            }
            if (!isValidOpis(opis)) {
                new AlertDialog.Builder(DodajActivity.this)
                        .setTitle("Błąd")
                        .setMessage("Pole Opis nie może być puste i nie może mieć więcej niż 99 znaków.")
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
                return;
            }
            if (!isValidUwagi(opis2)) {
                new AlertDialog.Builder(DodajActivity.this)
                        .setTitle("Błąd")
                        .setMessage("Za długie pole \"Uwagi\". Uwaga maksymalnie powinna mieć 2999 znaków.")
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
                return;
            }
            // These stay 0 if the text could not be split into parts.
            int dzien = 0;
            int miesiac = 0;
            int rok = 0;

            Kalendarz.DateParts parts = Kalendarz.getDayMonthYear(data);
            if (parts != null) {
                dzien = parts.day;
                miesiac = parts.month;
                rok = parts.year;
            }

            // Reorders the date into the stored format; for example, "05.03.2024" becomes
            // "2024-03-05".
            data = String.valueOf(rok) + "-"
                    + Kalendarz.dodajZero(miesiac) + "-"
                    + Kalendarz.dodajZero(dzien);
            String przyp = checkboxPrzypominaj.isChecked() ? "tak" : "nie";
            // The radio choice is stored only for reminders; other kinds leave usun unchanged.
            int usunId = radioGroup.getCheckedRadioButtonId();
            if ("Przypomnienie".equals(rodzaj[0])) {
                if (usunId == R.id.radioOption1) {
                    usun = "tak";
                } else {
                    usun = "nie";
                }
            }

            // Time of saving, recorded in data_dodania.
            String dataDodania = LocalDateTime.now()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

            // This is empty when the all-day box is ticked, because ticking it clears the field.
            String zapas1 = editTextGodzina.getText().toString();

            // Name days ignore the typed date. The day and month come from the spinner positions
            // plus one, and the date column gets the fixed year 1604; for example, positions 4 and
            // 2 give "1604-03-05". The rok column keeps the year parsed from the typed text, or 0.
            if ("Imieniny".equals(rodzaj[0])) {
                int selectedDay = spinnerDzien.getSelectedItemPosition();
                int selectedMonth = spinnerMiesiac.getSelectedItemPosition();
                dzien = selectedDay + 1;
                miesiac = selectedMonth + 1;
                data = 1604 + "-" + Kalendarz.dodajZero(miesiac) + "-" + Kalendarz.dodajZero(dzien);
            }

            MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("opis", opis);
            values.put("opis2", opis2);
            values.put("data", data);
            values.put("rodzaj", rodzaj[0]);
            values.put("rok", String.valueOf(rok));
            values.put("miesiac", Kalendarz.dodajZero(miesiac));
            values.put("dzien", Kalendarz.dodajZero(dzien));
            values.put("przyp", przyp);
            values.put("usun", usun);
            values.put("data_dodania", dataDodania);
            values.put("zapas1", zapas1);

            // Editing deletes the old row and inserts a fresh one. The values carry no id, so the
            // saved row's id is whatever insert assigns.
            if ("edytuj".equals(odebranyTryb)) {
                db.execSQL("DELETE FROM miki WHERE id =" + id);
            }
            db.insert("miki", null, values);
            db.close();

            SharedPreferences prefs = getSharedPreferences("MojeUstawienia",MODE_PRIVATE);
            // The set from getStringSet is copied because SharedPreferences does not allow the
            // returned instance to be modified. The copy is written back with apply.
            Set<String> zbior = new HashSet<>(prefs.getStringSet("lista_opisow", new HashSet<>()));

            String nowyOpis = autoSpinner.getText().toString().trim();
            // radio_opcja decides what happens to a new description: 1, the default, asks; 2 adds
            // it silently; 3 skips it. Each of these three opens MainActivity.
            int wybrano = prefs.getInt("radio_opcja", 1);
            // A description already in the set skips this block and goes straight to MainActivity
            // below.
            if (!zbior.contains(nowyOpis)) {
                    if (wybrano == 2) {
                        zbior.add(nowyOpis);
                        prefs.edit().putStringSet("lista_opisow", zbior).apply();

                        // Przejdź na MainActivity
                        startActivity(new Intent(DodajActivity.this, MainActivity.class));
                        return;
                    }

                    if (wybrano == 1) {
                        // The dialog does not block. The return therefore ends the handler here,
                        // and MainActivity is started from the button callbacks instead.
                        new AlertDialog.Builder(this)
                                .setTitle("Nowy opis")
                                .setMessage("Dodać opis do listy szybkich opisów?")
                                .setPositiveButton("Tak", (dialog, which) -> {
                                    zbior.add(nowyOpis);
                                    prefs.edit().putStringSet("lista_opisow", zbior).apply();

                                    // Przejdź na MainActivity
                                    startActivity(new Intent(DodajActivity.this, MainActivity.class));
                                })
                                .setNegativeButton("Nie", (dialog, which) -> {
                                    // Przejdź na MainActivity bez dodawania
                                    startActivity(new Intent(DodajActivity.this, MainActivity.class));
                                })
                                .show();
                        return; // aby nie wykonywał się dalszy kod
                    }

                    if (wybrano == 3) {
                        // Przejdź na MainActivity bez dodawania
                        startActivity(new Intent(DodajActivity.this, MainActivity.class));
                        return;
                    }
                    // Any other option value leaves the user on this screen after the row is
                    // saved.
                    return;
                }

            startActivity(new Intent(DodajActivity.this, MainActivity.class));
        };

        btnDodaj.setOnClickListener(zapiszListener);
        // Cancel closes the screen without saving.
        btnAnuluj.setOnClickListener(v -> finish());

        // New entries start as all-day, with the time row hidden.
        if ("dodaj".equals(odebranyTryb)) {
            checkboxCalyDzien.setChecked(true);
            textGodzina.setVisibility(View.GONE);
            editTextGodzina.setVisibility(View.GONE);
        }

        // Ticking the box clears the time, so save stores an empty zapas1. Unticking shows the
        // time row, and the scroll is posted so it runs after layout and fullScroll reaches the
        // real bottom.
        checkboxCalyDzien.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                textGodzina.setVisibility(View.GONE);
                editTextGodzina.setVisibility(View.GONE);
                editTextGodzina.setText("");
            } else {
                textGodzina.setVisibility(View.VISIBLE);
                editTextGodzina.setVisibility(View.VISIBLE);

                // Przewijanie do dołu po tym, jak CheckBox przestaje być sprawdzony
                scrollView.post(() -> {
                    scrollView.requestLayout(); // Odświeżenie widoku
                    scrollView.invalidate(); // Proszę zaktualizować widok
                    scrollView.fullScroll(View.FOCUS_DOWN);    // Przewijanie w dół
                });
            }
        });

        // The day and month labels start hidden; the kind listener shows them only for name days.
        textDzien.setVisibility(View.GONE);
        textMiesiac.setVisibility(View.GONE);

        spinnerRodzaj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reminder layout shows the typed date, calendar button, removal choice and
                // all-day box. The time row appears only while all-day is unticked, and the view
                // then scrolls to the bottom.
                if (position == 3) {
                    checkboxCalyDzien.setVisibility(View.VISIBLE);
                    textDzien.setVisibility(View.GONE);
                    textMiesiac.setVisibility(View.GONE);
                    textData.setVisibility(View.VISIBLE);

                    if (!checkboxCalyDzien.isChecked()) {
                        textDzien.setVisibility(View.GONE);
                        textMiesiac.setVisibility(View.GONE);
                        textGodzina.setVisibility(View.VISIBLE);
                        editTextGodzina.setVisibility(View.VISIBLE);
                    }
                    radioGroup.setVisibility(View.VISIBLE);
                    editTextDate.setVisibility(View.VISIBLE);
                    btnCalendar.setVisibility(View.VISIBLE);
                    spinnerDzien.setVisibility(View.GONE);
                    spinnerMiesiac.setVisibility(View.GONE);

                    scrollView.post(() -> {
                        scrollView.requestLayout();
                        scrollView.invalidate();
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    });

                } else if (position == 2) {
                    // Name-day layout shows only the day and month spinners, and the day spinner
                    // is reset to dzienDodaj.
                    textData.setVisibility(View.GONE);
                    textDzien.setVisibility(View.VISIBLE);
                    textMiesiac.setVisibility(View.VISIBLE);
                    editTextDate.setVisibility(View.GONE);
                    btnCalendar.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.GONE);
                    checkboxCalyDzien.setVisibility(View.GONE);
                    spinnerDzien.setVisibility(View.VISIBLE);
                    spinnerMiesiac.setVisibility(View.VISIBLE);
                    textGodzina.setVisibility(View.GONE);
                    editTextGodzina.setVisibility(View.GONE);
                    spinnerDzien.setSelection(dzienDodaj - 1);
                } else {
                    // Birthdays and anniversaries use the typed date only, with no time, all-day
                    // box or removal choice.
                    textData.setVisibility(View.VISIBLE);
                    textDzien.setVisibility(View.GONE);
                    textMiesiac.setVisibility(View.GONE);
                    spinnerDzien.setVisibility(View.GONE);
                    spinnerMiesiac.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.GONE);
                    textGodzina.setVisibility(View.GONE);
                    editTextGodzina.setVisibility(View.GONE);
                    checkboxCalyDzien.setVisibility(View.GONE);
                    editTextDate.setVisibility(View.VISIBLE);
                    btnCalendar.setVisibility(View.VISIBLE);
                }

                // The fill layer of the spinner background is recoloured to match the kind.
                // Rocznica is renamed to Rocznice first so the colour lookup gets the stored kind
                // name.
                LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(
                        getApplicationContext(),
                        R.drawable.spinner_background
                );
                GradientDrawable background = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.spinner_bg);

                String selectedItem = parent.getItemAtPosition(position).toString();

                // MAPOWANIE "Rocznica" → "Rocznice"
                if ("Rocznica".equals(selectedItem)) {
                    selectedItem = "Rocznice";
                }

                background.setColor(Kalendarz.kolory(getApplicationContext(), selectedItem));

                spinnerRodzaj.setBackground(layerDrawable);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Both the text watcher for the date field and the calendar picker come from Kalendarz.
        editTextDate.addTextChangedListener(Kalendarz.createDateTextWatcher(editTextDate));

        btnCalendar.setOnClickListener(v -> Kalendarz.picker(this, editTextDate));

        editTextGodzina.setOnClickListener(v -> {
            // The time picker opens at the current time in 24-hour mode and writes two-digit
            // values; for example, 9:05 becomes "09:05".
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            TimePickerDialog picker = new TimePickerDialog(this,
                    (view, hourOfDay, minuteOfHour) -> editTextGodzina.setText(String.format("%02d:%02d", hourOfDay, minuteOfHour)),
                    hour, minute, true);

            picker.show();
        });

        // Wczytaj listę opisów i odśwież AutoCompleteTextView
        SharedPreferences prefs = getSharedPreferences("MojeUstawienia", MODE_PRIVATE);
        Set<String> zbior = prefs.getStringSet("lista_opisow", new HashSet<>());
        List<String> lista = new ArrayList<>(zbior);

        Collator collator = Collator.getInstance(new Locale("pl", "PL"));
        Collections.sort(lista, collator);

        ArrayAdapter<String> adapterOpisy = new ArrayAdapter<>(this, R.layout.spinner_item, lista);
        adapterOpisy.setDropDownViewResource(R.layout.item_spinner);
        autoSpinner.setAdapter(adapterOpisy);

        btnOpisy.setOnClickListener(view -> {
            String aktualnyOpis = autoSpinner.getText().toString().trim();
            // The current text is passed as aktualny_opis, and launcherOpisy handles the result.
            Intent intent = new Intent(this, OpisyActivity.class);
            intent.putExtra("aktualny_opis", aktualnyOpis);
            launcherOpisy.launch(intent);
        });
        // Passes this screen's navigation item id to setupBottomNav.
        setupBottomNav(R.id.navigation_dodaj);
    }
}
