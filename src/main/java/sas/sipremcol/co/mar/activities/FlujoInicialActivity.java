/*
 * Lets the technician pick the action that starts the order's new flow, saves it as step 2 in
 * openr_pasos and opens FlujoNuevoActivity. onCreate loads the current order into dat, and every
 * later query, insert and update keys on that order's number, type or batch. The same screen opens
 * the fixed steps of the record: meter test tabs, found and installed seals, and the transformer.
 * The test tabs report back through onFragmentClickGuardar. Seal forms return through
 * onActivityResult, which stores each returned Sello as a principal_sellos2 row. continuar writes
 * the chosen action, sets step 2 and sub-step 1, and finishes.
 */
package sas.sipremcol.co.mar.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.adapters.SpnUnaLineaAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.fragments.pruebas.DatosDelMedidorFragment;
import sas.sipremcol.co.mar.fragments.pruebas.PruebasMedidorFragment;
import sas.sipremcol.co.mar.fragments.pruebas.TabsPruebasFragment;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.modelsOLD.data.Sello;
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.open.OpenOsaccionFlujo;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import timber.log.Timber;

/**
 * Paso que sigue al acta (paso 1): se elige la acción que define el flujo nuevo de la orden
 * (open_osflujo), se guarda en openr_pasos (de ahí la lee AppDatabaseManager.tipoFlujoMovil) y se
 * entra al primer paso de FlujoNuevoActivity. Desde aquí también se abren los pasos fijos del acta:
 * datos y pruebas del medidor (TabsPruebasFragment), sellos encontrados e instalados
 * (DiligenciarSelloActivity, guardados en principal_sellos2; la foto de un sello encontrado, en imagenes)
 * y el transformador (DiligenciarTransfoActivity).
 */
public class FlujoInicialActivity extends AppCompatActivity implements TabsPruebasFragment.OnClickGuardarPruebasFragment {

    /**
     * Step number the chosen action is stored under in openr_pasos, and the step ManagerOrden is
     * set to before the new flow opens.
     */
    private static final int NUM_PASO_ACCION = 2;
    // requestCode = REQUEST_SELLO + DiligenciarSelloActivity.Tipos (0 encontrado, 1 instalado)
    private static final int REQUEST_SELLO = 10;
    // paso de la foto que DiligenciarSelloActivity pide de un sello encontrado
    private static final String IMG_SELLO_ENCONTRADO = "SELLO_E";

