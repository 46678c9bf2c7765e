/*
 * Shows each HourItem as a checkbox in a RecyclerView and persists every toggle three ways: into
 * the item, as an hour_<label> boolean in the MojeUstawienia preferences, and into AppConfig.
 * HourlyWorker reads that preference to decide whether to notify in that hour. The list is held by
 * reference, so the caller and the adapter share the same items.
 */
package com.example.siatka2;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HoursAdapter extends RecyclerView.Adapter<HoursAdapter.HourViewHolder> {

    private final List<HourItem> hours;

    public HoursAdapter(List<HourItem> hours) {
        this.hours = hours;
    }

    @NonNull
    @Override
    public HourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hour, parent, false);
        return new HourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HourViewHolder holder, int position) {
        HourItem item = hours.get(position);

        //ZAPOBIEGA BUGOM I ZAWSZE USTAWIA WLASCIWY STAN
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isChecked());

        holder.checkBox.setText(item.getHour());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Zapisujemy stan w HourItem, SharedPreferences i AppConfig
            item.setChecked(isChecked);


            String hourKey = "hour_" + item.getHour();
            SharedPreferences prefs = holder.itemView.getContext()
                    .getSharedPreferences("MojeUstawienia", android.content.Context.MODE_PRIVATE);
            // The key text must match the form HourlyWorker builds, so a label "9:00" gives
            // hour_9:00. apply() writes asynchronously.
            prefs.edit().putBoolean(hourKey, isChecked).apply();

            AppConfig.setValue(hourKey, isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    static class HourViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        HourViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkboxHour);
        }
    }
}
