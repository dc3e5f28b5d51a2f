/*
 * Builds a read-only list of title and value rows from two parallel lists. The row count comes
 * from the titles alone, and each bind looks up the value at the same index, which gives the
 * padding described.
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
 * Filas de título y valor. Los títulos y los valores van emparejados por posición; la lista
 * tiene tantas filas como títulos, y un valor que falta o es nulo se muestra vacío.
 */
public class StringAdapter extends RecyclerView.Adapter<StringAdapter.StringViewHolder> {

    /**
     * Final and kept by reference. No setter exists, so later edits to these lists appear only
     * after an outside notify call on the adapter.
     */
    private final ArrayList<String> titulos;
    private final ArrayList<String> valores;

    public StringAdapter(ArrayList<String> titulos, ArrayList<String> valores) {
        this.titulos = titulos != null ? titulos : new ArrayList<>();
        this.valores = valores != null ? valores : new ArrayList<>();
    }

    @NonNull
    @Override
    public StringViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string, parent, false);
        return new StringViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StringViewHolder holder, int position) {
        holder.txtTitulo.setText(titulos.get(position));
        // Example: 3 titles and 2 values give 3 rows, and the third shows an empty value. A null
        // entry also shows as empty instead of the text "null".
        String valor = position < valores.size() ? valores.get(position) : null;
        holder.txtValor.setText(valor != null ? valor : "");
    }

    @Override
    public int getItemCount() {
        // Values past the last title are never shown.
        return titulos.size();
    }

    static class StringViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtTitulo;
        private final TextView txtValor;

        StringViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitulo = itemView.findViewById(R.id.txt_titulo);
            txtValor = itemView.findViewById(R.id.txt_valor);
        }
    }
}