    private AppDatabaseManager db;
    /**
     * Current order as loaded in onCreate. Its order number, type and batch key every query,
     * insert and update in this screen.
     */
    private FormVerOrdenMovil dat;
    /**
     * Actions shown in the spinner, in the same order. Spinner position p maps to acciones.get(p -
     * 1), so position 0 counts as no choice.
     */
    private ArrayList<OpenOsaccionFlujo> acciones;
    private Spinner spnAccion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flujo_inicial);

        db = new AppDatabaseManager(this);
        String orden = ManagerOrden.getOrden(this);
        dat = db.getVerOrdenMovil(orden, ManagerLogin.getUsuarioLogueado(this));
        Timber.v("FlujoInicial: orden %s", orden);

        TextView txtOrden = findViewById(R.id.txtv_orden_flujo_inicial);
        txtOrden.setText(getString(R.string.flujo_inicial_orden, orden, dat.getDescripcion()));

        // Acciones de los flujos del tipo de orden en su lote
        acciones = db.consultarOpenOsaccionsFlujo("TIP_OS = ? AND NUM_LOTE = ? AND CO_ACCEJE IN (SELECT CO_ACCEJE FROM "
                        + DatabaseInstancesHelper.TABLE_OPEN_OSFLUJO + " WHERE TIP_OS = ? AND NUM_LOTE = ?)",
                new String[]{dat.getTipoOs(), dat.getNumLote(), dat.getTipoOs(), dat.getNumLote()});

        spnAccion = findViewById(R.id.spn_accion_flujo_inicial);
        spnAccion.setAdapter(new SpnUnaLineaAdapter(this, R.layout.item_texto, OpenOsaccionFlujo.osaccionsToStrings(acciones)));
        // With exactly one action it is preselected at position 1, past the no-choice slot at 0,
        // so the technician can continue straight away.
        if (acciones.size() == 1) {
            spnAccion.setSelection(1);
        }

        Button btnContinuar = findViewById(R.id.btn_continuar_flujo_inicial);
        btnContinuar.setOnClickListener(v -> continuar());

        // Each press replaces whatever the test container holds with a fresh tab fragment for this
        // order.
        findViewById(R.id.btn_pruebas_flujo_inicial).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.cont_pruebas_flujo_inicial, TabsPruebasFragment.getInstance(dat.getNorden())).commit());
        // The seal type constant is used both as the seal kind and, in diligenciarSello, as the
        // offset added to the request code.
        findViewById(R.id.btn_sello_encontrado_flujo_inicial).setOnClickListener(v -> diligenciarSello(DiligenciarSelloActivity.Tipos.ENCONTRADO));
        findViewById(R.id.btn_sello_instalado_flujo_inicial).setOnClickListener(v -> diligenciarSello(DiligenciarSelloActivity.Tipos.INSTALADOS));
        findViewById(R.id.btn_transfo_flujo_inicial).setOnClickListener(v -> startActivity(new Intent(this, DiligenciarTransfoActivity.class)));
    }

    @Override
    public void onFragmentClickGuardar(int tab) {
        Timber.v("FlujoInicial: pestaña %d guardada", tab);
        // Las fotos de las pestañas se guardan "temporal": al guardar quedan pendientes de envío
        db.ejecutarSQL("UPDATE imagenes SET estado = ? WHERE num_orden = ? AND estado = ? AND paso IN (?, ?, ?, ?, ?, ?)",
                new String[]{"no_enviada", dat.getNorden(), "temporal", DatosDelMedidorFragment.Imgs.VUELTA_MEDIDOR, PruebasMedidorFragment.Imgs.CARGA,
                        PruebasMedidorFragment.Imgs.DOSIFICACION, PruebasMedidorFragment.Imgs.PRUEBAS_FUNCIONAMIENTO,
                        PruebasMedidorFragment.Imgs.PRUEBAS_ALTAS, PruebasMedidorFragment.Imgs.PRUEBAS_BAJA});
        // Saving tab 2 moves the pager to page 1 instead of closing. Saving any other tab removes
        // the test fragment from its container.
        if (tab == 2) {
            ((ViewPager) findViewById(R.id.pager_pruebas)).setCurrentItem(1);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentById(R.id.cont_pruebas_flujo_inicial)).commit();
        }
    }

    /**
     * Numbers the new seal after those already saved for this order and type. With two found seals
     * stored, numSello is 3; if the count query returns no row, numbering starts at 1. The request
     * code carries the type so onActivityResult can tell found from installed.
     */
    private void diligenciarSello(int tipo) {
        Cursor cursor = db.realizarQuery("SELECT COUNT(*) FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_SELLOS2
                + " WHERE ca_orden = ? AND aparato = ?", new String[]{dat.getNorden(), String.valueOf(tipo)});
        int numSello = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
        cursor.close();

        Intent intent = new Intent(this, DiligenciarSelloActivity.class);
        intent.putExtra(DiligenciarSelloActivity.ARG_TIPO_SELLO, tipo);
        // A new seal starts with an empty serial and no image-name suffix.
        intent.putExtra(DiligenciarSelloActivity.ARG_SELLO, "");
        intent.putExtra(DiligenciarSelloActivity.ARG_NUM_SELLO, numSello);
        intent.putExtra(DiligenciarSelloActivity.ARG_ORDEN, dat.getNorden());
        intent.putExtra(DiligenciarSelloActivity.ARG_POST_FIJO_NOMBRE_IMG, "");
        startActivityForResult(intent, REQUEST_SELLO + tipo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 gives aparato 1 (installed) and 10 gives 0 (found). Any other request
        // code, a non-OK result or a missing data intent is ignored.
        int aparato = requestCode - REQUEST_SELLO;
        if ((aparato == DiligenciarSelloActivity.Tipos.ENCONTRADO || aparato == DiligenciarSelloActivity.Tipos.INSTALADOS)
                && resultCode == RESULT_OK && data != null) {
            Sello sello = (Sello) data.getSerializableExtra(DiligenciarSelloActivity.EXTRA_SELLO_DILIGENCIADO);
            Timber.v("FlujoInicial: sello %s (aparato %d)", sello.getSello(), aparato);
            // The row stores the seal's fields plus aparato, the same value diligenciarSello
            // counts on when it numbers the next seal of that type.
            ContentValues values = new ContentValues();
            values.put("ca_orden", dat.getNorden());
            values.put("serial", sello.getSello());
            values.put("estado", sello.getEstado());
            values.put("posicion", sello.getPosicion());
            values.put("tipo", sello.getTipo());
            values.put("color", sello.getColor());
            values.put("aparato", aparato);
            db.ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_SELLOS2, values);
            // Only a seal that came back with an image path gets an imagenes row. The row is filed
            // under step SELLO_E, named by order number and serial, dated from the file's capture
            // date and marked no_enviada so it waits to be sent.
            if (sello.getRutaImg() != null) {
                new Imagen(db, dat.getNorden() + " " + sello.getSello(), IMG_SELLO_ENCONTRADO, sello.getRutaImg(), "", "no_enviada",
                        FechaUtils.extraerFechaTomadaImagen(sello.getRutaImg()), "", dat.getNorden()).insert();
            }
        }
    }

    /**
     * With no actions at all, nothing is written and the flow still opens at step 2. With actions,
     * position 0 only shows a toast and stays on this screen.
     */
    private void continuar() {
        int posicion = spnAccion.getSelectedItemPosition();
        if (!acciones.isEmpty()) {
            if (posicion == 0) {
                Toast.makeText(this, R.string.flujo_inicial_elija_accion, Toast.LENGTH_SHORT).show();
                return;
            }
            String accion = acciones.get(posicion - 1).getCO_ACCEJE();
            Timber.v("FlujoInicial: accion %s", accion);

            // Deleting the order's existing step-2 row first keeps a repeated choice from leaving
            // two rows for the same step.
            db.ejecutarDelete(DatabaseInstancesHelper.TABLE_OPENR_PASOS, "NUM_OS = ? AND NO_PASO = ?",
                    new String[]{dat.getNorden(), String.valueOf(NUM_PASO_ACCION)});
            ContentValues values = new ContentValues();
            values.put(DatabaseInstancesHelper.U_NUM_LOTE, dat.getNumLote());
            values.put("NUM_OS", dat.getNorden());
            values.put("NO_PASO", NUM_PASO_ACCION);
            values.put("OPCOND", "0");
            values.put(DatabaseInstancesHelper.U_PASO, String.valueOf(NUM_PASO_ACCION));
            values.put("CONDICION", "0");
            values.put("CUMPLIDO", "0");
            values.put("IND_AV", "1");
            // The chosen action code goes in COD_AV; the other columns get fixed values for this
            // step.
            values.put("COD_AV", accion);
            db.ejecutarInsert(DatabaseInstancesHelper.TABLE_OPENR_PASOS, values);
        }

        // Step 2, sub-step 1 is where the new flow begins. finish takes this screen off the back
        // stack, so back from the flow does not return here.
        ManagerOrden.setNPaso(this, NUM_PASO_ACCION);
        ManagerOrden.setNPason(this, 1);
        startActivity(new Intent(this, FlujoNuevoActivity.class));
        finish();
    }
}
