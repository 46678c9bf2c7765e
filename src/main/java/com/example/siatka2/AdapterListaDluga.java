/*
 * Shows a list of Element objects as rows inflated from item_lista, each filling description,
 * days, date, time and kind text from the matching element. The kind label gets a background
 * colour from Kalendarz.kolory, and rows alternate between two background colours. A long press on
 * a row is reported to the listener with the row's adapter position. The constructor keeps the
 * given list itself, so the adapter shows that list's current contents.
 */
package com.example.siatka2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterListaDluga extends RecyclerView.Adapter<AdapterListaDluga.ViewHolder> {

    private List<Element> dane;
    private Context context;
    /**
     * May be null; the long-press handler checks for null before calling it.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public AdapterListaDluga(Context context, List<Element> dane, OnItemClickListener listener) {
        this.dane = dane;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista, parent, false);
        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position comes from RecyclerView and is always below getItemCount, so it is a valid
        // index into dane.
        Element e = dane.get(position);
        holder.textOpis.setText(e.opis);
        holder.textZaDni.setText(e.zaDni);
        holder.textData.setText(e.data);
        holder.textGodzina.setText(e.godzina);
        holder.textRodzaj.setText(e.rodzaj);

        // Ustaw kolor tła dla rodzaj
        String rodzajOryginalny = e.getRodzajOryginalny();
        // The colour is looked up from the element's original kind value, not from the rodzaj text
        // shown in the label.
        int kolor = Kalendarz.kolory(context, rodzajOryginalny);
        holder.textRodzaj.setBackgroundColor(kolor);

        // Alternating row colors
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#F0F8FF"));
        }
    }

    @Override
    public int getItemCount() {
        return dane.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textId, textOpis, textZaDni, textData, textGodzina, textRodzaj;

        public ViewHolder(View v, final OnItemClickListener listener) {
            super(v);
            textOpis = v.findViewById(R.id.textOpis);
            textZaDni = v.findViewById(R.id.textZaDni);
            textData = v.findViewById(R.id.textData);
            textGodzina = v.findViewById(R.id.textGodzina);
            textRodzaj = v.findViewById(R.id.textRodzaj);

            // Returning true consumes the long press, so no ordinary click is also fired.
            // getAdapterPosition may be -1 if the row was removed before the press.
            v.setOnLongClickListener(v1 -> {
                if (listener != null) {
                    listener.onItemLongClick(v1, getAdapterPosition());
                }
                return true;
            });
        }
    }
}
