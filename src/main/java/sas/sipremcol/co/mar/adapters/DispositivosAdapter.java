/*
 * Binds each paired device to a row and sends the button tap to the listener as either connect or
 * disconnect. Which one is chosen from the row's current estado. The caller reports the result
 * through cambiarEstadoItem, which updates the items in place and refreshes only the rows that
 * changed. A null list becomes an empty one, and a null listener makes the button do nothing.
 */
package sas.sipremcol.co.mar.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.ItemDispositivo;

/**
 * Impresoras Bluetooth emparejadas: nombre, dirección y estado. El botón de cada fila pide
 * conectar si el dispositivo está "desconectado" y desconectar si está "conectado".
 */
public class DispositivosAdapter extends RecyclerView.Adapter<DispositivosAdapter.DispositivoViewHolder> {

    /**
     * Matched exactly and case-sensitively; any other value, null included, counts as not
     * connected.
     */
    public static final String ESTADO_CONECTADO = "conectado";

    public interface ListenerClick {
        void clickConectar(ItemDispositivo item, int posicion);

        void clickDesconectar(ItemDispositivo item, int posicion);
    }

    private final ListenerClick listener;
    private ArrayList<ItemDispositivo> dispositivos;

    public DispositivosAdapter(ListenerClick listener, ArrayList<ItemDispositivo> dispositivos) {
        this.listener = listener;
        this.dispositivos = dispositivos != null ? dispositivos : new ArrayList<>();
    }

    @NonNull
    @Override
    public DispositivoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispositivo, parent, false);
        return new DispositivoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DispositivoViewHolder holder, int position) {
        ItemDispositivo item = dispositivos.get(position);
        boolean conectado = ESTADO_CONECTADO.equals(item.getEstado());

        holder.txtNombre.setText(item.getNombre());
        holder.txtDireccion.setText(item.getDireccion());
        holder.txtEstado.setText(item.getEstado());
        // The label shows the opposite action: a connected row offers disconnect, and any other
        // row offers connect.
        holder.btnConectar.setText(conectado ? R.string.dispositivo_desconectar : R.string.dispositivo_conectar);
        holder.btnConectar.setOnClickListener(v -> {
            // Position and state are read again at tap time, because the row may have moved or
            // changed state since it was bound.
            int posicion = holder.getAdapterPosition();
            if (listener == null || posicion == RecyclerView.NO_POSITION) {
                return;
            }
            ItemDispositivo actual = dispositivos.get(posicion);
            if (ESTADO_CONECTADO.equals(actual.getEstado())) {
                listener.clickDesconectar(actual, posicion);
            } else {
                listener.clickConectar(actual, posicion);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dispositivos.size();
    }

    public void setDispositivos(ArrayList<ItemDispositivo> dispositivos) {
        this.dispositivos = dispositivos != null ? dispositivos : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Cambia el estado del dispositivo con esa dirección. Solo un dispositivo queda "conectado":
     * al conectar uno, los demás pasan a "desconectado".
     */
    public void cambiarEstadoItem(String direccion, String estado) {
        // Decided once from the new state. Only a change to "conectado" forces other rows out of
        // that state.
        boolean conectando = ESTADO_CONECTADO.equals(estado);
        for (int i = 0; i < dispositivos.size(); i++) {
            ItemDispositivo item = dispositivos.get(i);
            // Rows with a null address never match, so they are never set directly.
            if (item.getDireccion() != null && item.getDireccion().equals(direccion)) {
                item.setEstado(estado);
                notifyItemChanged(i);
            } else if (conectando && ESTADO_CONECTADO.equals(item.getEstado())) {
                item.setEstado("desconectado");
                notifyItemChanged(i);
            }
        }
    }

    static class DispositivoViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtNombre;
        private final TextView txtDireccion;
        private final TextView txtEstado;
        private final Button btnConectar;

        DispositivoViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.txt_nombre_dispositivo);
            txtDireccion = itemView.findViewById(R.id.txt_direccion_dispositivo);
            txtEstado = itemView.findViewById(R.id.txt_estado_dispositivo);
            btnConectar = itemView.findViewById(R.id.btn_conectar_dispositivo);
        }
    }
}
