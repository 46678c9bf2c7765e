package com.example.siatka2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public class PokazActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.pokaz);

        //w klasie ListaActivity mamy tworzenia listy dla Wielkiej Nocy
        ListaActivity.wielkanoc_do_listy_dlugiej(this);


        // przypisuję pobrany id z aktualnej intencji do zmiennej id
        int id = getIntent().getIntExtra("id", -1);

        // dzienR, miesiacR, rokR - data przekazana w intencji (używana dla dat ruchomych)
        int dzienR = getIntent().getIntExtra("dzienR", -1);
        int miesiacR = getIntent().getIntExtra("miesiacR", -1);
        int rokR = getIntent().getIntExtra("rokR", -1);


        EditText etRodzaj = findViewById(R.id.editTextRodzaj);
        EditText etOpis = findViewById(R.id.editTextOpis);
        EditText etData = findViewById(R.id.editTextData);
        EditText etData_dodania = findViewById(R.id.editTextDataWprowadzenia);
        CheckBox checkbox_PrzypominajWewnetrznie = findViewById(R.id.CheckboxPrzypominaj);
        EditText etGodzinaPrzypomnienia= findViewById(R.id.editTextGodzina);

        Button btnAnuluj = findViewById(R.id.btnAnuluj);

        RadioButton radioOption1 = findViewById(R.id.radioOption1);
        RadioButton radioOption2 = findViewById(R.id.radioOption2);
        EditText memoText = findViewById(R.id.memoText);

        EditText etDataNajblizsze = findViewById(R.id.editTextNajblizsze);
        EditText etDataNajblizszeZa = findViewById(R.id.editTextNajblizszeZa);
        TextView tvDataWprowadzenia = findViewById(R.id.textDataWprowadzenia);
        TextView tvUwagi = findViewById(R.id.textUwagi);
        TextView tvGodzinaPrzypomnienia = findViewById(R.id.textGodzina);

        // otwieramy bazę danych jako odczytywalną (read-only)
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // id comes from the intent with a default of -1; if no row matches, moveToFirst returns
        // false and the reads below throw.
        String query = "SELECT * FROM Miki WHERE id=" + id;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        // pobranie wartości kolumn dla rekordu o podanym id
        String rodzaj = cursor.getString(cursor.getColumnIndexOrThrow("rodzaj"));
        String opis = cursor.getString(cursor.getColumnIndexOrThrow("opis"));
        String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        String data_dodania = cursor.getString(cursor.getColumnIndexOrThrow("data_dodania"));
        String dzien = cursor.getString(cursor.getColumnIndexOrThrow("dzien"));
        String miesiac = cursor.getString(cursor.getColumnIndexOrThrow("miesiac"));
        String przyp = cursor.getString(cursor.getColumnIndexOrThrow("przyp"));
        String zapas1 = cursor.getString(cursor.getColumnIndexOrThrow("zapas1"));

        // usun and opis2 are read as text; only the exact value "tak" counts as yes.
        String usun = cursor.getString(cursor.getColumnIndexOrThrow("usun")); // wartość w string
        String opis2 = cursor.getString(cursor.getColumnIndexOrThrow("opis2")); // wartość w string

        String rok = cursor.getString(cursor.getColumnIndexOrThrow("rok"));
        String rodzaj2 = cursor.getString(cursor.getColumnIndexOrThrow("rodzaj2"));
        cursor.close();
        db.close();



        // przekształcenie daty na format dd.MM.yyyy
        DateTimeFormatter outputFormatterDay = DateTimeFormatter.ofPattern("dd.MM.yyyy");

        // Konwersja typu String na LocalDate
        LocalDate localDate = LocalDate.parse(data, DateTimeFormatter.ofPattern("yyyy-MM-dd"));

        // Formatowanie LocalDate
        String formattedDate = localDate.format(outputFormatterDay);

        String dodajR = "r.";

        formattedDate =formattedDate + dodajR;

        // Pobierz numer dnia tygodnia (1-7)
        int dayNumber = localDate.getDayOfWeek().getValue();
        String dayName = Kalendarz.dzienTygodnia(dayNumber);

        formattedDate += " ( " + dayName + " )";

        // jeśli teraz jest: Imieniny lub stale
        if ("Imieniny".equals(rodzaj) ||
                "stale".equals(rodzaj2)) {
            // pokazujemy dzień i nazwę miesiąca, bez roku
            formattedDate = dzien + " " + Kalendarz.miesiac(Integer.parseInt(miesiac));
        }

        // jeśli data jest ruchoma: Wielkanoc, Zielone Świątki, Popielec, ...
        if ("ruchome".equals(rodzaj2)) {

            // The intent date is used only when all three numbers were passed; otherwise the
            // stored date stays on screen.
            if (dzienR != -1 && miesiacR != -1 && rokR != -1) {
                // tworzymy datę na podstawie przekazanych liczb
                LocalDate receivedDate = LocalDate.of(rokR, miesiacR, dzienR);

                // formatowanie daty
                String formattedDateR = receivedDate.format(outputFormatterDay);
                // przypisanie tej daty do formattedDate
                formattedDate = formattedDateR + dodajR;
                // Pobierz numer dnia tygodnia (1-7)
                int dayNumberR = receivedDate.getDayOfWeek().getValue();
                String dayNameR = Kalendarz.dzienTygodnia(dayNumberR);
                formattedDate += " ( " + dayNameR + " )";

            }
        }

        // przypisuję wartość zmiennej formattedDate:
        etData.setText(formattedDate);

        // jeśli: bez Stałych dat, bez Niedzieli handlowych i bez dat ruchomych
        if (!("stale".equals(rodzaj2)
                || "niedziela handlowa".equals(rodzaj)
                || "ruchome".equals(rodzaj2))) {

            // formattedData_dodania wstawiamy tylko wtedy, gdy jest to:
            DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            // Only rows outside the three excluded kinds show the date added, as "dd.MM.yyyy" plus
            // "r. godz. " plus the time.
            LocalDateTime localDateTime;
            LocalDate date;
            LocalTime time;

            try {
                localDateTime = LocalDateTime.parse(data_dodania, outputFormatter);

                // Wydobycie daty i godziny
                date = localDateTime.toLocalDate();
                time = localDateTime.toLocalTime();

                // Sformatowanie wyniku dla EditText
                DateTimeFormatter outputFormatter2 = DateTimeFormatter.ofPattern("dd.MM.yyyy");
                String formattedDate2 = date.format(outputFormatter2);

                String daj_data_dodania = formattedDate2 + "r." + " godz. " + time.toString();
                etData_dodania.setText(daj_data_dodania);

            } catch (Exception e) {
                // błędna data dodania - pole pozostaje puste
            }
        }

        // daty wprowadzenia nie pokazujemy na dole okna - jak:
        if ("stale".equals(rodzaj2)
                || "niedziela handlowa".equals(rodzaj)
                || "ruchome".equals(rodzaj2)) {
            etData_dodania.setVisibility(View.GONE);
            tvDataWprowadzenia.setVisibility(View.GONE);
        }else{
            etData_dodania.setVisibility(View.VISIBLE);
            tvDataWprowadzenia.setVisibility(View.VISIBLE);
        }

        // wyłączamy checkbox gdy jest to:
        if ("ruchome".equals(rodzaj2)
        || "niedziela handlowa".equals(rodzaj)) {
            checkbox_PrzypominajWewnetrznie.setVisibility(View.GONE);
        } else {
            checkbox_PrzypominajWewnetrznie.setVisibility(View.VISIBLE);
        }

        // Gdy Przypomnienie z kalendarza
        if ("Przypomnienie".equals(rodzaj)) {
            radioOption1.setVisibility(View.VISIBLE);
            radioOption2.setVisibility(View.VISIBLE);
        }else{
            radioOption1.setVisibility(View.GONE);
            radioOption2.setVisibility(View.GONE);
        }

        // Pole na Uwagi nie zawsze potrzebne - gdy:
        if("Urodziny".equals(rodzaj)
            || "Imieniny".equals(rodzaj)
            || "Rocznice".equals(rodzaj)
            || "Przypomnienie".equals(rodzaj)) {
            memoText.setVisibility(View.VISIBLE);
            tvUwagi.setVisibility(View.VISIBLE);
        }else{
            memoText.setVisibility(View.GONE);
            tvUwagi.setVisibility(View.GONE);
        }

        // Pole godziny przypomnienia tylko dla Przypomnienia:
        if("Przypomnienie".equals(rodzaj)) {
            etGodzinaPrzypomnienia.setVisibility(View.VISIBLE);
            tvGodzinaPrzypomnienia.setVisibility(View.VISIBLE);
        }else{
            etGodzinaPrzypomnienia.setVisibility(View.GONE);
            tvGodzinaPrzypomnienia.setVisibility(View.GONE);
        }

        if("tak".equals(przyp)){
            checkbox_PrzypominajWewnetrznie.setChecked(true);
        } else {
            checkbox_PrzypominajWewnetrznie.setChecked(false);
        }

        // The order matters little here, since equals on an empty literal returns false for null.
        if("".equals(zapas1)||zapas1==null){
            etGodzinaPrzypomnienia.setText("Cały dzień");
        } else {
            etGodzinaPrzypomnienia.setText(zapas1);
        }


        if("tak".equals(usun)){
            radioOption1.setChecked(true);
        } else {
            radioOption2.setChecked(true);
        }

        memoText.setText(opis2);

        LocalDate targetDate;

        // Pobierz aktualną datę
        LocalDate currentDate = LocalDate.now();


        // Wyodrębnij rok z aktualnej daty
        int today_year = currentDate.getYear();

        // Utwórz nową datę docelową na podstawie aktualnego roku
        targetDate = MonthDay.of(Integer.parseInt(miesiac), Integer.parseInt(dzien)).atYear(today_year);


        // Określ docelową datę
        if (currentDate.isAfter(targetDate)) {

            // Zwiększ edytowalny rok o 1
            today_year++;
            LocalDate newTargetDate;

            if("niedziela handlowa".equals(rodzaj)) {
                //szukamy najbliższa niedziela handlowa
                newTargetDate = Kalendarz.najblizszaNiedzielaHandlowa(currentDate.getYear());
            }else{
                if("ruchome".equals(rodzaj2)) {
                    // Moving dates take the stored date as is, not shifted to next year.
                    newTargetDate = LocalDate.parse(data);
                }else{
                    newTargetDate = MonthDay.of(Integer.parseInt(miesiac), Integer.parseInt(dzien)).atYear(today_year);
                }
            }

            // Pobierz numer dnia tygodnia (1-7)
            int dayNumberN = newTargetDate.getDayOfWeek().getValue();
            dayName = Kalendarz.dzienTygodnia(dayNumberN);

            // Ustaw nową wartość w EditText
            DateTimeFormatter formatterDay = DateTimeFormatter.ofPattern("dd.MM.yyyy");

            String formattedNewTargetDate = newTargetDate.format(formatterDay);
            formattedNewTargetDate +=   "r.";
            formattedNewTargetDate += " ( " + dayName + " )";
            etDataNajblizsze.setText(formattedNewTargetDate);



            // Data docelowa jest po bieżącej dacie,
            // Oblicz liczbę dni między dzisiaj a nową datą
            long daysBetweenDates = ChronoUnit.DAYS.between(currentDate, newTargetDate);
            // Ustaw liczbę dni do najbliższej daty
            etDataNajblizszeZa.setText(daysBetweenDates +" "+ "dni");



        } else if (currentDate.isBefore(targetDate)) {

            if("niedziela handlowa".equals(rodzaj)) {
                //szukamy najbliższa niedziela handlowa
                targetDate = Kalendarz.najblizszaNiedzielaHandlowa(currentDate.getYear());
            }

            // Pobierz numer dnia tygodnia (1-7)
            int dayNumberN = targetDate.getDayOfWeek().getValue();
            dayName = Kalendarz.dzienTygodnia(dayNumberN);

            // Ustaw nową wartość w EditText
            DateTimeFormatter formatterDay = DateTimeFormatter.ofPattern("dd.MM.yyyy");

            String formattedNewTargetDate = targetDate.format(formatterDay);
            formattedNewTargetDate +=   "r.";
            formattedNewTargetDate += " ( " + dayName + " )";
            etDataNajblizsze.setText(formattedNewTargetDate);

            // Reads the clock again; near midnight this can differ from currentDate.
            LocalDate currentDate2 = LocalDate.now();
            // Data docelowa jest po bieżącej dacie,
            // Oblicz liczbę dni między dzisiaj a nową datą
            long daysBetweenDates = ChronoUnit.DAYS.between(currentDate2, targetDate);

            // Exactly one day ahead is shown as "Jutro"; any other count is shown as "N dni".
            if(daysBetweenDates==1l){
                etDataNajblizszeZa.setText("Jutro");
            } else {
                etDataNajblizszeZa.setText(daysBetweenDates + " " + "dni");
            }

        } else {

            if("niedziela handlowa".equals(rodzaj)) {
                //szukamy najbliższa niedziela handlowa
                targetDate = Kalendarz.najblizszaNiedzielaHandlowa(currentDate.getYear());
            }

            // Pobierz numer dnia tygodnia (1-7)
            int dayNumberN = targetDate.getDayOfWeek().getValue();
            dayName = Kalendarz.dzienTygodnia(dayNumberN);

            // Ustaw nową wartość w EditText
            DateTimeFormatter formatterDay = DateTimeFormatter.ofPattern("dd.MM.yyyy");

            String formattedNewTargetDate = targetDate.format(formatterDay);
            formattedNewTargetDate +=   "r.";
            formattedNewTargetDate += " ( " + dayName + " )";
            etDataNajblizsze.setText(formattedNewTargetDate);

            // Data docelowa jest dzisiejszą
            etDataNajblizszeZa.setText("Dzisiaj");

        }

        String rodzajOpis;
        if ("Urodziny".equals(rodzaj) || "Rocznice".equals(rodzaj)) {

            // wylicz wiek
            int age = today_year - Integer.parseInt(rok);
            rodzajOpis = Kalendarz.rodzaje(rodzaj) + " (" + age + ")";
        } else {
            rodzajOpis = Kalendarz.rodzaje(rodzaj);
        }

        etRodzaj.setText(rodzajOpis);
        etOpis.setText(opis);

        // anuluj

        btnAnuluj.setOnClickListener(v -> finish());

        // ZMIANA KOLORU TŁA PRZY OBRAMOWANIU:ramkaZaokraglona
        etRodzaj.setBackground(ContextCompat.getDrawable(PokazActivity.this, R.drawable.background_edit));
        // Załadowanie zasobu jako Drawable
        Drawable background = ContextCompat.getDrawable(PokazActivity.this, R.drawable.background_edit);
        // Rzutowanie na GradientDrawable
        if (background instanceof GradientDrawable) {
            GradientDrawable shapeDrawable = (GradientDrawable) background;

            // rodzaj - aktualny rodzaj pobrany z bazy i przypisany na górze
            // zmiana koloru:
            int newColor = Kalendarz.kolory(this,rodzaj);
            shapeDrawable.setColor(newColor);  // Ustaw nowy kolor tła
            // Przypisywanie zmodyfikowanego Drawable z powrotem do EditText
            etRodzaj.setBackground(shapeDrawable);
        }
        setupBottomNav(R.id.navigation_calendar);
    }
}
