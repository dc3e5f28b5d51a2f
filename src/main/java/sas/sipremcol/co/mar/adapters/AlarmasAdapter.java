/*
 * Shows one string per row in item_alarma and, when a listener is given, reports taps with the
 * row's text and position. The list is replaced whole through setAlarmas. A null list, in the
 * constructor or the setter, becomes an empty one, so getItemCount and binding never see null.
 */
package sas.sipremcol.co.mar.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;

/**
 * Últimas alarmas de un suministro (descripciones, la más reciente primero). El listener puede
 * ser nulo: entonces las filas no responden al toque.
 */
public class AlarmasAdapter extends RecyclerView.Adapter<AlarmasAdapter.AlarmaViewHolder> {

    public interface ListenerClickAlarma {
        void clickAlarma(String alarma, int posicion);
    }

    private ArrayList<String> alarmas;
    /**
     * Final, so every row shares the same listener for the adapter's life, and a null one can't be
     * added later.
     */
    private final ListenerClickAlarma listener;

    public AlarmasAdapter(ArrayList<String> alarmas, ListenerClickAlarma listener) {
        this.alarmas = alarmas != null ? alarmas : new ArrayList<>();
        this.listener = listener;
    }

    @NonNull
    @Override
    public AlarmaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarma, parent, false);
        return new AlarmaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmaViewHolder holder, int position) {
        holder.txtAlarma.setText(alarmas.get(position));
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than captured at bind time, because rows
                // can move after binding. NO_POSITION, while a row is being removed, is skipped.
                int posicion = holder.getAdapterPosition();
                if (posicion != RecyclerView.NO_POSITION) {
                    listener.clickAlarma(alarmas.get(posicion), posicion);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return alarmas.size();
    }

    public void setAlarmas(ArrayList<String> alarmas) {
        // The list is kept by reference, not copied, so later edits by the caller show only after
        // another notify call.
        this.alarmas = alarmas != null ? alarmas : new ArrayList<>();
        notifyDataSetChanged();
    }

    static class AlarmaViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtAlarma;

        AlarmaViewHolder(@NonNull View itemView) {
            super(itemView);
            txtAlarma = itemView.findViewById(R.id.txt_alarma);
        }
    }
}
