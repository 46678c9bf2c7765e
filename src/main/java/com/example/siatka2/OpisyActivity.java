package com.example.siatka2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

// Ekran wybierania opisu z listy lub edycji tej listy.
public class OpisyActivity extends BaseActivity {

    // Nazwa pliku ustawień (np. "MojeUstawienia") - nasze "pudełko" na dane.
    private static final String PREFS_NAME = "MojeUstawienia";

    // Klucz (etykieta) w tym pudełku, pod którą zapisujemy naszą listę opisów.
    private static final String KEY_LISTA_OPISOW = "lista_opisow";

    private EditText editTextOpis;
    private Button btnDodajOpis;
    private Button btnZatwierdz;
    private Button btnAnuluj;
    private RadioGroup radioGroup;
    private RecyclerView recyclerOpisy;

    private OpisyAdapter adapter;
    private ArrayList<String> listaElementow;

    private ArrayAdapter<String> adapterOpisy;
    private String wybranyOpis = null;
    private int zaznaczonyIndex = -1; // -1 oznacza brak zaznaczenia
    private Button btnUsunOpis;

    // Ta metoda wykonuje się, gdy ekran zostaje otwarty.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opisy);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int wybranaOpcja = prefs.getInt("radio_opcja", 1);  // domyślnie 1

        radioGroup = findViewById(R.id.radioGroup);

        // Ustawiamy zaznaczone RadioButton wg zapisanej wartości
        if (wybranaOpcja == 1) {
            radioGroup.check(R.id.radioOption1);
        } else if (wybranaOpcja == 2) {
            radioGroup.check(R.id.radioOption2);
        } else if (wybranaOpcja == 3) {
            radioGroup.check(R.id.radioOption3);
        }

        // Znajdź widoki (EditText, Button, RecyclerView)
        editTextOpis = findViewById(R.id.editTextOpis);
        btnDodajOpis = findViewById(R.id.btnDodajOpis);
        btnZatwierdz = findViewById(R.id.btnZatwierdz);
        btnAnuluj = findViewById(R.id.btnAnuluj);
        recyclerOpisy = findViewById(R.id.recyclerOpisy); // <- RecyclerView
        btnUsunOpis = findViewById(R.id.btnUsunOpis);

        //---------------------------------------------------------------------------------------

        // 1. Wczytaj istniejącą listę opisów lub utwórz pustą.
        listaElementow = new ArrayList<>(wczytajListeOpisow());

        // 2. Sortuj listę alfabetycznie – uwzględnia polskie litery (ą, ć, ę, ł, ń, ó, ś, ż, ź).
        //    Używamy obiektu Collator dopasowanego do języka polskiego.
        Collator polishCollator = Collator.getInstance(new Locale("pl", "PL"));
        // The sort is done in place on the same list the adapter shows, so the adapter's positions
        // follow this order.
        Collections.sort(listaElementow, polishCollator);

        // 3. Stwórz adapter i przekaż mu dane + callback do obsługi kliknięć.
        adapter = new OpisyAdapter(listaElementow, opis -> {
            // Zapamiętaj wybrany opis i wpisz go w polu tekstowym.
            wybranyOpis = opis;
            editTextOpis.setText(opis);
        });



        // 4. Ustaw RecyclerView z adapterem i układem liniowym (jak ListView).
        recyclerOpisy.setLayoutManager(new LinearLayoutManager(this));
        recyclerOpisy.setAdapter(adapter);

        // 5. Dodaj poziome linie oddzielające pozycje listy.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerOpisy.addItemDecoration(divider);


        //---------------------------------------------------------------------------------------

