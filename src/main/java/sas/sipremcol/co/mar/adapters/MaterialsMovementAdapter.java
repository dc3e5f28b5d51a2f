/*
 * Binds each material's description, reference and article code to a row. The same movement label
 * is added to every row, fixed when the adapter is built. The label's visibility is set on every
 * bind, so recycled rows never keep a label from another state. A null list becomes an empty one,
 * and setMovements swaps the whole list.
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
import sas.sipremcol.co.mar.models.forAdapters.MaterialMovement;

/**
 * Materiales de una notificación de movimiento. movementType es el tipo_mov del movimiento:
 * 1 entrada, 2 salida; con otro valor no se muestra el tipo.
 */
public class MaterialsMovementAdapter extends RecyclerView.Adapter<MaterialsMovementAdapter.MaterialMovementViewHolder> {

    private ArrayList<MaterialMovement> movements;
    /**
     * Final, so every row shows the same label for the adapter's life; a different type needs a
     * new adapter.
     */
    private final int movementType;

    public MaterialsMovementAdapter(ArrayList<MaterialMovement> movements, int movementType) {
        this.movements = movements != null ? movements : new ArrayList<>();
        this.movementType = movementType;
    }

    @NonNull
    @Override
    public MaterialMovementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_movement, parent, false);
        return new MaterialMovementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialMovementViewHolder holder, int position) {
        MaterialMovement movement = movements.get(position);
        holder.txtDescripcion.setText(movement.getDescripcion());
        holder.txtReferencia.setText(movement.getReferencia());
        // Converting to text keeps a numeric code from being read by setText(int) as a string
        // resource id.
        holder.txtCodigo.setText(String.valueOf(movement.getCodarticulo()));

        switch (movementType) {
            case 1:
                // Visibility is set again in each branch, because a recycled view may have been
                // hidden before.
                holder.txtTipoMovimiento.setVisibility(View.VISIBLE);
                holder.txtTipoMovimiento.setText(R.string.movimiento_entrada);
                break;
            case 2:
                holder.txtTipoMovimiento.setVisibility(View.VISIBLE);
                holder.txtTipoMovimiento.setText(R.string.movimiento_salida);
                break;
            default:
                // GONE rather than INVISIBLE frees the label's space when the type is neither 1
                // nor 2, for example 0.
                holder.txtTipoMovimiento.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return movements.size();
    }

    public void setMovements(ArrayList<MaterialMovement> movements) {
        // The list is kept by reference; edits made afterwards need their own notify call.
        this.movements = movements != null ? movements : new ArrayList<>();
        notifyDataSetChanged();
    }

    static class MaterialMovementViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtDescripcion;
        private final TextView txtReferencia;
        private final TextView txtCodigo;
        private final TextView txtTipoMovimiento;

        MaterialMovementViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDescripcion = itemView.findViewById(R.id.txt_descripcion_material);
            txtReferencia = itemView.findViewById(R.id.txt_referencia_material);
            txtCodigo = itemView.findViewById(R.id.txt_codigo_material);
            txtTipoMovimiento = itemView.findViewById(R.id.txt_tipo_movimiento);
        }
    }
}
