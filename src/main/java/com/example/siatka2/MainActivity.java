/*
 * Drives the main calendar screen: a seven-column month grid, a details panel for the chosen day,
 * and a list of that day's stored entries read from the miki table. The shown year, month and day
 * live in fields that the arrow buttons, swipe gestures, month spinner and year dialog change.
 * After each change the grid is refilled through wypelnik_kalendarz, and then a day is picked
 * through ustawNaPierwszy or klikniecie_w_kalendarz, which rebuilds the labels and the entry list.
 * Long presses on grid cells or list rows open a popup that starts the add, edit or show screens
 * or deletes an entry, after which the grid and list are rebuilt. onCreate also schedules or
 * cancels a periodic background worker according to a saved preference.
 */
package com.example.siatka2;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity {


    /**
     * Adapter of the month grid; it is created in onCreate before the spinner gets its adapter,
     * and every calendar method here dereferences it.
     */
    private MyAdapter myAdapter;
    /**
     * Shown year, month and day of the calendar; the 2015/1/1 values are replaced with today's
     * date in onCreate, and every navigation path writes these fields before refilling the grid.
     */
    public int year = 2015;
    public int month = 1;
    public int day = 1;
    /**
     * Cell texts of the month grid: seven weekday headers, then blanks, then day numbers. The same
     * list object is handed to MyAdapter in onCreate, and wypelnik_kalendarz refills it in place
     * before notifying the adapter.
     */
    public List<String> items = new ArrayList<String>();
    YearMonth ym = YearMonth.of(year, month);
    private Spinner spinnerMiesiac;
    private Button ButtonRok;
    public TextView tekstData;
    private GestureDetector gestureDetector;
    private boolean gestureHandled = false;
    /**
     * Entries of the chosen day; this list object is handed to MyListAdapter, so list positions
     * reported by that adapter index straight into it.
     */
    List<EventItem> listaElementow = new ArrayList<>();
    MyListAdapter adapter;
    /**
     * Opened in onCreate on the "MojeUstawienia" file; it holds the category switches, the
     * name-day source and the notification switch read below.
     */
    public SharedPreferences prefs;


    /**
     * Rebuilds the grid cells for the given month. With seven columns, a month whose first day has
     * weekday value d gets d-1 blanks after the headers. Example: March 2024 starts on a Friday
     * (value 5), so loop steps 1 to 4 add blanks, step 5 adds "1", and the loop stops at "31" on
     * step 35. At most 6 blanks plus 31 days are needed, so the 50-step bound is never reached.
     */
    private void wypelnik_kalendarz(int year, int month) {

        items.clear(); // lista danych
        items.add("Pn");
        items.add("Wt");
        items.add("Śr");
        items.add("Cz");
        items.add("Pt");
        items.add("So");
        items.add("N");

        LocalDate localDate = LocalDate.of(year, month, 1);
        DayOfWeek dayOfWeek = localDate.getDayOfWeek(); // Pobierz dzień tygodnia jako obiekt DayOfWeek
        int dzienTygodnia = dayOfWeek.getValue(); // Pobierz dzień tygodnia jako liczbę (1 = poniedziałek, etc.)
        int dzien = 0;

        YearMonth yearMonth = YearMonth.of(year, month);
        int dniWMiesiacu = yearMonth.lengthOfMonth();

        // Dodawanie przycisków od 01 do 31

        for (int i = 1; i <= 50; i++) {

            // A cell is blank while its step number is still below the weekday value of the 1st;
            // from then on every step adds the next day number.
            if (dzienTygodnia > i) // jezeli i (komóraka siatki) jest mniejsza od dzienTygodnia (czyli numeru dnia tygodnia kaendarza) to dodaj pustą
            {
                items.add("");
            } else {

                dzien = dzien + 1;
                items.add(Integer.toString(dzien));
                // Ending here keeps trailing cells out of the grid, so the last row may be shorter
                // than seven.
                if (dzien == dniWMiesiacu) {
                    break;
                }
            }
        }

        myAdapter.notifyDataSetChanged();
        // Passes the fields, not the parameters; every caller passes the fields themselves, so
        // both agree.
        myAdapter.setYearMonth(this.year, this.month); // Ustawienie aktualnego roku iz miesiąca
    }

    /**
     * Moves one month forward, wrapping December into January of the next year (12/2024 becomes
     * 1/2025), then syncs the spinner and year button and selects today or the 1st.
     */
    private void onMyButtonNastepnyClick() {
        // Zmiana zmiennej month
        if (month < 12) {
            month = month + 1;
        } else {
            month = 1;
            year = year + 1;
        }
        // The spinner's own listener also refills the grid and selects a day when its selection
        // changes, so that work may run a second time with the same month.
        spinnerMiesiac.setSelection(month - 1);
        ButtonRok.setText(String.valueOf(year));
        wypelnik_kalendarz(year, month);
        ustawNaPierwszy();
    }

    /**
     * Opens a dialog for choosing the year. The field starts at the shown year; the arrow buttons
     * step it, and only the confirm button, after its checks, writes the year field, refills the
     * grid and keeps the month. The "today" button instead jumps the whole calendar to the current
     * date.
     */
    public void onButtonRokClick() {

        // Utwórz niestandardowy dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Załaduj layout dla dialogu
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);

        EditText editValue = dialogView.findViewById(R.id.editValue);
        ImageButton btnUp = dialogView.findViewById(R.id.btnUp);
        ImageButton btnDown = dialogView.findViewById(R.id.btnDown);
        Button btnUstawDzisiaj = dialogView.findViewById(R.id.btnUstawDzisiaj);

        // An empty field, for example after the user deletes all digits, which the filter lets
        // through, steps from the calendar's year.
        btnUp.setOnClickListener(view -> {
            int currentValue = editValue.length() == 0 ? year : Integer.parseInt(editValue.getText().toString());
            // The arrows stop at 2200 and 1800. A typed value outside that range, such as 9999, is
            // still stepped by the arrow that moves toward the range, so 9999 goes to 9998.
            if (currentValue < 2200) { // ograniczenie maksymalnej wartości
                currentValue++;
                editValue.setText(String.valueOf(currentValue));
            }
        });

        btnDown.setOnClickListener(view -> {
            int currentValue = editValue.length() == 0 ? year : Integer.parseInt(editValue.getText().toString());
            if (currentValue > 1800) { // ograniczenie minimalnej wartości
                currentValue--;
                editValue.setText(String.valueOf(currentValue));
            }
        });

        // Ustaw początkową wartość na bieżący rok kalendarza
        editValue.setText(String.valueOf(year));

        // The length filter runs first and caps the field at four characters. The lambda then
        // rejects the whole inserted chunk when any character in it is not a digit, so pasting
        // "20a5" inserts nothing, while returning null keeps the input as typed.
        editValue.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4), // Ogranicz do maksymalnie 4 znaków
                (source, start, end, dest, dstart, dend) -> {
                    // Dozwolone są tylko cyfry
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(source.charAt(i))) {
                            return "";
                        }
                    }
                    return null; // Zaakceptuj wejście
                }
        });

        editValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is passed to Kalendarz.rokSprawdz together with the field.
                Kalendarz.rokSprawdz(editValue, s);
                }
        });

        // The positive button gets a null listener here; its real handler is attached after
        // show(), so a failed check does not close the dialog.
        builder.setView(dialogView)
                .setTitle("Wybierz rok:")
                .setPositiveButton("Zatwierdź rok", null)
                .setNegativeButton("Anuluj", (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();

        // Jumps to the current date. klikniecie_w_kalendarz runs after the grid is refilled and
        // sets day before selectItemByDay reads it.
        btnUstawDzisiaj.setOnClickListener(view -> {
            LocalDate today = LocalDate.now();
            year = today.getYear();
            month =  today.getMonthValue();
            day =  today.getDayOfMonth();
            wypelnik_kalendarz(year, month);
            klikniecie_w_kalendarz(String.valueOf(day));
            ButtonRok.setText(String.valueOf(year));
            spinnerMiesiac.setSelection(month - 1);
            myAdapter.selectItemByDay(day);
            dialog.dismiss(); // Zamknij dialog
        });

        // AlertDialog creates its buttons only when shown, so the getButton calls below must come
        // after show().
        dialog.show();
        // The confirm button gets its own handler, so a wrong year keeps the dialog open with its
        // error; the dialog closes only when the year is set.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                    String wvrok=editValue.getText().toString();
                    // Length is checked before range, so "199" asks for four digits and "0999"
                    // parses to 999 and fails the 1800–2200 range check.
                    if (wvrok.length() != 4) {
                        editValue.setError("Wpisz pełny, 4-cyfrowy rok");
                        return;
                    }
                    try {
                        int rok = Integer.parseInt(wvrok);
                        if (rok < 1800 || rok > 2200) {
                            editValue.setError("Podaj rok z zakresu 1800–2200");
                            return;
                        }
                        editValue.setError(null);
                        year=rok;
                        wypelnik_kalendarz(year, month);
                        // Selects today when the new year and the kept month are the current ones,
                        // otherwise the 1st.
                        ustawNaPierwszy();
                        ButtonRok.setText(String.valueOf(year));
                        dialog.dismiss();
                    } catch (NumberFormatException e) {
                        editValue.setError("Nieprawidłowy format liczby");
                    }
                });
        // Zwiększenie rozmiaru tekstu przycisków w dialogu
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20); // Rozmiar w sp
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20); // Rozmiar w sp
    }


    /**
     * Moves one month back, wrapping January into December of the previous year (1/2025 becomes
     * 12/2024), then syncs the spinner and year button and selects today or the 1st.
     */
    private void onMyButtonPoprzedniClick() {
        // Zmiana zmiennej month
        if (month > 1) {
            month = month - 1;
        } else {
            month = 12;
            year = year - 1;
        }
        spinnerMiesiac.setSelection(month - 1);
        ButtonRok.setText(String.valueOf(year));
        wypelnik_kalendarz(year, month);
        ustawNaPierwszy();
    }


    //ustawia na początek klikniętego miesiąca w kalendarzu
    private void ustawNaPierwszy() {
        // Selects today's day number when the shown month and year are the current ones, else "1".
        // For example, viewing March 2023 on 15 May 2024 selects 1 March 2023.
        LocalDate dzisiej = LocalDate.now();
        String wybranyDzien = String.valueOf(dzisiej.getDayOfMonth());

        if (!(dzisiej.getMonthValue() == month)
                || !(dzisiej.getYear() == year)) {
            wybranyDzien = "1";
        }
        klikniecie_w_kalendarz(wybranyDzien);
        // Runs after klikniecie_w_kalendarz because that call stores the chosen number in day,
        // which is then highlighted in the grid.
        myAdapter.selectItemByDay(day);
    }

    /**
     * Shows everything about one day of the shown month: the date label, distance from today, week
     * info, zodiac, name days and the stored entries. Weekday headers and blank cells fail the
     * digit check and are ignored. It also sets the day field, which later navigation and the add
     * screen use.
     */
    private void klikniecie_w_kalendarz(String itemValue) {

        if(!itemValue.matches("\\d+")){
            return;
        }

        Kalendarz.wielkanoc(this, year);
        day = Integer.parseInt(itemValue);
        // The digit check above only means the text is numeric; the date is built from the shown
        // year and month.
        LocalDate tmpData = LocalDate.of(year, month, Integer.parseInt(itemValue));
        DayOfWeek dayOfWeek = tmpData.getDayOfWeek();
        int dzienTygodnia = dayOfWeek.getValue();
        LocalDate dzisiej = LocalDate.now();

        // Positive when the chosen day lies after today, negative when before, zero for today.
        long daysDifference = ChronoUnit.DAYS.between(dzisiej, tmpData);

        TextView labelData = findViewById(R.id.LabelData);
        labelData.setText(itemValue + " " + Kalendarz.miesiac(month) + " " + year + " ( " + Kalendarz.dzienTygodnia(dzienTygodnia) + " )");

        TextView labelStatus = findViewById(R.id.LabelDzienTygodnia);
        String imieniny = "";
        // Chooses the distance wording: 0, ±1 and ±2 have names, 5 gives "Za: 5 dni", and -7 gives
        // "7 dni temu". By the last test only values of -3 or less remain, and all of them are
        // below 2.
        labelStatus.setText(
                daysDifference == 0 ? "Dzisiaj" :
                        daysDifference == 1 ? "Jutro" :
                                daysDifference == 2 ? "Pojutrze" :
                                        daysDifference == -1 ? "Wczoraj" :
                                                daysDifference == -2 ? "Przedwczoraj" :
                                                        daysDifference > 2 ? "Za: " + Long.toString(daysDifference) + " dni" :
                                                                daysDifference < 2 ? Long.toString(Math.abs(daysDifference)) + " dni temu" : ""
        );

        TextView labelImieniny = findViewById(R.id.LabelImieniny);
        TextView labelImieniny2 = findViewById(R.id.LabelImieniny2);
        labelImieniny.setText("");

        TextView Tydzien= findViewById(R.id.LabelStat);
        Kalendarz.tydzienIle(String.valueOf(day), month, year, Tydzien);

        TextView Zodiak= findViewById(R.id.LabelZodiak);
        Kalendarz.zodiak(day, month, Zodiak);

        // Wyczyść RecyclerView
        listaElementow.clear();
        adapter.notifyDataSetChanged();

        // Each category switch defaults to true, so a category with no saved preference is shown.
        boolean Urodziny = prefs.getBoolean("Urodziny", true);
        boolean Imieniny = prefs.getBoolean("Imieniny", true);
        boolean Rocznice =prefs.getBoolean("Rocznice", true);
        boolean WaznyDzien =prefs.getBoolean("WaznyDzien", true);
        boolean Swieto =prefs.getBoolean("Swieto", true);
        boolean NiedzieleHandlowe =prefs.getBoolean("NiedzieleHandlowe", true);
        boolean Przypomnienia =prefs.getBoolean("Przypomnienie", true);
        // Pobranie danych z bazy
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
        dbHelper.createDatabaseIfNeeded();
        SQLiteDatabase db = dbHelper.openDatabase();
        // Month and day are compared as the strings built by Kalendarz.dodajZero; the stored year
        // plays no part in this query and is checked per row below.
        String query = "SELECT * FROM miki where miesiac='"+ Kalendarz.dodajZero(month)+ "' and dzien='"+Kalendarz.dodajZero(Integer.parseInt(itemValue))+"'";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String opis = cursor.getString(cursor.getColumnIndexOrThrow("opis"));
                String opis2 = cursor.getString(cursor.getColumnIndexOrThrow("opis2"));
                String rodzaj = cursor.getString(cursor.getColumnIndexOrThrow("rodzaj"));
                String rok = cursor.getString(cursor.getColumnIndexOrThrow("rok"));
                String godz = cursor.getString(cursor.getColumnIndexOrThrow("zapas1"));
                String usun = cursor.getString(cursor.getColumnIndexOrThrow("usun"));

                //dane do podmiany id w liście
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

                // An empty or null year column leaves 0 here, which passes the "not later than the
                // shown year" tests and fails the "exactly the shown year" test.
                int dateWpisu=0;
                if(rok!=null && !"".equals(rok)) {
                    dateWpisu = Integer.parseInt(rok);
                }

                boolean dodaj=false;


                // A row is kept unless its category is switched off or its year rules exclude it.
                // Birthdays and anniversaries stored with a later year than the shown one are
                // hidden. A reminder marked usun "tak" shows only in its own year, and one marked
                // "nie" shows from its year onward. Example: a reminder with rok 2023 and usun
                // "tak" appears in 2023 only.
                if(!("Urodziny".equals(rodzaj) && !Urodziny)
                        && !("Imieniny".equals(rodzaj) && !Imieniny)
                        && !("Rocznice".equals(rodzaj) && !Rocznice)
                        && !("wazny".equals(rodzaj) && !WaznyDzien)
                        && !("swieto".equals(rodzaj) && !Swieto)
                        && ! ( "niedziela handlowa".equals(rodzaj) && !NiedzieleHandlowe)
                        && ! ( "Przypomnienie".equals(rodzaj) && !Przypomnienia)
                        && ! ( "Urodziny".equals(rodzaj) && dateWpisu>year)
                        && ! ( "Rocznice".equals(rodzaj) && dateWpisu>year)
                        && ! ( "Przypomnienie".equals(rodzaj) && "tak".equals(usun) && dateWpisu != year)
                        && ! ( "Przypomnienie".equals(rodzaj) && "nie".equals(usun) && dateWpisu > year)
                ){
                    dodaj = true;
                }

                if(dodaj){

                    // The raw category is mapped to the label shown in the list; the raw value is
                    // still kept in the item for the menu checks.
                    String rodzajJawnie = Kalendarz.rodzaje(rodzaj);

                    if("Urodziny".equals(rodzajJawnie) || "Rocznica".equals(rodzajJawnie) ){
                        // Adds the count of years since the stored year: a birthday stored with
                        // 1990 shows "(34)" when the calendar is on 2024.
                        rodzajJawnie = rodzajJawnie+" ("+ (year-Integer.parseInt(rok))+")";
                    }

                    // A filled second description is marked in the list with a trailing black
                    // circle.
                    if (opis2 != null && !opis2.isEmpty()){
                        opis=opis+" \u25CF";
                    }

                    if ("Przypomnienie".equals(rodzaj) && godz != null && !godz.isEmpty()) {
                        godz=("godz. "+godz);
                    }

                    // Dodaj dane do listy
                    EventItem item = new EventItem(id,opis, rodzajJawnie, godz, rodzaj);
                    listaElementow.add(item);
                    // Notifies only the new last position, because the list was already cleared
                    // and notified above.
                    adapter.notifyItemInserted(listaElementow.size() - 1);
                }
            } while (cursor.moveToNext());
        }
        // Both the cursor and the database are closed before the name-day lookup, so no connection
        // stays open after this method.
        cursor.close();
        db.close();

        //obsługa różnych baz imienin
        String ZaznaczonaBazaImienin= prefs.getString("zaznaczoneRadioBazaImieninStr", "Baza imienin 1");
        if ("Baza imienin 1".equals(ZaznaczonaBazaImienin)){
            List<String> solenizanciList = Kalendarz.getSolenizanci(this,"txt",day, month);
            if (!(solenizanciList == null || solenizanciList.isEmpty())) {
                imieniny = String.join(", ", solenizanciList);
                labelImieniny2.setText("Imieniny:");
            }
        } else if ("Baza imienin 2".equals(ZaznaczonaBazaImienin)) {
            List<String> solenizanciList = Kalendarz.getSolenizanci(this,"INC",day, month);
            if (!(solenizanciList == null || solenizanciList.isEmpty())) {
                imieniny = String.join(", ", solenizanciList);
                labelImieniny2.setText("Imieniny obchodzi:");
            }
        }else if ("Baza imienin 3".equals(ZaznaczonaBazaImienin)) {
            // Each CSV row is read as day, month and space-separated names. Every matching row
            // overwrites the text, so the last match wins, and "Anna Jan" becomes "Anna, Jan".
            List<String[]> imieninyTekst2 = CsvReader.readCsv(this,"imieniny.csv");
            if (!imieninyTekst2.isEmpty()) {
                 Integer dzien = Integer.parseInt(itemValue);
                 for (String[] przypomnienie : imieninyTekst2) {
                     Integer dzienBazy = Integer.parseInt(przypomnienie[0]);
                     Integer miesiac = Integer.parseInt(przypomnienie[1]);
                     if (Objects.equals(dzienBazy, dzien) && Objects.equals(miesiac, month)) {
                        imieniny = przypomnienie[2];
                        imieniny=imieniny.replace(" ", ", ");
                        labelImieniny2.setText("Imieniny:");
                     }
                 }
            }
        }
        // Runs on every path; when no source has names for the day, this writes the empty text set
        // at the start.
        labelImieniny.setText(imieniny);




    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //dzieki temu pasek zymanych będzie przezroczysty
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_main); // Ustaw odpowiedni layout XML

        MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);


        File dbFile = new File(dbHelper.getDatabasePath());
        boolean isCreated = dbFile.exists();
        // Logs whether the database file existed before createDatabaseIfNeeded runs below.
        Log.d("DB", "Baza istnieje? " + isCreated);


        dbHelper.createDatabaseIfNeeded();
        // This connection stays open until the end of onCreate, where Kalendarz.usun(db) uses it
        // and it is closed.
        SQLiteDatabase db = dbHelper.openDatabase();

        gestureDetector = new GestureDetector(this, new GestureListener());

        // Przypisz gestureDetector do rootLayout
        findViewById(R.id.rootLayout).setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        prefs = getSharedPreferences("MojeUstawienia", MODE_PRIVATE);
        LocalDate dzisiej = LocalDate.now();
        ButtonRok = findViewById(R.id.ButtonRok);
        spinnerMiesiac = findViewById(R.id.spinnerMiesiac);
        ButtonRok.setText(String.valueOf(dzisiej.getYear()));
        BottomNavigationView navView = findViewById(R.id.bottomNavigationView);

        // Ustawienie listenera dla wybranego elementu
        navView.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navigation_settings) {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            } else if (item.getItemId() == R.id.navigation_dodaj) {

                Intent intent = new Intent(this, DodajActivity.class);
                intent.putExtra("tryb", "dodaj");
                intent.putExtra("dzien", day);
                intent.putExtra("miesiac", month);
                intent.putExtra("rok", year);
                startActivity(intent);
                return true;
            } else if (item.getItemId() == R.id.navigation_more) {
                // Wyświetl dodatkowe menu
                showMoreMenu();
                // Returning false keeps this item from being marked as selected in the bottom bar.
                return false; // Nie zaznaczaj tej pozycji
            } else if (item.getItemId() == R.id.navigation_lista) {
                Intent intent = new Intent(this, ListaActivity.class);
                startActivity(intent);
                return true;
            }
            return true;
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerViewLista);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MyListAdapter(this, listaElementow);
        recyclerView.setAdapter(adapter);

        // Dodaj linie oddzielające elementy
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // Obsługa kliknięcia
        adapter.setOnItemClickListener(new MyListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Obsługa kliknięcia elementu
                return;
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Builds the popup for a row of the day's entry list.
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.getMenuInflater().inflate(R.menu.context_menu, popup.getMenu()); // odwołanie do elementów popup
                Menu menu = popup.getMenu();

                try {
                    // Reads the popup's private mPopup helper and calls its setForceShowIcon(true)
                    // by reflection so menu icons are drawn; if any step throws, the trace is
                    // printed and the menu is shown without icons.
                    Field mpopup = popup.getClass().getDeclaredField("mPopup");
                    mpopup.setAccessible(true);
                    Object menuPopupHelper = mpopup.get(popup);
                    Class<?> classPopupHelper = Class
                            .forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EventItem clickedItem = listaElementow.get(position);
                // Uses the raw category, not the shown label. Holidays, important days and trading
                // Sundays hide edit and delete, leaving add and show.
                String rodzaj = clickedItem.getRodzajOryginalny();

                if (  ("swieto".equals(rodzaj)
                        || "wazny".equals(rodzaj)
                        || "niedziela handlowa".equals(rodzaj)
                )) {
                    menu.findItem(R.id.menu_edit).setVisible(false);
                    menu.findItem(R.id.menu_delete).setVisible(false);
                } else {
                    menu.findItem(R.id.menu_edit).setVisible(true);
                    menu.findItem(R.id.menu_delete).setVisible(true);
                }

                // Obsługa kliknięć w elementach menu
                popup.setOnMenuItemClickListener(item -> {
                    int itemId = item.getItemId();
                    if (itemId == R.id.menu_edit) {
                        int idS= clickedItem.getId();
                        Intent intent = new Intent(MainActivity.this, DodajActivity.class);
                        intent.putExtra("tryb", "edytuj");
                        intent.putExtra("id", idS);
                        // Passes the shown year along with the entry id.
                        intent.putExtra("rok", year);
                        startActivity(intent);
                        return true;
                    } else if (itemId == R.id.menu_delete) {
                        // position is the one captured when the menu opened; usun_z_listy rechecks
                        // it against the list size.
                        usun_z_listy(position);
                        return true;
                    } else if (itemId == R.id.menu_dodaj) {

                        Intent intent = new Intent(MainActivity.this, DodajActivity.class);
                        intent.putExtra("tryb", "dodaj");
                        intent.putExtra("dzien", day);
                        intent.putExtra("miesiac", month);
                        intent.putExtra("rok", year);
                        startActivity(intent);
                        return true;

                    } else if (itemId == R.id.menu_pokaz) {
                        int idS= clickedItem.getId();

                        Intent intent = new Intent(MainActivity.this, PokazActivity.class);
                        intent.putExtra("id", idS);
                        intent.putExtra("dzienR", day);
                        intent.putExtra("miesiacR", month);
                        intent.putExtra("rokR", year);
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                });

                popup.show(); // Wyświetla menu
            }


        });


        // From here on the fields hold today's date, so the grid adapter below is created with the
        // current month.
        year = dzisiej.getYear();
        month = dzisiej.getMonthValue();

        RecyclerView recyclerView2 = findViewById(R.id.recyclerView);
        Button buttonRok = findViewById(R.id.ButtonRok);

        // Spinner positions 0 to 11 map to months 1 to 12 in the listener below.
        String[] months = {"Styczeń", "Luty", "Marzec", "Kwiecień", "Maj", "Czerwiec",
                "Lipiec", "Sierpień", "Wrzesień", "Październik", "Listopad", "Grudzień"};

        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(this, R.layout.spinner_item, months);
        tekstData = findViewById(R.id.LabelData);
        // Must exist before the spinner gets its adapter and selection, because the spinner's
        // listener calls wypelnik_kalendarz, which uses myAdapter.
        myAdapter = new MyAdapter(this, items, tekstData, year, month);
        recyclerView2.setAdapter(myAdapter);

        spinnerMiesiac.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Pobierz zaznaczony element
                month = pos + 1;
                wypelnik_kalendarz(year, month);
                ustawNaPierwszy();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nic nie wybrano
            }
        });

        // Setting the adapter and the selection may fire onItemSelected at once, so myAdapter is
        // created above, before it.
        spinnerMiesiac.setAdapter(adapterSpinner);
        adapterSpinner.setDropDownViewResource(R.layout.item_spinner);
        // Selects the current month; through the listener this may fill the grid and select today
        // on its own, before the explicit fill below.
        spinnerMiesiac.setSelection(dzisiej.getMonthValue() - 1);


        buttonRok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onButtonRokClick();
            }

        });

        ImageButton myButtonNastepny = findViewById(R.id.myButtonNastepny);
        myButtonNastepny.setOnClickListener(v -> onMyButtonNastepnyClick());

        ImageButton myButtonPoprzedni = findViewById(R.id.myButtonPoprzedni);
        myButtonPoprzedni.setOnClickListener(v -> onMyButtonPoprzedniClick());


        // Włącz lub wyłącz WorkManager
        boolean PowiadomieniaSprawdzaj= prefs.getBoolean("CheckboxPowiadomieniaSprawdzaj", true);
        if (PowiadomieniaSprawdzaj) {

            // Periodic work every 17 minutes, above the 15-minute minimum WorkManager allows for
            // periodic requests.
            PeriodicWorkRequest hourlyWork = new PeriodicWorkRequest.Builder(
                    HourlyWorker.class,
                    17, TimeUnit.MINUTES
            ).build();

            // With KEEP, a task already queued under "HourlyTask" keeps its schedule, so reopening
            // the screen does not restart the timer.
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                    "HourlyTask",
                    ExistingPeriodicWorkPolicy.KEEP,
                    hourlyWork
            );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Notification posting needs a runtime permission from API 33 on; the request
                // result is not handled here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
            // Tworzenie kanału powiadomień

            NotificationChannel channel = new NotificationChannel(
                    "hourly_channel",
                    "Powiadomienia godzinne",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not add a second channel, so this
            // runs safely on every launch.
            manager.createNotificationChannel(channel);

        }else {WorkManager.getInstance(getApplicationContext()).cancelAllWork();}


        // Initial fill and selection of today; the explicit calls make sure the list and labels
        // are filled whether or not the spinner listener has already fired.
        wypelnik_kalendarz(year, month);
        klikniecie_w_kalendarz(String.valueOf(dzisiej.getDayOfMonth()));


        //obsługa klikniecia w kalendarzu
        myAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String dateText, int resId, View view) {
                klikniecie_w_kalendarz(dateText);
            }

            @Override
            public void onItemLongClick(int position, String dateText, View view) {
                // Builds the popup for a grid cell; the icon reflection below works the same as
                // for list rows.
                PopupMenu popup = new PopupMenu(MainActivity.this, view);
                popup.getMenuInflater().inflate(R.menu.context_menu, popup.getMenu());
                Menu menu = popup.getMenu();

                try {
                    Field mpopup = popup.getClass().getDeclaredField("mPopup");
                    mpopup.setAccessible(true);
                    Object menuPopupHelper = mpopup.get(popup);
                    Class<?> classPopupHelper = Class
                            .forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Headers and blank cells get no menu at all.
                if (!dateText.matches("\\d+")) {
                    // Brak daty = nie pokazuj menu
                    return;
                }

                // Klikniecie w kalendarzu
                klikniecie_w_kalendarz(dateText);
                // A one-element array so the menu lambda can read a value set conditionally after
                // declaration; it stays 1 only when edit, delete and show are hidden.
                int[] idS = {1};

                // Sprawdź liczbę elementów w RecyclerView (listaElementow)
                int liczbaElementow = listaElementow.size();

                menu.findItem(R.id.menu_edit).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.menu_pokaz).setVisible(false);
                menu.findItem(R.id.menu_dodaj).setVisible(true);

                // Edit, delete and show are offered only when the day has exactly one entry,
                // because only then is it clear which id to use; with zero or several entries only
                // add is shown.
                if (liczbaElementow == 1) {
                    EventItem clickedItem = listaElementow.get(0); // Pobierz pierwszy element
                     idS[0] = clickedItem.getId(); // Pobierz id pierwszego elementu
                    String rodzaj = clickedItem.getRodzajOryginalny(); // Pobierz pierwszy elementu

                    if (  ("swieto".equals(rodzaj)
                            || "wazny".equals(rodzaj)
                            || "niedziela handlowa".equals(rodzaj)
                    )) {
                        menu.findItem(R.id.menu_pokaz).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_edit).setVisible(true);
                        menu.findItem(R.id.menu_delete).setVisible(true);
                        menu.findItem(R.id.menu_pokaz).setVisible(true);
                    }

                }

                // Obsługa kliknięć w elementach menu
                popup.setOnMenuItemClickListener(item -> {
                    int itemId = item.getItemId();
                    if (itemId == R.id.menu_edit) {
                        Intent intent = new Intent(MainActivity.this, DodajActivity.class);
                        intent.putExtra("tryb", "edytuj");
                        intent.putExtra("id", idS[0]);
                        startActivity(intent);
                        return true;
                    } else if (itemId == R.id.menu_delete) {
                        // dateText is passed so the day can be shown again after the deletion.
                        usunPoID(idS[0], dateText);
                        return true;
                    } else if (itemId == R.id.menu_pokaz) {
                        Intent intent = new Intent(MainActivity.this, PokazActivity.class);
                        intent.putExtra("id", idS[0]);
                        intent.putExtra("dzienR", Integer.valueOf(dateText));
                        intent.putExtra("miesiacR", month);
                        intent.putExtra("rokR", year);
                        startActivity(intent);
                        return true;
                    } else if (itemId == R.id.menu_dodaj) {

                        // dateText already passed the digit check above, so the -1 fallback is not
                        // reached here.
                        int dayToPass = -1;
                        if (dateText.matches("\\d+")) {
                            dayToPass = Integer.valueOf(dateText);
                        }

                        Intent intent = new Intent(MainActivity.this, DodajActivity.class);
                        intent.putExtra("tryb", "dodaj");
                        intent.putExtra("dzien", dayToPass);
                        intent.putExtra("miesiac", month);
                        intent.putExtra("rok", year);

                        startActivity(intent);
                        return true;

                    } else {
                        return false;
                    }
                });

                popup.show(); // Wyświetla menu
            }
        });


        // Seven columns match the seven weekday headers, so each grid row is one week from Monday
        // to Sunday.
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 7));

        // The connection opened near the start of onCreate is used here and then closed.
        Kalendarz.usun(db);
        db.close();
    }

    //usuń z listy
    public void usun_z_listy(int pozycja){
        if (pozycja < 0 || pozycja >= listaElementow.size()) return;

        EventItem item = listaElementow.get(pozycja);
        int idUsuwanego = item.getId();
        String rodzaj = item.getRodzaj();

        // Compares the shown label, not the raw category the long-press menu checks.
        if ("Święto (wolne)".equals(rodzaj) || "Ważny dzień".equals(rodzaj) || "Niedziela handlowa".equals(rodzaj) ) {
            new AlertDialog.Builder(this)
                    .setTitle("Błąd")
                    .setMessage("Nie można skasować świąt, dni ważnych, ani niedziel handlowych")
                    .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Usuń wpis")
                .setMessage("Czy na pewno chcesz usunąć ten wpis?")
                .setIcon(android.R.drawable.ic_menu_delete)
                .setPositiveButton("Tak", (dialog, which) -> {
                    // Usuń wpis z listy i z bazy
                    MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
                    dbHelper.createDatabaseIfNeeded();
                    SQLiteDatabase db = dbHelper.openDatabase();
                    db.execSQL("DELETE FROM miki WHERE id =" + idUsuwanego);
                    db.close();
                    // Runs only after the row is deleted from the table, so list and table stay in
                    // step; the grid refill uses the same shown month.
                    listaElementow.remove(pozycja);
                    adapter.notifyDataSetChanged();
                    wypelnik_kalendarz(year, month);
                })
                .setNegativeButton("Anuluj", (dialog, which) -> dialog.dismiss())
                .show();
    }


    /**
     * Deletes the entry with the given id after confirmation, using a bound argument. It then
     * refills the grid and re-selects dzienR so the labels and entry list are rebuilt from the
     * table.
     */
    private void usunPoID(int id, String dzienR) {
         new AlertDialog.Builder(this)
                .setTitle("Usuń wpis")
                .setMessage("Czy na pewno chcesz usunąć ten wpis?")
                .setPositiveButton("Tak", (dialog, which) -> {
                    // Kod do usuwania z bazy
                    MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
                    dbHelper.createDatabaseIfNeeded();
                    SQLiteDatabase db = dbHelper.openDatabase();
                    db.delete("miki", "id=?", new String[]{String.valueOf(id)});
                    db.close();
                    wypelnik_kalendarz(year, month);
                    // dzienR is the cell text already checked as numeric by the long-press
                    // handler.
                    klikniecie_w_kalendarz(dzienR);
                })
                .setNegativeButton("Nie", null)
                .show();
    }




    //obsługa gestów
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Minimum horizontal distance in pixels and minimum horizontal speed in pixels per second
         * for a swipe to count.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is required so this detector goes on to receive the rest of
            // the gesture and can report a fling.
            return true; // Zawsze zwracaj true
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either event can be null when the detector did not see the start of the gesture;
            // such flings are ignored.
            if (e1 == null || e2 == null) {
                return false;
            }

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();

            // Only mostly horizontal flings count. Example: diffX -150, diffY 30 and velocityX 800
            // pass all tests and, being negative, move to the next month.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true; // Obsłużono gest
                }
            }

            return false; // Nie obsłużono gestu
        }

        /**
         * A swipe to the right shows the previous month, a swipe to the left the next one,
         * matching the arrow buttons.
         */
        private void onSwipeRight() {
            onMyButtonPoprzedniClick();
        }

        private void onSwipeLeft() {
            onMyButtonNastepnyClick();
        }
    }





}
