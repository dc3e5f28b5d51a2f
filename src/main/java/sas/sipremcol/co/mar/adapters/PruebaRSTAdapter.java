package sas.sipremcol.co.mar.adapters;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.PruebasRST;

/**
 * Filas de pruebas del medidor con un campo por fase (R, S y T). Lo que se escribe queda en la
 * PruebasRST de la fila. Un campo se muestra si la prueba lo usa (mostrarR/S/T) y si el número
 * de fases lo permite: 1 fase solo R, 2 fases R y S, 3 fases las tres.
 */
public class PruebaRSTAdapter extends RecyclerView.Adapter<PruebaRSTAdapter.PruebaRSTViewHolder> {

    /** Largo máximo de un campo cuando la prueba no fija otro (maxLengthR = 0). */
    private static final int LONGITUD_POR_DEFECTO = 10;

    private ArrayList<PruebasRST> pruebas;
    private int numFases = 3;

    public PruebaRSTAdapter(ArrayList<PruebasRST> pruebas) {
        this.pruebas = pruebas != null ? pruebas : new ArrayList<>();
    }

    @NonNull
    @Override
    public PruebaRSTViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prueba_rst, parent, false);
        return new PruebaRSTViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PruebaRSTViewHolder holder, int position) {
        PruebasRST prueba = pruebas.get(position);
        holder.vinculando = true;

        holder.txtNombre.setText(nombrePrueba(prueba.getId()));

        int largoR = prueba.getMaxLengthR() > 0 ? prueba.getMaxLengthR() : LONGITUD_POR_DEFECTO;
        holder.edtR.setFilters(new InputFilter[]{new InputFilter.LengthFilter(largoR)});

        holder.edtR.setText(prueba.getValorEdtR());
        holder.edtS.setText(prueba.getValorEdtS());
        holder.edtT.setText(prueba.getValorEdtT());

        holder.edtR.setVisibility(seMuestraR(prueba) ? View.VISIBLE : View.INVISIBLE);
        holder.edtS.setVisibility(seMuestraS(prueba) ? View.VISIBLE : View.INVISIBLE);
        holder.edtT.setVisibility(seMuestraT(prueba) ? View.VISIBLE : View.INVISIBLE);

        holder.vinculando = false;
    }

    @Override
    public int getItemCount() {
        return pruebas.size();
    }

    public void setPruebas(ArrayList<PruebasRST> pruebas) {
        this.pruebas = pruebas != null ? pruebas : new ArrayList<>();
        notifyDataSetChanged();
    }

    public ArrayList<PruebasRST> getPruebas() {
        return pruebas;
    }

    /**
     * @return copias de las pruebas (mismos ids y valores), para cambiarlas sin tocar la lista
     */
    public ArrayList<PruebasRST> clonarPruebas() {
        ArrayList<PruebasRST> copia = new ArrayList<>();
        for (PruebasRST prueba : pruebas) {
            copia.add(prueba.clonar());
        }
        return copia;
    }

    /**
     * @param fases número de fases del medidor (1 a 3)
     */
    public void cambiarFaseEnTodos(int fases) {
        this.numFases = fases;
        notifyDataSetChanged();
    }

    /**
     * @return el primer campo visible sin llenar, por ejemplo "S de Voltaje F-N", o null si todos
     * están llenos
     */
    public String getCampoFaltantePorLlenar() {
        for (PruebasRST prueba : pruebas) {
            String nombre = nombrePrueba(prueba.getId());
            if (seMuestraR(prueba) && estaVacio(prueba.getValorEdtR())) {
                return "R de " + nombre;
            }
            if (seMuestraS(prueba) && estaVacio(prueba.getValorEdtS())) {
                return "S de " + nombre;
            }
            if (seMuestraT(prueba) && estaVacio(prueba.getValorEdtT())) {
                return "T de " + nombre;
            }
        }
        return null;
    }

    private boolean seMuestraR(PruebasRST prueba) {
        return prueba.isMostrarR();
    }

    private boolean seMuestraS(PruebasRST prueba) {
        return prueba.isMostrarS() && numFases >= 2;
    }

    private boolean seMuestraT(PruebasRST prueba) {
        return prueba.isMostrarT() && numFases >= 3;
    }

    private static boolean estaVacio(String valor) {
        return valor == null || valor.trim().isEmpty();
    }

    /**
     * Nombre de la prueba según su id_prueba (las columnas en que la pantalla de pruebas guarda
     * cada una); las demás se nombran por su número.
     */
    private static String nombrePrueba(int id) {
        switch (id) {
            case 4:
                return "Voltaje F-N";
            case 6:
                return "Corriente de fase";
            case 11:
                return "Voltaje N-T";
            case 13:
                return "Voltaje";
            case 14:
                return "Corriente";
            case 26:
                return "Factor";
            default:
                return "Prueba " + id;
        }
    }

    class PruebaRSTViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtNombre;
        private final EditText edtR;
        private final EditText edtS;
        private final EditText edtT;
        private boolean vinculando;

        PruebaRSTViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.txt_nombre_prueba);
            edtR = itemView.findViewById(R.id.edt_prueba_r);
            edtS = itemView.findViewById(R.id.edt_prueba_s);
            edtT = itemView.findViewById(R.id.edt_prueba_t);

            edtR.addTextChangedListener(new Observador('R'));
            edtS.addTextChangedListener(new Observador('S'));
            edtT.addTextChangedListener(new Observador('T'));
        }

        /**
         * Pasa lo escrito en un campo a la prueba de la fila actual.
         */
        private class Observador implements TextWatcher {

            private final char fase;

            Observador(char fase) {
                this.fase = fase;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int posicion = getAdapterPosition();
                if (vinculando || posicion == RecyclerView.NO_POSITION || posicion >= pruebas.size()) {
                    return;
                }
                PruebasRST prueba = pruebas.get(posicion);
                String valor = s.toString();
                switch (fase) {
                    case 'R':
                        prueba.setValorEdtR(valor);
                        break;
                    case 'S':
                        prueba.setValorEdtS(valor);
                        break;
                    default:
                        prueba.setValorEdtT(valor);
                        break;
                }
            }
        }
    }
}
