/*
 * Shows a RecyclerView list of irregularity types, each row with its description and, when it is
 * not blank, its observation. The adapter holds the list itself: adding, removing and replacing
 * change that list and send the matching notify call, and screens read it back through
 * getTipoIrregularidades. A long press hands the row's current item and position to the registered
 * listener.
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
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.TipoIrregularidad;

/**
 * Lista de tipos de irregularidad elegidos para una orden o una petición: descripción y la
 * observación del técnico. Un tipo (por su id) solo puede estar una vez en la lista.
 */
public class TipoIrregularidadesAdapter extends RecyclerView.Adapter<TipoIrregularidadesAdapter.TipoIrregularidadViewHolder> {

    /**
     * Registered through setListenerLongClickItem; until one is set, long presses are not
     * consumed.
     */
    public interface ListenerLongClickItem {
        void longClickItem(TipoIrregularidad item, int position);
    }

    private ArrayList<TipoIrregularidad> tipoIrregularidades;
    private ListenerLongClickItem listenerLongClickItem;

    public TipoIrregularidadesAdapter(ArrayList<TipoIrregularidad> tipoIrregularidades) {
        // A null list becomes an empty one, so getItemCount and the other methods never meet null.
        this.tipoIrregularidades = tipoIrregularidades != null ? tipoIrregularidades : new ArrayList<>();
    }

    @NonNull
    @Override
    public TipoIrregularidadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tipo_irregularidad, parent, false);
        return new TipoIrregularidadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TipoIrregularidadViewHolder holder, int position) {
        TipoIrregularidad tipoIrregularidad = tipoIrregularidades.get(position);
        holder.txtDescripcion.setText(tipoIrregularidad.getDescripcion());

        String observacion = tipoIrregularidad.getObservacion();
        // Rows are recycled, so both branches set visibility: without the VISIBLE branch, a row
        // once bound to a blank observation would stay hidden when reused for one that has text.
        if (observacion == null || observacion.trim().isEmpty()) {
            holder.txtObservacion.setVisibility(View.GONE);
        } else {
            holder.txtObservacion.setVisibility(View.VISIBLE);
            holder.txtObservacion.setText(observacion);
        }

        holder.itemView.setOnLongClickListener(v -> {
            // The position is read when the press happens rather than taken from the bound
            // position, because inserts and removals shift items after binding. NO_POSITION
            // appears while the row is being removed; returning false leaves that press
            // unconsumed.
            int posicion = holder.getAdapterPosition();
            if (listenerLongClickItem == null || posicion == RecyclerView.NO_POSITION) {
                return false;
            }
            listenerLongClickItem.longClickItem(tipoIrregularidades.get(posicion), posicion);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return tipoIrregularidades.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it reach the
     * RecyclerView only if the caller also sends a notify call.
     */
    public ArrayList<TipoIrregularidad> getTipoIrregularidades() {
        return tipoIrregularidades;
    }

    public void setTipoIrregularidades(ArrayList<TipoIrregularidad> tipoIrregularidades) {
        this.tipoIrregularidades = tipoIrregularidades != null ? tipoIrregularidades : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Agrega el tipo al final de la lista.
     *
     * @return false si ya había un tipo con el mismo id (no se agrega)
     */
    public boolean addTipoIrregularidad(TipoIrregularidad tipoIrregularidad) {
        // Duplicates are judged by id only: with id 3 already listed, adding another id 3 with a
        // different observation returns false and leaves the list unchanged.
        if (estaEnElArray(tipoIrregularidad.getId())) {
            return false;
        }
        tipoIrregularidades.add(tipoIrregularidad);
        // The new item is the last one, so its index is size minus one; a list that had 2 items
        // reports an insertion at index 2.
        notifyItemInserted(tipoIrregularidades.size() - 1);
        return true;
    }

    public void eliminarTipoIrregularidad(int posicion) {
        // Out-of-range positions, such as a stale one held by a listener, are ignored instead of
        // throwing.
        if (posicion < 0 || posicion >= tipoIrregularidades.size()) {
            return;
        }
        tipoIrregularidades.remove(posicion);
        notifyItemRemoved(posicion);
    }

    /**
     * @return true si la lista tiene un tipo de irregularidad con ese id
     */
    public boolean estaEnElArray(int id) {
        // Linear scan that stops at the first matching id.
        for (TipoIrregularidad tipoIrregularidad : tipoIrregularidades) {
            if (tipoIrregularidad.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public void setListenerLongClickItem(ListenerLongClickItem listenerLongClickItem) {
        this.listenerLongClickItem = listenerLongClickItem;
    }

    static class TipoIrregularidadViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtDescripcion;
        private final TextView txtObservacion;

        /**
         * Both TextViews are looked up once per holder, so onBindViewHolder only sets text and
         * visibility.
         */
        TipoIrregularidadViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDescripcion = itemView.findViewById(R.id.txt_descripcion_irregularidad);
            txtObservacion = itemView.findViewById(R.id.txt_observacion_irregularidad);
        }
    }
}
