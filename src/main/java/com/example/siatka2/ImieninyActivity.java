/*
 * Looks up the dates for a typed name and lists them as a day number plus month text. A long press
 * on a listed date offers to open DodajActivity in add mode, prefilled with that day, month and
 * name. The radio group picks the source: the first two options call Kalendarz.findNameInYear with
 * sort argument txt or INC, and the third reads imieniny.csv through CsvImieninySearch. listaDat
 * is the adapter's backing list, so it is cleared and refilled in place and the adapter is
 * notified.
 */
package com.example.siatka2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ImieninyActivity extends BaseActivity {
    private List<String> listaDat = new ArrayList<>();
    private ArrayAdapter<String> adapterListaDat;
    private EditText editTextImie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imieniny);

        ListView listView = findViewById(R.id.listViewMemoDaty);
        adapterListaDat = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                listaDat
        );

        listView.setAdapter(adapterListaDat);
        editTextImie = findViewById(R.id.editTextImie);

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        Button btnSzukajImie = findViewById(R.id.btnSzukajImie);
        // With no radio option checked, no branch matches and the button does nothing.
        btnSzukajImie.setOnClickListener(view -> {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.radioOption1) {
                SzukajImieniny("txt");
            } else if (checkedId == R.id.radioOption2) {
                SzukajImieniny("INC");
            }  else if (checkedId == R.id.radioOption3) {
                List<String> dates = CsvImieninySearch.findDatesForName(this, "imieniny.csv", editTextImie.getText().toString());
                listaDat.clear();
                // An empty result leaves only the Nie znaleziono entry in the list.
                if(dates.isEmpty()){listaDat.add("Nie znaleziono");}
                adapterListaDat.notifyDataSetChanged();

                for (String data : dates) {//używam składni dla każdego elementu kolekcji
                    // Each date is expected as day.month numbers. For example, "05.03" splits into
                    // 5 and 3, parseInt drops the leading zero, and the month number goes through
                    // Kalendarz.miesiac. A part that is not a number throws NumberFormatException
                    // here.
                    String[] konwD = data.split("\\.");
                    int dzienImieniny = Integer.parseInt(konwD[0]);
                    String miesiacImieniny=Kalendarz.miesiac(Integer.parseInt(konwD[1]));
                    listaDat.add(dzienImieniny+" "+miesiacImieniny);
                }

                adapterListaDat.notifyDataSetChanged();
            }
        });


        listView.setOnItemClickListener((parent, view, position, id) -> {
            String wybranaData = listaDat.get(position);

        });

        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            String wybranaData = listaDat.get(position);
            String imie = editTextImie.getText().toString();

            new AlertDialog.Builder(this)
                    .setTitle("Opcje")
                    .setMessage("Czy chcesz dodać do kalendarza imieniny: " +imie+ " (" + wybranaData + ") ?")
                    .setPositiveButton("Tak", (dialog, which) -> {
                        // --- Przygotowanie danych ---
                        String[] split = wybranaData.trim().split("\\s+"); // usuwa nadmiarowe spacje
                        String dzienString = "";
                        String miesiacString = "";

                        // An entry is read back as two words, day then month. Fewer words leave
                        // both empty, which fails the number parse below.
                        if (split.length >= 2) {
                            dzienString = split[0];
                            miesiacString = split[1];
                        }
                        // Wpis bez numeru dnia (np. "Nie znaleziono") nie jest datą
                        Integer dzien;
                        try {
                            dzien = Integer.valueOf(dzienString);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Utworzenie intencji do DodajActivity
                        Intent intent = new Intent(ImieninyActivity.this, DodajActivity.class);
                        intent.putExtra("tryb", "dodaj");
                        intent.putExtra("dzien", dzien);
                        // The displayed month word is passed through Kalendarz.miesiacDoInteger
                        // before being sent. The name comes from the text field at long-press
                        // time, not from the last search.
                        intent.putExtra("miesiac", Kalendarz.miesiacDoInteger(miesiacString ));
                        intent.putExtra("imie", imie);
                        // Natychmiastowe przejście – bez setClass() i startActivityForResult()
                        startActivity(intent);
                    })
                    .setNegativeButton("Nie", (dialog, which) -> dialog.dismiss())
                    .show();
            return true; // zwracamy true, aby zapobiec kliknięciu zwykłemu OnItemClick
        });
        setupBottomNav(R.id.navigation_calendar);
    }


    /**
     * Shared by the first two radio options: sortowanie is passed unchanged to
     * Kalendarz.findNameInYear, and the results are formatted the same way as in the CSV branch.
     */
    private void SzukajImieniny(String sortowanie){
        List<String> dates = Kalendarz.findNameInYear(this, editTextImie.getText().toString(),sortowanie);
        listaDat.clear();
        if(dates.isEmpty()){listaDat.add("Nie znaleziono");}
        adapterListaDat.notifyDataSetChanged();

        for (String data : dates) {
            String[] konwD = data.split("\\.");
            int dzienImieniny = Integer.parseInt(konwD[0]);
            String miesiacImieniny=Kalendarz.miesiac(Integer.parseInt(konwD[1]));
            listaDat.add(dzienImieniny+" "+miesiacImieniny);
        }

        adapterListaDat.notifyDataSetChanged();
    }

}
