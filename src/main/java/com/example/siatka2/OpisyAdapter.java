package com.example.siatka2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// Adapter do wyświetlania opisów/elementów listy w RecyclerView
public class OpisyAdapter extends RecyclerView.Adapter<OpisyAdapter.ViewHolder> {

    // Lista opisów (tekstów) przekazywana do adaptera - UWAGA: modyfikowana bezpośrednio w removeItem()
    private final List<String> lista;
    // Listener do obsługi kliknięć na elementy
    private final OnItemClickListener listener;
    // Pozycja aktualnie zaznaczonego elementu
    private int selectedPosition = -1;

    // Konstruktor: przyjmuje listę danych i listener kliknięć
    public OpisyAdapter(List<String> lista, OnItemClickListener listener) {
        // The list is kept by reference, not copied, so removeItem changes the caller's list too
        // and the caller sees the shorter list.
        this.lista = lista;
        this.listener = listener;
    }

    // Ustawienie zaznaczonej pozycji i odświeżenie widoku
    public void setSelectedPosition(int position) {
        // Any int is stored as is; -1 means nothing is selected, and positions past the end never
        // match in onBindViewHolder, so no row is highlighted.
        selectedPosition = position;
        notifyDataSetChanged(); // odświeża cały RecyclerView
    }

    // Metoda do usunięcia elementu z listy
    public void removeItem(int position) {
        // Out-of-range positions are ignored silently, with no notification and no change to the
        // selection.
        if (position >= 0 && position < lista.size()) {
            lista.remove(position); // usuń element z wewnętrznej listy
            // Must follow the list removal so RecyclerView sees the new size when it asks for the
            // count.
            notifyItemRemoved(position); // powiadom RecyclerView o usunięciu

            // Aktualizacja zaznaczonej pozycji po usunięciu:
            if (position == selectedPosition) {
                // Shifting the index keeps the highlight on the same text; with selection at 3,
                // removing 1 moves it to 2.
                selectedPosition = -1; // usunięty element był zaznaczony - wyzeruj zaznaczenie
            } else if (position < selectedPosition) {
                selectedPosition--; // element usunięto przed zaznaczonym - przesuwamy indeks zaznaczenia o 1
            }
        }
    }

    // Tworzenie ViewHolder-a, czyli obiektu przechowującego widoki elementu listy
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Tworzymy widok na podstawie layoutu (np. prosty layout z jednym TextView)
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        return new ViewHolder(view); // zwracamy holder z tym widokiem
    }

    // Metoda wywoływana, by "zbindować" dane do widoku o danej pozycji
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured when the row is bound; the click handler below asks the holder for
        // the row's current position, which changes when a row above it is removed.
        String item = lista.get(position); // pobieramy tekst elementu
        holder.textView.setText(item); // ustawiamy tekst na TextView

        // Ustawiamy tło zaznaczonego elementu
        if (position == selectedPosition) {
            // kolor zaznaczonego elementu
            holder.itemView.setBackgroundColor(Color.parseColor("#FFE0B2")); // pomarańczowe tło
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT); // normalne tło
        }

        // Obsługa kliknięcia na element listy
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item); // wywołaj listener z tekstem elementu
            // Runs after the listener, so the listener still sees the old selection.
            setSelectedPosition(holder.getAdapterPosition()); // zaznacz kliknięty element i odśwież widok
        });
    }

    // Liczba elementów listy
    @Override
    public int getItemCount() {
        return lista.size();
    }

    // Interfejs do obsługi kliknięcia na element
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    // ViewHolder - przechowuje referencje do widoków wewnątrz elementu listy
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView; // pole tekstowe do wyświetlenia opisu

        public ViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView id inside simple_list_item_activated_1; changing the layout in
            // onCreateViewHolder needs a matching id here.
            textView = itemView.findViewById(android.R.id.text1); // szukamy TextView w layoutcie
        }
    }
}
