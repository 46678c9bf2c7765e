package com.example.siatka2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.List;

/**
 * Adapter dla listy zdarzeń (RecyclerView).
 * Odpowiada za wyświetlanie wierszy listy na podstawie listy obiektów EventItem.
 */
public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyViewHolder> {

    private List<EventItem> data; // Dane do wyświetlenia
    private Context context;

    // Interfejs komunikacyjny do obsługi kliknięć
    public interface OnItemClickListener {
        void onItemClick(View view, int position); // Krótkie kliknięcie
        void onItemLongClick(View view, int position); // Długie przytrzymanie
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * ViewHolder przechowuje referencje do widoków wiersza,
     * aby uniknąć kosztownego szukania ich co chwilę przy przewijaniu.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The listener is taken when the holder is created, so setOnItemClickListener has to be
         * called before the list is shown, or the tap handler stays null.
         */
        TextView textOpis;   // Opis zdarzenia
        TextView textRodzaj; // Kategoria (kolorowe tło)
        TextView textGodzina;// Godzina

        public MyViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            textOpis = itemView.findViewById(R.id.textOpis);
            textRodzaj = itemView.findViewById(R.id.textRodzaj);
            textGodzina = itemView.findViewById(R.id.textGodzina);

            // Obsługa kliknięć wewnątrz ViewHoldera
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
                    // is updating; the listener is given that value as it is.
                    listener.onItemClick(view, getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(view -> {
                if (listener != null) {
                    listener.onItemLongClick(view, getAdapterPosition());
                }
                return true;
            });
        }
    }

    public MyListAdapter(Context context, List<EventItem> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(view, listener);
    }

    /**
     * Wiąże dane (pozycja) z widokiem (kontrolkami).
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EventItem item = data.get(position);
        
        // Ustawienie tekstów
        holder.textOpis.setText(item.getOpis());

        // Pobranie oryginalnego rodzaju (np. "Urodziny") do kolorowania
        String originalRodzaj = item.getRodzajOryginalny();

        // Ustawienie koloru tła kategorii
        holder.textRodzaj.setBackgroundColor(Kalendarz.kolory(context, originalRodzaj));

        // Ustawienie tekstu kategorii i godziny
        holder.textRodzaj.setText(item.getRodzaj());
        holder.textGodzina.setText(item.getGodzina());

        // Obsługa długiego przytrzymania (zastępuje obsługę ustawioną w ViewHolderze)
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, position);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void selectItemByDate(LocalDate date) {
    }

    public void selectItemByDay(int day) {
    }
}
