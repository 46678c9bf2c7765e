package com.example.siatka2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter dla siatki kalendarza (RecyclerView).
 * Obsługuje:
 * - Wyświetlanie dni miesiąca.
 * - Kolorowanie kratek (np. nagłówki, dni bieżące).
 * - Obsługę zdarzeń (kliknięcie Tap, Long Tap).
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    // Listy dat do kolorowania kratek (cache z bazy)
    private List<LocalDate> urodzinyDates = new ArrayList<>();
    /**
     * Each list holds dates for the currently shown year and month only; setYearMonth clears and
     * refills all of them, and onBindViewHolder looks a cell's date up with contains().
     */
    private List<LocalDate> imieninyDates = new ArrayList<>();
    private List<LocalDate> roczniceDates = new ArrayList<>();
    private List<LocalDate> przypomnienieDates = new ArrayList<>();
    private List<LocalDate> swietoDates = new ArrayList<>();
    private List<LocalDate> waznyDates = new ArrayList<>();
    private List<LocalDate> niedzielaDates = new ArrayList<>();

    /**
     * Grid cells as text: the first 7 are weekday headers, and cells that don't parse as an
     * integer are drawn blank and are not clickable.
     */
    private List<String> items;
    private Context context;
    public TextView tekstData;
    /**
     * -1 means no cell is selected; the tap handlers set this directly and then refresh every
     * cell.
     */
    private int selectedPosition = -1; // Pozycja wybranej kratki
    private int year;
    private int month;

    public MyAdapter(Context context, List<String> items, TextView tekstData, int year, int month) {
        this.context = context;
        this.items = items;
        this.tekstData = tekstData;
        this.year = year;
        this.month = month;
    }

    /**
     * Interfejs nasłuchiwania zdarzeń z kratki.
     */
    public interface OnItemClickListener {
        /**
         * Obsługa pojedynczego kliknięcia.
         */
        void onItemClick(int position, String item, int action, View view);
        
        /**
         * Obsługa długiego przytrzymania.
         */
        void onItemLongClick(int position, String item, View view);
    }

    /**
     * Belongs to this adapter, so a closed screen is not kept by the listener it set.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Zaznacza wybraną kratkę i odświeża widok.
     */
    public void selectItem(int position) {
        // The old position is kept so both the previous and the new cell get redrawn; otherwise
        // the old selection frame would stay visible.
        int previousSelected = selectedPosition;
        selectedPosition = position;
        
        // -1 means nothing was selected before, so there is no old cell to refresh.
        if (previousSelected != -1) {
            notifyItemChanged(previousSelected);
        }
        notifyItemChanged(selectedPosition);
    }

    /**
     * Zaznacza kratkę o danym numerze dnia.
     */
    public void selectItemByDay(int day) {
        // Finds the first cell whose text equals the day number; headers and blank cells throw
        // NumberFormatException and are skipped. If no cell matches, the selection stays as it
        // was.
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            try {
                int itemNumber = Integer.parseInt(item);
                if (itemNumber == day) {
                    selectItem(i);
                    return;
                }
            } catch (NumberFormatException ignored) {}
        }
    }

    /**
     * Zmienia wyświetlany rok i miesiąc.
     * Ładuje z bazy listy dat do kolorowania (urodziny, święta itp.).
     */
    public void setYearMonth(int year, int month) {
        // year and month must be set before the rows are read, because every date below is built
        // from this.year and this.month instead of the year stored in the row.
        this.year = year;
        this.month = month;

        // Czyszczenie list cache
        urodzinyDates.clear();
        imieninyDates.clear();
        roczniceDates.clear();
        przypomnienieDates.clear();
        swietoDates.clear();
        waznyDates.clear();
        niedzielaDates.clear();

        // These two calls run before the query for the chosen year, so the rows they produce for
        // that year are part of what is read below.
        Kalendarz.niedziele_handlowe(context, year);
        Kalendarz.wielkanoc(context, year);

        MyDatabaseHelper dbHelper = new MyDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Pobieranie zdarzeń z danego miesiąca (tabela "miki")
        Cursor cursor = db.rawQuery("SELECT * FROM miki where miesiac='" + Kalendarz.dodajZero(month) + "'", null);

        // Each row is mapped to a date in the shown month. 29 February falls on 28 February in a
        // year that is not a leap year.
        if (cursor.moveToFirst()) {
            do {
                String rodzajBaza = cursor.getString(cursor.getColumnIndexOrThrow("rodzaj"));
                String dzienBaza = cursor.getString(cursor.getColumnIndexOrThrow("dzien"));
                String rokBaza = cursor.getString(cursor.getColumnIndexOrThrow("rok"));
                String usunBaza = cursor.getString(cursor.getColumnIndexOrThrow("usun"));

                // An empty or null rok counts as 0, so rows with no year pass every "<= year"
                // check and show up in every year.
                int yearFromDb = 0;
                if (rokBaza != null && !"".equals(rokBaza)) {
                    yearFromDb = Integer.parseInt(rokBaza);
                }

                // Logika cyklicznych zdarzeń - dodawanie do list
                if ("Urodziny".equals(rodzajBaza)) {
                    // Birthdays and anniversaries repeat every year from the stored year on;
                    // earlier years don't show them.
                    if (yearFromDb <= this.year) {
                        urodzinyDates.add(MonthDay.of(this.month, Integer.parseInt(dzienBaza)).atYear(this.year));
                    }
                } else if ("Imieniny".equals(rodzajBaza)) {
                    imieninyDates.add(MonthDay.of(this.month, Integer.parseInt(dzienBaza)).atYear(this.year));
                } else if ("Rocznice".equals(rodzajBaza)) {
                    if (yearFromDb <= this.year) {
                        roczniceDates.add(MonthDay.of(this.month, Integer.parseInt(dzienBaza)).atYear(this.year));
                    }
                } else if ("Przypomnienie".equals(rodzajBaza) && "tak".equals(usunBaza)) {
                    if (yearFromDb == this.year) {
                        przypomnienieDates.add(MonthDay.of(this.month, Integer.parseInt(dzienBaza)).atYear(this.year));
                    }
                } else if ("Przypomnienie".equals(rodzajBaza) && "nie".equals(usunBaza)) {
                    if (yearFromDb <= this.year) {
                        przypomnienieDates.add(MonthDay.of(this.month, Integer.parseInt(dzienBaza)).atYear(this.year));
                    }
                } else if ("swieto".equals(rodzajBaza)) {
                    swietoDates.add(MonthDay.of(this.month, Integer.parseInt(dzienBaza)).atYear(this.year));
                } else if ("wazny".equals(rodzajBaza)) {
                    waznyDates.add(MonthDay.of(this.month, Integer.parseInt(dzienBaza)).atYear(this.year));
                } else if ("niedziela handlowa".equals(rodzajBaza)) {
                    niedzielaDates.add(MonthDay.of(this.month, Integer.parseInt(dzienBaza)).atYear(this.year));
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database, and notifyDataSetChanged comes last so cells
        // are only redrawn once all lists are filled.
        cursor.close();
        db.close();
        notifyDataSetChanged(); // Odśwież widok
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Ustawia wygląd (kolory, tło) i zdarzenia dla konkretnej kratki.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String item = items.get(position);
        holder.textView.setText(item);
        holder.textView.setTextColor(Color.BLACK);
        holder.textView.setTypeface(null, android.graphics.Typeface.NORMAL);

        // Stylizacja nagłówków dni tygodnia (pierwszy wiersz)
        if (position < 7) {
            holder.textView.setTypeface(null, android.graphics.Typeface.BOLD);
        } else {
            // Kolorowanie sobót i niedziel
            int column = position % 7;
            if (column == 6) { // Niedziela
                holder.textView.setTextColor(Color.RED);
            } else if (column == 5) { // Sobota
                holder.textView.setTextColor(Color.BLUE);
            }
        }

        // Sprawdzanie czy w kratce jest liczba (dzień)
        int day;
        // The colour and text style were reset above because recycled views keep the previous
        // cell's styling.
        try {
            day = Integer.parseInt(item);
        } catch (NumberFormatException e) {
            // Jeśli to nie liczba (np. pusta lub nagłówek), rysuj standardowe tło
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(Color.WHITE);
            backgroundDrawable.setCornerRadius(16);
            backgroundDrawable.setStroke(2, Color.LTGRAY);
            holder.textView.setBackground(backgroundDrawable);
            return;
        }

        // Ustalenie pełnej daty dla tej kratki
        LocalDate currentDate = LocalDate.of(year, month, day);

        // Wczytanie ustawień kolorów (co pokazywać)
        SharedPreferences prefs = context.getSharedPreferences("MojeUstawienia", Context.MODE_PRIVATE);
        List<Integer> colors = new ArrayList<>();

        boolean czyUrodziny = prefs.getBoolean("Urodziny", true);
        boolean czyImieniny = prefs.getBoolean("Imieniny", true);
        boolean czyRocznice = prefs.getBoolean("Rocznice", true);
        boolean czyWazny = prefs.getBoolean("WaznyDzien", true);
        boolean czySwieta = prefs.getBoolean("Swieto", true);
        boolean czyNiedzieleHandlowe = prefs.getBoolean("NiedzieleHandlowe", true);
        boolean czyPrzypomnienie = prefs.getBoolean("Przypomnienie", true);

        // Dodawanie kolorów jeśli w ten dzień jest jakieś zdarzenie
        if (czyUrodziny && urodzinyDates.contains(currentDate)) {
            colors.add(ContextCompat.getColor(context, R.color.urudziny));
        }
        if (czyImieniny && imieninyDates.contains(currentDate)) {
            colors.add(ContextCompat.getColor(context, R.color.imieniny));
        }
        if (czyRocznice && roczniceDates.contains(currentDate)) {
            colors.add(ContextCompat.getColor(context, R.color.rocznica));
        }
        if (czyWazny && waznyDates.contains(currentDate)) {
            colors.add(ContextCompat.getColor(context, R.color.wazny));
        }
        if (czySwieta && swietoDates.contains(currentDate)) {
            colors.add(ContextCompat.getColor(context, R.color.swieto));
        }
        if (czyNiedzieleHandlowe && niedzielaDates.contains(currentDate)) {
            colors.add(ContextCompat.getColor(context, R.color.niedziela_handlowa));
        }
        if (czyPrzypomnienie && przypomnienieDates.contains(currentDate)) {
            colors.add(ContextCompat.getColor(context, R.color.przypomnienie));
        }

        // Jeśli brak kolorów, daj białe tło
        if (colors.isEmpty()) {
            colors.add(Color.WHITE);
        }

        // Tworzenie wielokolorowego tła (jeśli np. jednego dnia są urodziny i święto)
        MultiColorDrawable drawable = new MultiColorDrawable(colors);
        drawable.setCornerRadius(16);

        // Oznaczanie dzisiejszego dnia czerwoną obwódką
        if (day == LocalDate.now().getDayOfMonth() &&
                month == LocalDate.now().getMonthValue() &&
                year == LocalDate.now().getYear()) {
            drawable.setStroke(Color.RED, 6);
        } else if (position == selectedPosition) {
            // Oznaczanie wybranego dnia (czarna pogrubiona obwódka)
            drawable.setStroke(Color.BLACK, 6);
        } else {
            // Zwykła obwódka
            drawable.setStroke(Color.LTGRAY, 2);
        }

        holder.textView.setBackground(drawable);

        // Ponowne ustawienie koloru tekstu dla niedziel/sobót
        int column = position % 7;
        if (column == 6) { // Niedziela
            holder.textView.setTextColor(Color.RED);
        } else if (column == 5) { // Sobota
            holder.textView.setTextColor(Color.BLUE);
        } else {
            holder.textView.setTextColor(Color.BLACK);
        }

        // Obsługa dotknięcia zwykłego (Tap)
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not taken from the bind, because the
            // holder may have been rebound or moved since then.
            int position1 = holder.getAdapterPosition();
            if (position1 != RecyclerView.NO_POSITION) {
                String item1 = items.get(position1);
                // Reaguj tylko na liczby (dni)
                if (item1.matches("\\d+")) {
                    selectedPosition = position1;
                    // The whole grid is redrawn, so the old selection frame goes away as well.
                    notifyDataSetChanged(); // Odśwież, by pokazać obwódkę zaznaczenia
                    if (listener != null) {
                        listener.onItemClick(position1, item1, -1, v);
                    }
                }
            }
        });

        // Obsługa długiego przytrzymania (Long Tap)
        holder.itemView.setOnLongClickListener(v -> {
            int position1 = holder.getAdapterPosition();
            if (position1 != RecyclerView.NO_POSITION) {
                String item1 = items.get(position1);
                // Reaguj tylko na liczby
                if (!item1.matches("\\d+")) {
                    // Returning false lets a long press on a non-day cell go unhandled.
                    return false;
                }
                selectedPosition = position1;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemLongClick(position1, item1, v);
                }
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text1);
        }
    }
}
