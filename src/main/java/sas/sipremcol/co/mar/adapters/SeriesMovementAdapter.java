/*
 * Binds each serial movement's serial and article code to a row. The list is replaced whole
 * through setMovements and redrawn with notifyDataSetChanged. A null list, in the constructor or
 * the setter, becomes an empty one, so counting and binding never see null.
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
import sas.sipremcol.co.mar.models.forAdapters.SerieMovement;

/**
 * Series de una notificación de movimiento: la serie y el código del artículo.
 */
public class SeriesMovementAdapter extends RecyclerView.Adapter<SeriesMovementAdapter.SerieMovementViewHolder> {

    private ArrayList<SerieMovement> movements;

    public SeriesMovementAdapter(ArrayList<SerieMovement> movements) {
        // Kept by reference, not copied, so edits by the caller show only after a notify call.
        this.movements = movements != null ? movements : new ArrayList<>();
    }

    @NonNull
    @Override
    public SerieMovementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serie_movement, parent, false);
        return new SerieMovementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SerieMovementViewHolder holder, int position) {
        SerieMovement movement = movements.get(position);
        holder.txtSerie.setText(movement.getSerie());
        // The code goes through String.valueOf so that a number isn't taken as a string resource
        // id.
        holder.txtCodigo.setText(String.valueOf(movement.getCodarticulo()));
    }

    @Override
    public int getItemCount() {
        return movements.size();
    }

    public void setMovements(ArrayList<SerieMovement> movements) {
        this.movements = movements != null ? movements : new ArrayList<>();
        // A full refresh, because no per-row diff is worked out when the list is swapped.
        notifyDataSetChanged();
    }

    static class SerieMovementViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtSerie;
        private final TextView txtCodigo;

        SerieMovementViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSerie = itemView.findViewById(R.id.txt_serie);
            txtCodigo = itemView.findViewById(R.id.txt_codigo_articulo_serie);
        }
    }
}