        // Co się dzieje gdy naciśniesz przycisk "Dodaj opis"?
        btnDodajOpis.setOnClickListener(v -> {
            // Trimmed so that entries differing only by surrounding spaces count as duplicates.
            String opis = editTextOpis.getText().toString().trim();
            wybranyOpis = opis;


            // Sprawdzenie czy nie ma takiego opisu
            if (listaElementow.contains(opis)) {
                Kalendarz.ok(this, "Istnieje już taki opis. W celu dodania nowego wyczyść pole Opis wprowadź nową wartość i kliknij przycisk Dodaj opis.");
            }


            // Dodanie jeśli nie istnieje
            if (!opis.isEmpty() && !listaElementow.contains(opis)) {
                listaElementow.add(opis);
                // The list is sorted first, so the adapter is told the place the item sorts into.
                Collections.sort(listaElementow, polishCollator);
                int nowaPozycja = listaElementow.indexOf(opis);
                adapter.notifyItemInserted(nowaPozycja);
                zapiszListeOpisow(listaElementow);

                Intent wynik = new Intent();
                wynik.putExtra("opis", opis);
                setResult(RESULT_OK, wynik);

                editTextOpis.setText("");

                // Zaznaczenie nowo dodanego opisu
                if (nowaPozycja != -1) {
                    adapter.setSelectedPosition(nowaPozycja);
                    recyclerOpisy.scrollToPosition(nowaPozycja);
                }

            }
        });



        //  Co się dzieje gdy naciśnieto przycisk Zatwierdź ?

        btnZatwierdz.setOnClickListener(v -> {
            // opcja stays 0 if no button is checked, and 0 is saved; on the next start none of the
            // three buttons is checked then.
            int selectedId = radioGroup.getCheckedRadioButtonId();
            int opcja = 0;
            if (selectedId == R.id.radioOption1) opcja = 1;
            else if (selectedId == R.id.radioOption2) opcja = 2;
            else if (selectedId == R.id.radioOption3) opcja = 3;

            // Zapisz do SharedPreferences
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("radio_opcja", opcja);
            editor.apply();

            // wybranyOpis is also set by "Dodaj opis" even when the text was empty or already on
            // the list, so Zatwierdź can return that text.
            if (wybranyOpis != null) {
                Intent wynik = new Intent();
                wynik.putExtra("opis", wybranyOpis);
                setResult(RESULT_OK, wynik);
            }

            finish();
        });


        // Zamknięcie ekranu bez zapisu wybranej opcji.
        btnAnuluj.setOnClickListener(v -> {

             finish();

        });


        //---------------------------------------------------------------------------------------

        btnUsunOpis.setOnClickListener(v -> {
            if (wybranyOpis != null && !wybranyOpis.isEmpty()) {
                // Removed from the adapter first and then from this list; both are given the same
                // position, which is found before either removal.
                int pozycja = listaElementow.indexOf(wybranyOpis);
                if (pozycja != -1) {
                    adapter.removeItem(pozycja);
                    listaElementow.remove(wybranyOpis);
                    zapiszListeOpisow(listaElementow);

                    Intent wynik = new Intent();
                    setResult(RESULT_OK, wynik);

                    wybranyOpis = null;
                }
            }
        });

        recyclerOpisy.setOnClickListener(v -> {
            editTextOpis.setText("miki");
        });

        //---------------------------------------------------------------------------------------

        // Odbieramy dodatkowe informacje
        String aktualnyOpis = getIntent().getStringExtra("aktualny_opis");
        editTextOpis.setText(aktualnyOpis);

        // Dolny pasek nawigacji
        setupBottomNav(R.id.navigation_calendar);

    }

    //---------------------------------------------------------------------------------------


    private void zapiszListeOpisow(ArrayList<String> lista) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Saved as a Set, so the order is not kept; it is sorted again with the Polish collator
        // every time it is loaded.
        Set<String> setDoZapisu = new HashSet<>(lista);

        // Zapisujemy cały zestaw pod naszym kluczem.
        editor.putStringSet(KEY_LISTA_OPISOW, setDoZapisu);
        editor.apply();
    }


    // Sprawdza, co jest zapisane pod kluczem "lista_opisow".
    // Jeśli jest coś zapisanego, zwraca to. Jeśli nie, zwraca nowy, pusty zestaw.
    private Set<String> wczytajListeOpisow() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Zwracamy zapisany zestaw. Jako domyślną wartość (na wypadek, gdyby nic nie było zapisane)
        // podajemy pustą kolekcję (HashSet).
        return prefs.getStringSet(KEY_LISTA_OPISOW, new HashSet<String>());
    }
}
