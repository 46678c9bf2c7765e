/*
 * Shows the entries of the table miki as a list, nearest upcoming date first, and lets the user
 * filter, search, sort and delete them. onCreate first rewrites the trading-Sunday rows and the
 * movable-holiday dates in the table, then runs the base query. That query adds dni (days to the
 * next occurrence) and rocznica to every row. Every later action follows the same path: it builds
 * a query string from the static SQL fragments, assigns it to cursor, calls wypelnij_dluga_liste
 * to refill lista, then calls notifyDataSetChanged on the adapter. The database handle, cursor,
 * list and fragments are static fields shared by every handler, so cursor must be reassigned
 * before each refill.
 */
package com.example.siatka2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The list data, cursor, database handle and SQL fragments are static, so they are shared by every
 * instance of the activity; wypelnij_dluga_liste is static and works only through them.
 */
public class ListaActivity extends BaseActivity {
	
    /**
     * Assigned once in onCreate; every filter, search, sort and delete path calls
     * notifyDataSetChanged on it after changing lista.
     */
    static AdapterListaDluga adapterListaDluga;
    /**
     * Holds the latest query result. wypelnij_dluga_liste closes it after reading, so each refill
     * needs a fresh rawQuery assigned here first.
     */
    static Cursor cursor;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter sees
     * new rows without being recreated.
     */
    static List<Element> lista = new ArrayList<>();

    /**
     * The ...Gl fields remember the last applied dialog values so that reopening a dialog shows
     * them again. dzienGl and miesiacGl are spinner positions, where 0 means no choice.
     */
    static int dzienGl;	static Spinner spinnerFiltrDzien;
    static int miesiacGl;	static Spinner spinnerFiltrMiesiac;
    static String rokGl;	static EditText editTextRok;
    static String dataDoGl;	static EditText editTextDo;
    static String dataOdGl;	static EditText editTextOd;
    /**
     * Position in the date-range dialog's spinner: 0 filters on data, 1 on data_dodania.
     */
    static int rodzajGl;	static Spinner spinnerFiltrRodzaj;
    static Spinner spinnerFiltrSortujPo;
    static EditText editTextSzukaj;
    
    static SQLiteDatabase db;
    
    /**
     * Queries are built by plain concatenation in this order: strSql, warunekSql (a WHERE clause
     * or blank), an optional AND/WHERE prefix with szukajSql, then sortowanieSql and
     * typSortowaniaSql.
     */
    static String strSql;
    static String warunekSql;
    static String sortowanieSql;
    static String typSortowaniaSql;
    static String szukajSql;

