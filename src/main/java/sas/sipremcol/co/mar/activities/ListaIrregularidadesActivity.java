/*
 * Shows the irregularity types read from the database as a list. Tapping one opens a dialog for an
 * observation. Confirming returns RESULT_OK with the type's id and the trimmed text, then
 * finishes. The adapter sends each row's tap to pedirObservacion. Cancelling the dialog leaves the
 * list open, and leaving with back returns no result data.
 */
package sas.sipremcol.co.mar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.databinding.ActivityListaIrregularidadesBinding;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.TipoIrregularidad;
import timber.log.Timber;

/**
 * Lista los tipos de irregularidad (irregularidades_tipo). Al tocar uno se pide la observación y
 * se devuelve RESULT_OK con el id del tipo y la observación.
 */
public class ListaIrregularidadesActivity extends AppCompatActivity {

    /**
     * Result keys the caller reads after RESULT_OK: the selected type's id and its observation.
     */
    public static final String EXTRA_ID_TIPO_IRREGULARIDAD_SELECCIONADO = "extra_id_tipo_irregularidad_seleccionado";
    public static final String EXTRA_OBSERVACION = "extra_observacion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityListaIrregularidadesBinding binding = ActivityListaIrregularidadesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbarListaIrregularidades);
        setTitle(R.string.lista_irregularidades_titulo);

        // The list is read once, in onCreate; an empty result shows an empty list.
        ArrayList<TipoIrregularidad> tipos = new AppDatabaseManager(this).consultarTiposIrregularidad();
        Timber.v("Tipos de irregularidad: %d", tipos.size());

        binding.recyclerIrregularidades.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerIrregularidades.setAdapter(new TiposAdapter(tipos));
    }

    /**
     * Builds the dialog on demand for the tapped type, titled with its description. The
     * observation is trimmed and may be empty, since nothing checks it before returning.
     */
    private void pedirObservacion(TipoIrregularidad tipo) {
        EditText edtObservacion = new EditText(this);
        edtObservacion.setHint(R.string.comun_observacion);
        new AlertDialog.Builder(this)
                .setTitle(tipo.getDescripcion())
                .setView(edtObservacion)
                .setPositiveButton(R.string.lista_irregularidades_agregar, (dialog, which) -> {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_ID_TIPO_IRREGULARIDAD_SELECCIONADO, tipo.getId());
                    data.putExtra(EXTRA_OBSERVACION, edtObservacion.getText().toString().trim());
                    setResult(RESULT_OK, data);
                    finish();
                })
                .setNegativeButton(R.string.cancelar, null)
                .show();
    }

    /**
     * Binds the list of types to item_tipo_irregularidad rows. Nothing changes the list after
     * construction, so the row count stays fixed.
     */
    private class TiposAdapter extends RecyclerView.Adapter<TiposAdapter.TipoViewHolder> {

        private final ArrayList<TipoIrregularidad> tipos;

        TiposAdapter(ArrayList<TipoIrregularidad> tipos) {
            this.tipos = tipos;
        }

        @NonNull
        @Override
        public TipoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tipo_irregularidad, parent, false);
            return new TipoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TipoViewHolder holder, int position) {
            TipoIrregularidad tipo = tipos.get(position);
            holder.txtDescripcion.setText(tipo.getDescripcion());
            // This list shows descriptions only, so the observation line is hidden on every bind,
            // including rows reused from recycling.
            holder.txtObservacion.setVisibility(View.GONE);
            // The listener captures this position's type and replaces any listener left from a
            // recycled row.
            holder.itemView.setOnClickListener(v -> pedirObservacion(tipo));
        }

        @Override
        public int getItemCount() {
            return tipos.size();
        }

        /**
         * Holds the two text views, so binding does not search the row on each call.
         */
        class TipoViewHolder extends RecyclerView.ViewHolder {
            final TextView txtDescripcion;
            final TextView txtObservacion;

            TipoViewHolder(@NonNull View itemView) {
                super(itemView);
                txtDescripcion = itemView.findViewById(R.id.txt_descripcion_irregularidad);
                txtObservacion = itemView.findViewById(R.id.txt_observacion_irregularidad);
            }
        }
    }
}