	/**
	 * Set just before the type spinner is moved to position 0 from code. Its listener then skips
	 * that one callback instead of running filtrowanie and replacing the filter just applied.
	 */
	static boolean ignoreSelection = false;
    /**
     * True while the order is ascending; each click on the sort arrow flips it.
     */
    boolean isArrowDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);

        // Both table rewrites run before the first query below, so the initial list already holds
        // the current trading Sundays and moving holiday dates.
        niedziele_handlowe_lista_dluga();
        wielkanoc_do_listy_dlugiej(ListaActivity.this);

        RecyclerView recyclerView = findViewById(R.id.recyclerViewListaDluga);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(this);
    	// The base query in strSql computes dni in three steps. A future data gives the plain day
    	// difference. Otherwise the date is moved into the current year, and if it is still behind
    	// today it is moved one year further. For example, a shifted date 22 days back gives -22 +
    	// 1 = -21, which is below 0, so the next year's date is used; a date equal to today gives
    	// 0. rocznica is the current year minus the year of data.
    	db = dbHelper.getReadableDatabase();
    	// "dni" = days until the next occurrence of the date (this year or, if already past, next year)
    	strSql = "SELECT *, " +
    	        "(CASE " +
    	        "  WHEN (JULIANDAY(data)-JULIANDAY(date(\"now\",\"localtime\"))+0>0) " +
    	        "  THEN JULIANDAY(data)-JULIANDAY(date(\"now\",\"localtime\"))+0 " +
    	        "  ELSE (CASE " +
    	        "    WHEN (((JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-" +
    	        "strftime(\"%Y\",data) as Text)||\" year\"))) " +
    	        "    -JULIANDAY(date(\"now\",\"localtime\"))+1)<0) " +
    	        "    THEN (JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-" +
    	        "strftime(\"%Y\",data)+1 as Text)||\" year\")))-JULIANDAY(date(\"now\",\"localtime\"))+0 " +
    	        "    ELSE (((JULIANDAY(date(data,\"+\"||CAST(strftime(\"%Y\",date(\"now\",\"localtime\"))-" +
    	        "strftime(\"%Y\",data) as Text)||\" year\"))) -JULIANDAY(date(\"now\",\"localtime\"))+0)) " +
    	        "  END) " +
    	        "END) as dni, " +
    	        "strftime(\"%Y\",date(\"now\",\"localtime\"))-strftime(\"%Y\",data) as rocznica " +
    	        "from miki ";
    	
    	// Defaults: soonest occurrence first, ascending, with no type filter and no search.
    	sortowanieSql=" order by dni ";
    	typSortowaniaSql=" ASC ";
    	warunekSql=" ";
    	szukajSql=" ";

        // For the initial load the blank warunekSql and szukajSql are simply left out.
        cursor = db.rawQuery(strSql+sortowanieSql+typSortowaniaSql,null);
        wypelnij_dluga_liste();
        
        // A short click does nothing. A long click looks up the Element at the same position in
        // lista, which matches the adapter's positions because the adapter shows that list.
        adapterListaDluga = new AdapterListaDluga(this , lista, new AdapterListaDluga.OnItemClickListener() {
        
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                    Element element = lista.get(position);
                    showPopupMenu(view , element, position);
            }
        });
        recyclerView.setAdapter(adapterListaDluga);
         
        spinnerFiltrRodzaj = findViewById(R.id.spinnerFiltrRodzaj);

        // Positions 0 to 11 map one to one onto the WHERE clauses in filtrowanie, so adding or
        // reordering an entry here needs the same change there.
        String[] opcje = {"Wszystko","Tylko urodziny","Tylko imieniny","Tylko rocznice",
        		"Tylko święta (wolne)","Tylko ważne dni","Tylko urodz., imieniny, rocznice",
        		"Tylko święta i ważne dni","Tylko niedziele handlowe",
        		"Tylko przypomnienia","Tylko dodane przeze mnie","Tylko dodane dzisiaj"};
        ArrayAdapter<String> adapterRodzaj = new ArrayAdapter<>(this, R.layout.spinner_item, opcje);
        spinnerFiltrRodzaj.setAdapter(adapterRodzaj);
               
        spinnerFiltrSortujPo = findViewById(R.id.spinnerFiltrSortujPo);

        // Positions 0 to 3 map onto the ORDER BY choices in filtrowanie, with the same ordering
        // dependency.
        String[] opcje2 = {"Kiedy (za ile dni)","Opisie","Rodzaju","Według porządku dodawania"};
        ArrayAdapter<String> adapterSortujPo = new ArrayAdapter<>(this, R.layout.spinner_item, opcje2);
        spinnerFiltrSortujPo.setAdapter(adapterSortujPo);

        ignoreSelection = false;

        spinnerFiltrRodzaj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Android delivers one onItemSelected when the adapter is attached and the spinner
            // lays out. This flag swallows that first call so filtrowanie does not run at startup.
            boolean firstCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstCall) {
                    firstCall = false;
                    return;  
                }
                // The flag is reset as it is consumed, so only the single code-driven selection is
                // skipped.
                if (ignoreSelection) {
                    ignoreSelection = false; 
                    return;  
                }
                filtrowanie();  
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            
            }
        });
        
        spinnerFiltrSortujPo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstCall = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstCall) {
                    firstCall = false;
                    return;  
                }
                filtrowanie();  
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            
            }
        });
        
        Button buttonSzukaj = findViewById(R.id.buttonSzukaj);
        Button buttonSzukajAnuluj = findViewById(R.id.buttonSzukajAnuluj);
        editTextSzukaj = findViewById(R.id.editTextSzukaj);

        // Doubling single quotes keeps the typed text inside the quoted LIKE pattern. A search
        // drops any type or date filter: warunekSql is emptied and szukajSql supplies its own
        // WHERE.
        buttonSzukaj.setOnClickListener(v -> {
            String wyrazenie = editTextSzukaj.getText().toString().replace("'", "''");
            warunekSql = "";
            szukajSql = " WHERE (opis LIKE '%"+wyrazenie+"%' OR opis2 LIKE '%"+wyrazenie+"%') ";

            cursor = db.rawQuery(strSql+warunekSql+szukajSql+sortowanieSql+typSortowaniaSql,null);
		    // The type spinner is moved back to the first option to match the cleared filter, and
		    // ignoreSelection stops that move from rerunning filtrowanie.
		    int position2 = spinnerFiltrRodzaj.getSelectedItemPosition();
		    if (position2!=0) {
		    	ignoreSelection = true;
		    	spinnerFiltrRodzaj.setSelection(0,false);
		    }
		    wypelnij_dluga_liste();
		    adapterListaDluga.notifyDataSetChanged();
        });

        // With warunekSql just emptied, prefix is always WHERE. LIKE '%%' matches every row whose
        // opis is not null, so this shows the unfiltered list under the current sort.
        buttonSzukajAnuluj.setOnClickListener(v -> {	
            warunekSql = "";
            String prefix = warunekSql.contains("WHERE") ? " AND " : " WHERE ";
            szukajSql = " opis LIKE '%%' ";
            
            cursor = db.rawQuery(strSql+warunekSql+prefix+szukajSql+sortowanieSql+typSortowaniaSql,null);
            ignoreSelection = true;
            spinnerFiltrRodzaj.setSelection(0);
            ignoreSelection = false;
            wypelnij_dluga_liste();
            adapterListaDluga.notifyDataSetChanged();
            // The search box is emptied last, so later sort clicks and filtrowanie calls search
            // with an empty pattern that matches everything.
            editTextSzukaj.setText("");
        });

        // Each click flips the direction, then reruns the query with the current type or date
        // filter and the search text. The search is joined with AND when warunekSql already holds
        // WHERE. With the birthday filter and "abc" typed, the query ends in WHERE
        // rodzaj="Urodziny" AND (opis LIKE '%abc%' OR opis2 LIKE '%abc%') order by dni DESC.
        ImageButton buttonSortowanieDol = findViewById(R.id.ButtonSortowanieDol);
        buttonSortowanieDol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isArrowDown) {
                    typSortowaniaSql = " DESC ";
                    buttonSortowanieDol.setImageResource(R.drawable.strzalka_w_gore);	
                } else {
                    typSortowaniaSql = " ASC ";
                    buttonSortowanieDol.setImageResource(R.drawable.strzalka_w_dol);	
                }
                isArrowDown = !isArrowDown;
                
                String wyrazenie = editTextSzukaj.getText().toString().replace("'", "''");
                String prefix = warunekSql.contains("WHERE") ? " AND " : " WHERE ";
                szukajSql = " (opis LIKE '%"+wyrazenie+"%' OR opis2 LIKE '%"+wyrazenie+"%') ";
                
                cursor = db.rawQuery(strSql+warunekSql+prefix+szukajSql+sortowanieSql+typSortowaniaSql,null);
                wypelnij_dluga_liste();
                adapterListaDluga.notifyDataSetChanged();
            }
        });

        Button buttonFiltrDaty = findViewById(R.id.buttonFiltrDaty);
        buttonFiltrDaty.setOnClickListener(v -> onButtonFiltrDatyClick());
        
        Button buttonFiltrZakresDat = findViewById(R.id.buttonFiltrZakresDat);
        buttonFiltrZakresDat.setOnClickListener(v -> onButtonFiltrZakresDatClick());
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a divider between rows; onCreate adds it once per activity instance.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        
        setupBottomNav(R.id.navigation_lista);

    }

	/**
	 * Date-range dialog. "Zastosuj" checks both dates and filters on data or data_dodania between
	 * them; "Anuluj filtr" removes the filter and forgets the stored range.
	 */
	private void onButtonFiltrZakresDatClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.custom_dialog_zakres_dat, null);

		Spinner spinnerDaty = dialogView.findViewById(R.id.spinnerDaty);
        String[] opcje = {"Zdarzenie","Dodane (wpisane)"};
        ArrayAdapter<String> adapterRodzaj = new ArrayAdapter<>(this, R.layout.spinner_item_zakres_dat, opcje);
        adapterRodzaj.setDropDownViewResource(R.layout.spinner_dropdown_item_zakres_dat);
        spinnerDaty.setAdapter(adapterRodzaj);
        
		editTextOd = dialogView.findViewById(R.id.editTextOd);
		editTextOd.addTextChangedListener(Kalendarz.createDateTextWatcher(editTextOd));
        ImageButton btnCalendarOd = dialogView.findViewById(R.id.btnCalendarOd);
        btnCalendarOd.setOnClickListener(v -> Kalendarz.picker(ListaActivity.this, editTextOd));

		editTextDo = dialogView.findViewById(R.id.editTextDo);
		editTextDo.addTextChangedListener(Kalendarz.createDateTextWatcher(editTextDo));
        ImageButton btnCalendarDo = dialogView.findViewById(R.id.btnCalendarDo);
        btnCalendarDo.setOnClickListener(v -> Kalendarz.picker(ListaActivity.this, editTextDo));

		// The last applied range and column choice are restored, so reopening shows what is
		// currently in effect.
		editTextDo.setText(dataDoGl);					
		editTextOd.setText(dataOdGl);
		spinnerDaty.setSelection(rodzajGl);

		builder.setView(dialogView)
		.setTitle("Zakres dat:")
		.setPositiveButton("Zastosuj", null)
		.setNegativeButton("Anuluj filtr", (dialog, which) -> {
			// Clearing warunekSql is enough because the query below also leaves out the search
			// clause. The stored values are reset so the next opening starts blank.
			warunekSql="";
			cursor = db.rawQuery(strSql+sortowanieSql+typSortowaniaSql,null);
		    int position2 = spinnerFiltrRodzaj.getSelectedItemPosition();
		    if (position2!=0) {
		    	ignoreSelection = true;
		    	spinnerFiltrRodzaj.setSelection(0,false);
		    }
		    wypelnij_dluga_liste();
		    adapterListaDluga.notifyDataSetChanged();				
			dataOdGl="";
			dataDoGl="";
			rodzajGl=0;
			dialog.dismiss();
		});

		AlertDialog alertDialog = builder.create();
		// own click handler so the dialog stays open when a date is invalid
		alertDialog.setOnShowListener(dialog -> {
			Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(v -> {
			    String dataDo = editTextDo.getText().toString();
			    String dataOd = editTextOd.getText().toString();
				// Both fields must pass Kalendarz.isValidDate; otherwise an error dialog appears
				// and the range dialog stays open for correction.
				if (!Kalendarz.isValidDate(dataDo) || !Kalendarz.isValidDate(dataOd)) {
					new AlertDialog.Builder(ListaActivity.this).
					setTitle("Błąd").
					setMessage("Data jest nieprawidłowa. Popraw format dd.mm.rrrr i spróbuj ponownie.").
					setPositiveButton("OK", (errorDialog, which) -> {
						editTextDo.requestFocus(); 
					}).show();
				} else {
					dataOdGl=dataOd;
					dataDoGl=dataDo;
					rodzajGl=spinnerDaty.getSelectedItemPosition();
					if (rodzajGl==0) {
						// Both typed dates go through Kalendarz.convertToIso and are compared as
						// text against strftime's YYYY-MM-DD output. BETWEEN includes both ends,
						// so equal start and end dates select a single day.
						warunekSql = " WHERE strftime('%Y-%m-%d', data) BETWEEN '"+Kalendarz.convertToIso(dataOd)+"' AND '"+Kalendarz.convertToIso(dataDo)+"' ";
					} else if (rodzajGl==1) {
						warunekSql = " WHERE strftime('%Y-%m-%d', data_dodania) BETWEEN '"+Kalendarz.convertToIso(dataOd)+"' AND '"+Kalendarz.convertToIso(dataDo)+"' ";
					}
					// No search clause is added, so applying a range also drops any active search.
					cursor = db.rawQuery(strSql+warunekSql+sortowanieSql+typSortowaniaSql,null);
				    int position2 = spinnerFiltrRodzaj.getSelectedItemPosition();
				    if (position2!=0) {
				    	ignoreSelection = true;
				    	spinnerFiltrRodzaj.setSelection(0,false);
				    }
				    wypelnij_dluga_liste();
				    adapterListaDluga.notifyDataSetChanged();				
					alertDialog.dismiss();
				}
			});
		});
		alertDialog.show();
		// With cancelable off, back or an outside tap does not close the dialog; only its buttons
		// do.
		alertDialog.setCancelable(false);
		Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setTextSize(20);
		Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		negativeButton.setTextSize(20);
	}          

    /**
     * Day, month and year filter dialog. On apply, filtrDaty joins the chosen parts into a WHERE
     * clause on the separate dzien, miesiac and rok columns.
     */
    private void onButtonFiltrDatyClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.custom_dialog_filtr_daty, null);
		
        spinnerFiltrDzien = dialogView.findViewById(R.id.spinnerFiltrDzien);

        editTextRok=dialogView.findViewById(R.id.editTextRok);
        editTextRok.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	Kalendarz.rokSprawdz(editTextRok, s);                
            }
        });

        // Index 0 is a blank choice, so the spinner position equals the day number, 1 to 31.
        String[] opcje = new String[32];
        opcje[0] = "";
        for (int i = 1; i <= 31; i++) {opcje[i] = String.valueOf(i);}
        ArrayAdapter<String> adapterFiltrDzien = new ArrayAdapter<>(this, R.layout.spinner_item, opcje);
        spinnerFiltrDzien.setAdapter(adapterFiltrDzien);

        spinnerFiltrMiesiac = dialogView.findViewById(R.id.spinnerFiltrMiesiac);
        // As with days, position 0 is blank and positions 1 to 12 equal the month number.
        String[] opcje2={"","Styczeń","Luty","Marzec","Kwiecień","Maj","Czerwiec","Lipiec","Sierpień","Wrzesień","Październik","Listopad","Grudzień"};
        ArrayAdapter<String> adapterFiltrMiesiac = new ArrayAdapter<>(this, R.layout.spinner_item, opcje2);
        spinnerFiltrMiesiac.setAdapter(adapterFiltrMiesiac);

        editTextRok.setText(rokGl);		
		spinnerFiltrMiesiac.setSelection(miesiacGl);		
		spinnerFiltrDzien.setSelection(dzienGl);		

		builder.setView(dialogView)
		.setTitle("Filtr daty:")
		.setPositiveButton("Zastosuj", null)
		.setNegativeButton("Anuluj filtr", (dialog, which) -> {
			// Resets the list to the unfiltered base query and clears the stored year, month and
			// day, so the next opening starts empty.
			cursor = db.rawQuery(strSql+sortowanieSql+typSortowaniaSql,null);
			warunekSql="";
		    int position2 = spinnerFiltrRodzaj.getSelectedItemPosition();
		    if (position2!=0) {
		    	ignoreSelection = true;
		    	spinnerFiltrRodzaj.setSelection(0,false);
		    }
		    wypelnij_dluga_liste();
		    adapterListaDluga.notifyDataSetChanged();
			rokGl="";
			miesiacGl=0;
			dzienGl=0;
			dialog.dismiss();
		});

		AlertDialog alertDialog = builder.create();
		// The positive button is fetched after show(), once it exists. Replacing its listener also
		// stops the automatic dismiss on click.
		alertDialog.show();
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
			String rokStr = editTextRok.getText().toString();
			// An empty year is allowed; filtrDaty then filters on day and/or month alone, or on
			// nothing.
			if (rokStr.isEmpty()) {
				filtrDaty();
				alertDialog.dismiss();
				return;
			}
			// The year must have exactly 4 characters and fall within 1800 to 2200 inclusive. The
			// button has its own handler, so the dialog stays open with the error mark.
			if (rokStr.length() != 4) {
				editTextRok.setError("Wpisz pełny, 4-cyfrowy rok");
				return;
			}
			try {
				// Four characters can still fail to parse, for example "20a4", which the catch
				// below reports.
				int rok = Integer.parseInt(rokStr);
				if (rok < 1800 || rok > 2200) {
					editTextRok.setError("Podaj rok z zakresu 1800–2200");
					return;
				}
				editTextRok.setError(null);
				filtrDaty();
				alertDialog.dismiss();
			} catch (NumberFormatException e) {
				editTextRok.setError("Nieprawidłowy format liczby");
				return;
			}
		});
		alertDialog.setCancelable(false);
		Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setTextSize(20);
		Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		negativeButton.setTextSize(20);
	}

    /**
     * Edit and delete are hidden for holiday, important-day and trading-Sunday rows, judged by the
     * raw rodzaj value stored in the Element. The listener handles edit, delete, view and add.
     */
    private void showPopupMenu(View view , Element element , int position) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.inflate(R.menu.context_menu);
        Menu menu = popupMenu.getMenu();
        
        // force icons to be shown in the popup menu
        try {
            // Reflection reads PopupMenu's private mPopup field and calls setForceShowIcon(true)
            // on it. If any step throws, the stack trace is printed and the menu is still shown.
            Field popup = popupMenu.getClass().getDeclaredField("mPopup");
            popup.setAccessible(true);
            Object menuPopupHelper = popup.get(popupMenu);
            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String rodzajOryginalny = element.getRodzajOryginalny().toString();
        if ("swieto".equals(rodzajOryginalny) || "wazny".equals(rodzajOryginalny) || "niedziela handlowa".equals(rodzajOryginalny)) {
            menu.findItem(R.id.menu_edit).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
        } else {
            menu.findItem(R.id.menu_edit).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
        } 
        
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.menu_edit) {
                String rodzaj = element.getRodzajOryginalny().toString();
                if ("swieto".equals(rodzaj) || "wazny".equals(rodzaj) || "niedziela handlowa".equals(rodzaj)) {
                    new AlertDialog.Builder(ListaActivity.this).
                    setTitle("Błąd").
                    setMessage("Nie można edytować świąt, dni ważnych, ani niedziel handlowych.").
                    setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
                } else {
                    // Edit opens DodajActivity in "edytuj" mode with the row's database id.
                    int id = element.id;
                    Intent intent = new Intent(ListaActivity.this, DodajActivity.class);
                    intent.putExtra("tryb", "edytuj");
                    intent.putExtra("id", id);
                    startActivity(intent);
                    return true;
                }
                // Returning false after the error dialog tells PopupMenu the click was not
                // handled.
                return false;
            } else if (itemId == R.id.menu_delete) {
                // Passes both the list position, used to update lista, and the database id, used
                // for the DELETE.
                usun_z_listy_dlugiej(position , element.id);
                return true;
            } else if (itemId == R.id.menu_pokaz) {

                Intent intent = new Intent(view.getContext(), PokazActivity.class);
                intent.putExtra("id", element.id);
                view.getContext().startActivity(intent);
                return true;
            } else if (itemId == R.id.menu_dodaj) {
                Intent intent = new Intent(ListaActivity.this, DodajActivity.class);
                intent.putExtra("tryb", "dodaj");
                startActivity(intent);
                return true;
            }
            return false;
        });

        popupMenu.show();
    }
    
  
    /**
     * Deletes one entry after confirmation. An out-of-range position does nothing. The built-in
     * kinds are refused by comparing the display label from getRodzaj, not the raw database value.
     * The row is removed from lista directly, so no new query is needed.
     */
    public void usun_z_listy_dlugiej(int position , int idSql) {

        if (position >= 0 && position < lista.size()) {
            String rodzaj = lista.get(position).getRodzaj();
            if ("Święto (wolne)".equals(rodzaj) || "Ważny dzień".equals(rodzaj) || "Niedziela handlowa".equals(rodzaj)){
                new AlertDialog.Builder(this).
                setTitle("Błąd").
                setMessage("Nie można skasować świąt, dni ważnych, ani niedziel handlowych").
                setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                }).show();
            }
            else {
            	    new AlertDialog.Builder(this)
                    .setTitle("Usuń wpis")
                    .setMessage("Czy na pewno chcesz usunąć ten wpis?")
                    .setIcon(android.R.drawable.ic_menu_delete)
                    .setPositiveButton("Tak", (dialog, which) -> {
                        // A separate writable connection is opened and closed for the DELETE,
                        // leaving the static read handle db open for later queries.
                        MyDatabaseHelper dbHelper = new MyDatabaseHelper(getApplicationContext());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();

                        String sql = "DELETE FROM miki WHERE id =" + idSql;
                        db.execSQL(sql);
                        db.close();
                        // position was captured when the menu opened, so it points at the right
                        // row only if lista has not been refilled since.
                        lista.remove(position);
                        adapterListaDluga.notifyDataSetChanged();
                    })
                    .setNegativeButton("Anuluj", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();

            }

        }

    }

    /**
     * This fills lista from the static cursor, which must already be set. On an empty result lista
     * ends up empty, and the cursor is closed here once it has been read.
     */
    public static void wypelnij_dluga_liste() {
    	// today is read once per fill, so every row is compared against the same day.
    	LocalDate today = LocalDate.now();
    	int thisYear = today.getYear();

        lista.clear();
        if (cursor.moveToFirst()) {
            do {
                // -1 stays for an entry without a year, which then gets no number
                int eventYear = -1;
                int idSql = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String opisSql = cursor.getString(cursor.getColumnIndexOrThrow("opis"));
                String opis2Sql = cursor.getString(cursor.getColumnIndexOrThrow("opis2"));
                String dniSql = cursor.getString(cursor.getColumnIndexOrThrow("dni"));
                String dataSql = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                String rodzajSqlOryginalny = cursor.getString(cursor.getColumnIndexOrThrow("rodzaj"));
                String zapas1Sql = cursor.getString(cursor.getColumnIndexOrThrow("zapas1"));
                String rokSQL = cursor.getString(cursor.getColumnIndexOrThrow("rok"));
                String miesiacSQL = cursor.getString(cursor.getColumnIndexOrThrow("miesiac"));
                String dzienSQL = cursor.getString(cursor.getColumnIndexOrThrow("dzien"));

                // rok is read as text; an empty or null value leaves eventYear at -1.
                if (!("".equals(rokSQL)) && (rokSQL!=null)) {
                	eventYear = Integer.parseInt(rokSQL);
                }
            	
                // Display strings come from the Kalendarz helpers. rodzajSql becomes the shown
                // label, while the raw value is kept in Element for the popup-menu checks.
                String rodzajSql=Kalendarz.rodzaje(rodzajSqlOryginalny);
                String dniSql2=Kalendarz.kiedy(dniSql);
                String zapas1Sql2=Kalendarz.godzina(zapas1Sql);
                String dataSql2=Kalendarz.data(dataSql);
                
                // For birthdays and anniversaries with a year, the number shown is the count
                // reached at the next occurrence. If eventYear is 30 years before thisYear, a date
                // still ahead shows 30 and one already past shows 31. On the day itself neither
                // branch runs, so no number is added. miesiac and dzien must form a valid
                // month-day or MonthDay.of throws, and 29 February becomes the 28th in a non-leap
                // year.
                if ((("Urodziny".equals(rodzajSql)) || ("Rocznica".equals(rodzajSql))) && eventYear != -1) {
                    LocalDate eventDate = MonthDay.of(Integer.parseInt(miesiacSQL), Integer.parseInt(dzienSQL)).atYear(thisYear);
                    if (eventDate.isAfter(today)) {
                        rodzajSql = rodzajSql +" ("+(thisYear-eventYear)+")";
                    } else if (eventDate.isBefore(today) ) {
                        rodzajSql = rodzajSql +" ("+(thisYear+1-eventYear)+")";
                    }
                }
                
                // A non-empty opis2 is flagged by appending a black circle to the description.
                if (opis2Sql!=null && !opis2Sql.isEmpty()) {
                	opisSql=opisSql+" \u25CF";
                }
                
                Element element = new Element(idSql, opisSql, dniSql2, dataSql2, zapas1Sql2, rodzajSql, rodzajSqlOryginalny);
                lista.add(element);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Rebuilds the trading-Sunday rows: all existing ones are deleted first, then one row per date
     * in the coming year is inserted, so repeated starts never pile up duplicates. miesiac and
     * dzien go through Kalendarz.dodajZero, as the values filtrDaty compares them against do.
     */
    private void niedziele_handlowe_lista_dluga() {
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String makeEmpty = "DELETE FROM miki WHERE rodzaj ='niedziela handlowa' ";
        db.execSQL(makeEmpty);

        List<LocalDate> upcomingNiedzieleHandlowe = getUpcomingNiedzieleHandlowe();

        for (LocalDate date : upcomingNiedzieleHandlowe) {
            int rok = date.getYear();
            int miesiac = date.getMonthValue();
            int dzien = date.getDayOfMonth();

            // LocalDate.toString gives yyyy-MM-dd, the form the JULIANDAY and strftime calls in
            // the queries read from data.
            String sql = "INSERT INTO miki (opis,data,rodzaj,rok,miesiac,dzien) VALUES " +
                    "('Niedziela Handlowa','" + date.toString() +
                    "','niedziela handlowa','" + Integer.toString(rok) +
                    "','" + Kalendarz.dodajZero(miesiac) +
                    "','" + Kalendarz.dodajZero(dzien) + "')";
            db.execSQL(sql);
        }
        db.close();
    }   
    
    /**
     * Dates from two calendar years are gathered because a one-year window from today spans both.
     * The filter keeps dates from today through the same day next year, inclusive at both ends,
     * and the result is sorted.
     */
    public static List<LocalDate> getUpcomingNiedzieleHandlowe() {
        LocalDate today = LocalDate.now();
        LocalDate oneYearFromNow = today.plusYears(1);

        List<LocalDate> niedzieleHandlowe = new ArrayList<>();
        niedzieleHandlowe.addAll(Kalendarz.getNiedzieleHandlowe(today.getYear()));
        niedzieleHandlowe.addAll(Kalendarz.getNiedzieleHandlowe(today.plusYears(1).getYear()));  // Add for the next year

        return niedzieleHandlowe.stream()
                .filter(date -> !date.isBefore(today) && !date.isAfter(oneYearFromNow))  // Filter from today up to the next year
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Same window as for trading Sundays, applied to the movable holidays and ordered by their
     * dates.
     */
    public static List<Swieto> getUpcomingSwietaRuchome() {
        LocalDate today = LocalDate.now();
        LocalDate oneYearFromNow = today.plusYears(1);

        List<Swieto> swietaRuchome = new ArrayList<>();
        swietaRuchome.addAll(obliczWszystkie(today.getYear()));
        swietaRuchome.addAll(obliczWszystkie(today.plusYears(1).getYear()));  // Add for the next year

        return swietaRuchome.stream()
                .filter(swieto -> !swieto.getData().isBefore(today) && !swieto.getData().isAfter(oneYearFromNow))  // Filter from today up to the next year
                .sorted(Comparator.comparing(Swieto::getData))
                .collect(Collectors.toList());
    }

    /**
     * One Swieto per key of Kalendarz.SWIETA for the given year, in the map's iteration order.
     */
    public static List<Swieto> obliczWszystkie(int rok) {
        List<Swieto> wszystkieSwieta = new ArrayList<>();
        for (String nazwaSwieta : Kalendarz.SWIETA.keySet()) {
            Swieto swieto = Kalendarz.oblicz(nazwaSwieta, rok);
            wszystkieSwieta.add(swieto);
        }
        return wszystkieSwieta;
    }

    /**
     * Updates existing rows rather than inserting. Each upcoming movable holiday rewrites data,
     * rok, miesiac and dzien of every row whose opis equals its name, and a name with no matching
     * row changes nothing. If a name occurs twice in the sorted window, the later date is written
     * last and stays.
     */
    public static void wielkanoc_do_listy_dlugiej(Context ctx) {
        MyDatabaseHelper dbHelper = new MyDatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        List<Swieto> swietaRuchome = getUpcomingSwietaRuchome();

        for (Swieto swieto : swietaRuchome) {
            ContentValues values = new ContentValues();
            values.put("data", swieto.getData().toString());
            values.put("rok", swieto.getRok());
            values.put("miesiac", Kalendarz.dodajZero(swieto.getMiesiac()));
            values.put("dzien", Kalendarz.dodajZero(swieto.getDzien()));

            String selection = "opis=?";
            String[] selectionArgs = { swieto.getNazwa() };
            db.update("miki", values, selection, selectionArgs);
        }
        db.close(); 
    }
    
    /**
     * Rebuilds the query from both spinners and the search box. Sort position 3 replaces any type
     * filter with one that excludes the three built-in kinds and orders by data_dodania. For
     * example, type 6 with sort 1 gives WHERE (rodzaj="Urodziny" OR ...) AND (opis LIKE ...) order
     * by upper(opis), then the direction.
     */
    private void filtrowanie() {
        int position = spinnerFiltrRodzaj.getSelectedItemPosition();
        if (position == 0) {warunekSql = "";}
        if (position == 1) {warunekSql = " WHERE rodzaj=\"Urodziny\" ";}
        if (position == 2) {warunekSql = " WHERE rodzaj=\"Imieniny\" ";}
        if (position == 3) {warunekSql = " WHERE rodzaj=\"Rocznice\" ";}
        if (position == 4) {warunekSql = " WHERE rodzaj=\"swieto\" ";}
        if (position == 5) {warunekSql = " WHERE rodzaj=\"wazny\" ";}
        if (position == 6) {warunekSql = " WHERE (rodzaj=\"Urodziny\" OR rodzaj=\"Imieniny\" OR rodzaj=\"Rocznice\") ";}
        if (position == 7) {warunekSql = " WHERE (rodzaj=\"wazny\" OR rodzaj=\"swieto\") ";}
        if (position == 8) {warunekSql = " WHERE rodzaj=\"niedziela handlowa\" ";}
        if (position == 9) {warunekSql = " WHERE rodzaj=\"Przypomnienie\" ";}
        if (position == 10) {warunekSql = " WHERE (rodzaj=\"Urodziny\" OR rodzaj=\"Imieniny\" OR rodzaj=\"Rocznice\" OR rodzaj=\"Przypomnienie\") ";}
        if (position == 11) {
        	// LocalDate's text form is yyyy-MM-dd, so the LIKE pattern matches data_dodania values
        	// that begin with today's date, whatever follows.
        	String today = String.valueOf(LocalDate.now());
        	warunekSql = " WHERE data_dodania LIKE \""+today+"%\" ";
        	}

        int position2 = spinnerFiltrSortujPo.getSelectedItemPosition();
        if (position2 == 0) {sortowanieSql=" order by dni ";}
        if (position2 == 1) {sortowanieSql=" order by upper(opis) ";}
        if (position2 == 2) {sortowanieSql=" order by upper(rodzaj) ";}
        if (position2 == 3) {
        	sortowanieSql=" order by data_dodania  ";
        	warunekSql = "  WHERE rodzaj<>\"swieto\" AND rodzaj<>\"wazny\" AND rodzaj<>\"niedziela handlowa\" ";
        }
        
        // The current search text is applied together with the type filter.
        String wyrazenie = editTextSzukaj.getText().toString().replace("'", "''");
        // At type position 0 warunekSql is empty, so the search clause opens the WHERE itself.
        String prefix = warunekSql.contains("WHERE") ? " AND " : " WHERE ";
        szukajSql = " (opis LIKE '%"+wyrazenie+"%' OR opis2 LIKE '%"+wyrazenie+"%') ";
        
        cursor = db.rawQuery(strSql+warunekSql+prefix+szukajSql+sortowanieSql+typSortowaniaSql,null);
        wypelnij_dluga_liste();
        adapterListaDluga.notifyDataSetChanged();	
    }
    

    /**
     * Builds a WHERE clause from day, month and year, joining with AND only the parts that are
     * set. The blank spinner entry arrives from dodajZero as "00" and is treated as not set. For
     * example, day 5, no month and a typed year give WHERE dzien=<day> AND rok=<year>.
     */
    private void filtrDaty() {					
		String rok = editTextRok.getText().toString();
		String miesiac = Kalendarz.dodajZero(spinnerFiltrMiesiac.getSelectedItemPosition());
		String dzien = Kalendarz.dodajZero(spinnerFiltrDzien.getSelectedItemPosition());	

        if ("00".equals(miesiac)) {miesiac="";}
        if ("00".equals(dzien)) {dzien="";}
        String warunek="";
        
        // The branches cover all seven combinations of set parts; with none set, warunek stays
        // empty and every row is shown.
        if (!dzien.isEmpty()) {
        	warunek=" WHERE dzien='"+dzien+"' ";
            if (!miesiac.isEmpty()) {
            	warunek=warunek+" AND miesiac='"+miesiac+"' ";
            	if (!rok.isEmpty()) {
                	warunek=warunek+" AND rok='"+rok+"' ";
                }
            }
        	else if (!rok.isEmpty()) {
            	warunek=warunek+" AND rok='"+rok+"' ";
            }
        }
        else if (!miesiac.isEmpty()) {
        	warunek=" WHERE miesiac='"+miesiac+"' ";
            if (!rok.isEmpty()) {
            	warunek=warunek+" AND rok='"+rok+"' ";
            }
        }
        else if (!rok.isEmpty()) {
        		warunek=" WHERE rok='"+rok+"' ";
        }

        warunekSql=warunek;
        // Replaces any type, range or search condition: only the date parts and the current sort
        // are applied.
        cursor = db.rawQuery(strSql+warunekSql+sortowanieSql+typSortowaniaSql,null);
	    int position2 = spinnerFiltrRodzaj.getSelectedItemPosition();
	    if (position2!=0) {
	    	ignoreSelection = true;
	    	spinnerFiltrRodzaj.setSelection(0,false);
	    }
        wypelnij_dluga_liste();
        adapterListaDluga.notifyDataSetChanged();	
        // The values are stored after the query runs, so the dialog reopens with the filter just
        // applied.
        rokGl=rok;
        miesiacGl=spinnerFiltrMiesiac.getSelectedItemPosition();
        dzienGl=spinnerFiltrDzien.getSelectedItemPosition();
    }
    
}
