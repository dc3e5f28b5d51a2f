/*
 * Runs the closing step of an order form. It shows the order's acta, order, NIC and meter, and
 * collects an anomaly (optional or mandatory), the payment type, the signatures and up to two
 * resguardo photos; for anomalous orders it also asks whether the order was executed and for a
 * visit-letter photo. Signature file paths live in the "firmas" preferences and are reloaded on
 * every resume, and photos come back through the media manager into saveImage, which routes them
 * by imgToTomar. The save button runs validarCampos, then saveSignatures, marks the order's
 * temporal images for sending and records the position. It then calls metodosGuardar, which writes
 * the anomaly, payment, seal and control rows and finishes the screen, before the two upload
 * services are started. The print button repeats the signature checks, stores the signatures and
 * hands the order to PrintLauncher.
 */
package sas.sipremcol.co.mar.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.adapters.ImagenesAdapter;
import sas.sipremcol.co.mar.adapters.SpnUnaLineaAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.PrincipalGpsTrafo;
import sas.sipremcol.co.mar.modelsOLD.data.Principal3;
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.principales.Principal;
import sas.sipremcol.co.mar.modelsOLD.principales.Principal2;
import sas.sipremcol.co.mar.services.intent.EnviarOrdenesEjecutadasIntentServices;
import sas.sipremcol.co.mar.services.intent.SendImagesIntentService;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import sas.sipremcol.co.mar.utils.print.PrintLauncher;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

import timber.log.Timber;

/**
 * Implements OnClickListener so the save, cancel, four signature buttons and the resguardo add
 * button all route through onClick, which switches on the view id; the other controls use lambdas
 * or anonymous listeners.
 */
public class Paso7Activity extends AppCompatActivity implements View.OnClickListener {

    private Spinner spnAnomalia, spnTipoFinAnom;
    private Switch switchAnomalia, switchDescripcion1Anom, switchDescripcion2Anom, switchDescripcion3Anom, switchDescripcion4Anom;
    private TextView txtvActaAnom, txtvOrdenAnom, txtvMedidorAnom, txtvNicAnom,txtNoHayImgsFinales;
    private EditText edtNumcuotasAnom, edtObservacion;
    private LinearLayout linearFinanciacion;
    private Button btnGuargar7, btnCancelar7, btnFirmarTecnico, btnFirmarUsuario, btnFirmarTestigo, btnFirmarTecnicoParticular, btnCartaVisita,btnAddImgActaResguardo,btnPrint;
    private ImageView imgFirmaTecnico, imgFirmaUsuario, imgFirmaTestigo, imgFirmaTecnicoParticular,imgCartaVisita;
    private Switch switchFirmaUsuario;
    private EditText inputFormaUsuario;
    private CardView cardFormUsuario, cardOrdenEjecutada, cardCartaVisita;
    private LinearLayout linearCartaVisita;
    private RelativeLayout relativeFirmaUsuario;
    private RadioButton radioNoOrden, radioSiOrden, radioNoCarta, radioSiCarta;

    private final static int INTENT_CAMARA = 5364, INTENT_GALERIA = 1243;
    /**
     * Paso values stored with the visit-letter and resguardo images; the resguardo value also
     * filters the images reloaded into the list, and both select the temporal rows that the save
     * button moves to no_enviada.
     */
    private static final String IMG_ACTA_CARTA_VISITA = "7_CV";
    private static final String IMG_ACTA_RESGUARDO = "7_R";
    /**
     * Which slot the next picked or captured photo fills; it is set just before the picker opens,
     * because saveImage receives only the file and reads this field to decide where the file goes.
     */
    private String imgToTomar;

    private RecyclerView recyclerImgsActaResguardo;
    /**
     * Holds the resguardo images shown in the list; its item count is the source for the
     * minimum-one check in validarCampos and the maximum-two check in onClick.
     */
    private ImagenesAdapter imgsActaResguardoAdapter;


    /**
     * orden comes from ManagerOrden in onCreate and the rest from procesamiento; num_apa and
     * CO_MARCA may be replaced in metodosGuardar by a new meter record for the order.
     */
    private String orden, numlote, num_apa, CO_MARCA, acta, anomalia;
    /**
     * Technician code from the Principal record, written with labour rows in metodosGuardar.
     */
    private int codtecnico;
    /**
     * Built from the POS preferences in takeAndSaveLocation; stays null until a latitude is stored
     * there.
     */
    private Location posicion;
    /**
     * Rows of [code, description] in the same order as the anomaly spinner, so a spinner position
     * indexes the code directly; when rows exist, row 0 is the empty-code placeholder.
     */
    private String[][] anomalias;
    private String TAG = "Paso7Activity";

    /**
     * Reason for a missing user signature; position 0 is the placeholder that every check treats
     * as no reason chosen.
     */
    private Spinner spinnerMotivo;

    /**
     * Visit-letter photo held only in memory until save; onClick inserts it, and choosing "order
     * executed" or "no letter" drops it.
     */
    private Imagen imagenCartaVisita = null;

    private AppDatabaseManager appDatabaseManager;
    /**
     * The "firmas" preferences, keyed rutaFirmaTecnico, rutaFirmaUsuario, rutaFirmaTestigo and
     * rutaFirmaTecnicoParticular; an empty string means not signed. All four are cleared after a
     * save.
     */
    private SharedPreferences preferencesRutasImg;
    /**
     * Filled by estanLosPermisosConsedidos with each permission it finds missing.
     */
    private ArrayList<String> permisosFaltantes;

    // Setup Media Manager
    private MediaManager mediaManager;

    /**
     * Receives a picked or captured file and files it by imgToTomar. A resguardo image is inserted
     * at once with estado "temporal" and added to the list; a visit-letter image is only kept in
     * imagenCartaVisita and previewed. Any exception shows a toast and leaves the list as it was.
     */
    private void saveImage(Pair<File, File> photos) {
        try {
            if (photos.getFirst() == null && photos.getSecond() == null) {
                Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The first file is preferred and the second used only if the first is null; the
            // listener in instanceMediaManager passes the same file in both places.
            File bigFile = photos.getFirst() != null ? photos.getFirst() : photos.getSecond();
            String rutaArchivo = bigFile.getAbsolutePath();

            if (IMG_ACTA_RESGUARDO.equals(imgToTomar)) {
                Imagen img = new Imagen(appDatabaseManager, orden + " 6", IMG_ACTA_RESGUARDO, rutaArchivo, "", "temporal", FechaUtils.extraerFechaTomadaImagen(rutaArchivo), "", orden);
                // insert returns the new row id; only a positive id reaches the adapter, so the
                // list never shows an image without a row that its long-press delete could remove.
                long idImagen = img.insert();
                if (idImagen > 0) {
                    img.setId((int) idImagen);
                    imgsActaResguardoAdapter.agregarImagen(img);
                    recyclerImgsActaResguardo.smoothScrollToPosition(0);
                    // The empty-list label is hidden on the first successful addition.
                    if (txtNoHayImgsFinales.getVisibility() == View.VISIBLE) {
                        txtNoHayImgsFinales.setVisibility(View.GONE);
                    }
                    // Asks the parent to bring the add button into view so the list with the new
                    // image is on screen.
                    btnAddImgActaResguardo.getParent().requestChildFocus(btnAddImgActaResguardo, btnAddImgActaResguardo);
                }
            }
            // A separate if rather than else-if; the two paso constants differ, so at most one
            // branch runs, and a null imgToTomar runs neither.
            if (IMG_ACTA_CARTA_VISITA.equals(imgToTomar)) {
                String fecha = FechaUtils.extraerFechaTomadaImagen(rutaArchivo);
                imagenCartaVisita = new Imagen(appDatabaseManager, orden + " 7", IMG_ACTA_CARTA_VISITA, rutaArchivo, "", "temporal", fecha, "", orden);
                // Caches are skipped, so a new photo for the same view is read from disk and not
                // replaced by an earlier cached image.
                Glide.with(this).load(rutaArchivo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgCartaVisita);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Inconveniente al guardar la imagen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the media manager with the app file provider and a listener. The listener wraps the
     * delivered path in a File and posts saveImage to the main looper, so the view updates happen
     * on the UI thread whatever thread delivers the path. It runs first in onCreate so the manager
     * is ready before any picker opens.
     */
    private void instanceMediaManager() {
        MediaImageUtils mediaImageUtils = new MediaImageUtils(Constantes.PROVIDER, this);
        MediaListener mediaListener = (filePath, absoluteFilePath) -> {
            final File file = new File(filePath);
            new Handler(Looper.getMainLooper()).post(() -> {
                saveImage(new Pair<>(file, file));
            });
        };
        mediaManager = new MediaManagerBase(mediaImageUtils, mediaListener);
        mediaManager.init(this);
    }

    /**
     * Sets up in this order: media manager, order id, the anomalia extra, preferences and
     * database, views, signature previews, order data, then the user-signature switch with its
     * principal_5 row and the reason spinner. procesamiento must run before the principal_5 query
     * because it sets numlote, which both that query and the switch listener use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paso7);

        //Inicializar variables

        instanceMediaManager();

        orden = ManagerOrden.getOrden(this);

        Bundle h = this.getIntent().getExtras();

        // Defaults to empty so the equals checks in referenciaVistas work without extras; only the
        // value "obligatoria" changes behaviour.
        anomalia = "";
        if (h != null) {
            anomalia = h.getString("anomalia", "");

        }

        permisosFaltantes = new ArrayList<>();

        // Same preference file that setImagenFirmas, saveSignatures and the print button read
        // signature paths from.
        preferencesRutasImg = getSharedPreferences("firmas", MODE_PRIVATE);

        appDatabaseManager = new AppDatabaseManager(this);

        // Permisos de camara y almacenamiento.
        String[] permisos = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        referenciaVistas();

        btnFirmarTestigo.setOnClickListener(this);
        btnFirmarUsuario.setOnClickListener(this);
        btnFirmarTecnico.setOnClickListener(this);
        btnFirmarTecnicoParticular.setOnClickListener(this);
        btnGuargar7.setOnClickListener(this);
        btnCancelar7.setOnClickListener(this);

        setImagenFirmas();

        // Fills numlote, codtecnico and the other order fields; the header texts and anomaly
        // spinner are ready after this call.
        procesamiento();

        // Turning the switch on shows the signature pad and hides the reason card, clearing the
        // observation and resetting the reason to the placeholder. Turning it off does the reverse
        // and also erases the stored user signature path and preview. Either way the choice is
        // saved as usuario_firma "1" or "0" for this order and lot.
        switchFirmaUsuario.setOnCheckedChangeListener((compoundButton, b) -> {

            if (b) {
                relativeFirmaUsuario.setVisibility(View.VISIBLE);
                cardFormUsuario.setVisibility(View.GONE);
                switchFirmaUsuario.setText("SI");
                inputFormaUsuario.setText("");
                spinnerMotivo.setSelection(0);

            } else {
                relativeFirmaUsuario.setVisibility(View.GONE);
                cardFormUsuario.setVisibility(View.VISIBLE);
                switchFirmaUsuario.setText("NO");
                SharedPreferences.Editor editor = preferencesRutasImg.edit();
                editor.putString("rutaFirmaUsuario", "");
                editor.apply();
                Glide.with(this).load(AppCompatResources.getDrawable(this, R.drawable.firma_fondo)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgFirmaUsuario);
            }

            ContentValues values = new ContentValues();
            values.put("usuario_firma", b ? "1" : "0");

            appDatabaseManager.realizarUpdate(DatabaseInstancesHelper.TABLE_PRINCIPAL_5, values, "num_orden = ? AND num_lote = ?", new String[]{orden, numlote});

        });

        // Loads the saved switch state and observation for this order and lot. If there is no row
        // yet, one is created with usuario_firma "1" and empty observations, so later updates have
        // a row to change.
        String query = "SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_5 + " WHERE num_orden = ? AND num_lote = ? LIMIT 1";
        Cursor cursor = appDatabaseManager.realizarQuery(query, new String[]{orden, numlote});

        if (cursor.moveToFirst()) {
            int usuarioFirma = cursor.getInt(cursor.getColumnIndex("usuario_firma"));
            String observaciones = cursor.getString(cursor.getColumnIndex("observaciones"));

            // setChecked fires the listener above only when the state actually changes; switching
            // off here rewrites usuario_firma and also clears any stored user signature path.
            switchFirmaUsuario.setChecked(usuarioFirma != 0);
            inputFormaUsuario.setText(observaciones);

        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("num_orden", orden);
            initialValues.put("num_lote", numlote);
            initialValues.put("usuario_firma", "1");
            initialValues.put("observaciones", "");

            appDatabaseManager.realizarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_5, initialValues);

        }
        cursor.close();

        // Position 0 is a placeholder. With no rows in motivos_firma the list becomes ["Seleccione
        // un motivo", "Sin Motivos (DEFAULT)"], so there is still a position 1 that passes the
        // reason checks.
        ArrayList<String> motivos = new ArrayList<>();
        motivos.add("Seleccione un motivo");

        Cursor motivosCursor = appDatabaseManager.realizarQuery("SELECT * FROM motivos_firma ORDER BY descripcion ASC", null);
        if (motivosCursor.moveToFirst()) {
            do {
                motivos.add(motivosCursor.getString(motivosCursor.getColumnIndex("descripcion")));
            } while (motivosCursor.moveToNext());
        }
        motivosCursor.close();

        if (motivos.size() == 1) {
            motivos.add("Sin Motivos (DEFAULT)");
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                motivos
        );

        spinnerMotivo.setAdapter(spinnerAdapter);

        spinnerMotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {}
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

    }

    /**
     * Only passes the result to the superclass; no permission outcome is acted on here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Binds the views and wires the print button, the executed-order and visit-letter radios, the
     * anomaly switch, the financing spinner and the resguardo list. It runs before procesamiento,
     * so numlote is not set yet; the queries here filter by orden only.
     */
    void referenciaVistas() {
        linearFinanciacion = findViewById(R.id.linear_financiacion);

        txtvActaAnom = findViewById(R.id.txtv_acta_anom);
        txtvOrdenAnom = findViewById(R.id.txtv_orden_anom);
        txtvMedidorAnom = findViewById(R.id.txtv_medidor_anom);
        txtvNicAnom = findViewById(R.id.txtv_nic_anom);

        edtNumcuotasAnom = findViewById(R.id.edt_numcuotas_anom);
        edtObservacion = findViewById(R.id.edt_observacion);

        switchAnomalia = findViewById(R.id.switch_anomalia);
        switchDescripcion1Anom = findViewById(R.id.switch_descripcion1_anom);
        switchDescripcion2Anom = findViewById(R.id.switch_descripcion2_anom);
        switchDescripcion3Anom = findViewById(R.id.switch_descripcion3_anom);
        switchDescripcion4Anom = findViewById(R.id.switch_descripcion4_anom);

        spnAnomalia = findViewById(R.id.spn_anomalia);
        spnTipoFinAnom = findViewById(R.id.spn_tipo_fin_anom);

        btnGuargar7 = findViewById(R.id.btn_guardar7);
        btnCancelar7 = findViewById(R.id.btn_cancelar7);

        imgFirmaTecnico = findViewById(R.id.imgFirmaTecnico);
        btnFirmarTecnico = findViewById(R.id.btnFirmarTecnico);

        imgFirmaUsuario = findViewById(R.id.imgFirmaUsuario);
        btnFirmarUsuario = findViewById(R.id.btnFirmarUsuario);
        switchFirmaUsuario = findViewById(R.id.switch_firma_usuario);
        inputFormaUsuario = findViewById(R.id.input_firma_obs);
        cardFormUsuario = findViewById(R.id.card_firma_obs);
        relativeFirmaUsuario = findViewById(R.id.relative_firma);
        spinnerMotivo = findViewById(R.id.spinner_motivo);

        imgFirmaTestigo = findViewById(R.id.imgFirmaTestigo);
        btnFirmarTestigo = findViewById(R.id.btnFirmarTestigo);

        imgFirmaTecnicoParticular = findViewById(R.id.imgFirmaTecnicoParticular);
        btnFirmarTecnicoParticular = findViewById(R.id.btnFirmarTecnicoParticular);

        cardOrdenEjecutada = findViewById(R.id.cardOrdenEjecutada);
        cardCartaVisita = findViewById(R.id.cardCartaVisita);
        linearCartaVisita = findViewById(R.id.linearCartaVisita);
        radioNoOrden = findViewById(R.id.radioOrdenNo);
        radioSiOrden = findViewById(R.id.radioOrdenSi);
        radioNoCarta = findViewById(R.id.radioCartaNo);
        radioSiCarta = findViewById(R.id.radioCartaSi);
        imgCartaVisita = findViewById(R.id.imgCartaVisita);
        btnCartaVisita = findViewById(R.id.btnCartaVisita);

        //Por defecto se encuentran deshabilitados
        spnAnomalia.setEnabled(false);
        // The anomaly spinner and observation start disabled and are enabled only by the anomaly
        // switch or by a mandatory anomaly below.
        edtObservacion.setEnabled(false);

        btnPrint = findViewById(R.id.btn_print);
        // Checks the technician signature first. It then requires the user signature when the
        // switch is on, or a reason and a non-empty observation when it is off; the first failure
        // shows a toast and stops. Afterwards it stores the signatures, saves the reason and
        // observation on every principal_5 row of the order and launches printing.
        btnPrint.setOnClickListener(view -> {
            final String rutaTecnico2 = preferencesRutasImg.getString("rutaFirmaTecnico", "");
            if (rutaTecnico2.isEmpty()) {
                Toast.makeText(this, "El técnico debe firmar", Toast.LENGTH_SHORT).show();
                return;
            }

            final String rutaUsuario2 = preferencesRutasImg.getString("rutaFirmaUsuario", "");
            if (switchFirmaUsuario.isChecked()) {
                if (rutaUsuario2.isEmpty()) {
                    Toast.makeText(this, "El usuario debe firmar.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (spinnerMotivo.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Debe seleccionar el motivo", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if(!switchFirmaUsuario.isChecked())
                if(inputFormaUsuario.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Debe anexar observaciones", Toast.LENGTH_LONG).show();
                    return;
                }

            // saveSignatures repeats these checks, so once they pass here it inserts every stored
            // signature.
            saveSignatures();
            if(!switchFirmaUsuario.isChecked()){
                String observacionTxt = inputFormaUsuario.getText().toString();
                String itemSelected = (String) spinnerMotivo.getSelectedItem();

                ContentValues valuesToUpdate = new ContentValues();
                valuesToUpdate.put("observaciones", observacionTxt);
                valuesToUpdate.put("motivo", itemSelected);
                // Filters by order only, so every lot of the order gets the reason; metodosGuardar
                // later writes the same values filtered by order and lot.
                appDatabaseManager.realizarUpdate(DatabaseInstancesHelper.TABLE_PRINCIPAL_5, valuesToUpdate, "num_orden = ?", new String[]{orden});
            }


            PrintLauncher.INSTANCE.launch(this, orden);


        });

        // A principal_5 ORDEN_ANOMALA of 1, or an "obligatoria" extra, makes this an anomalous
        // order. The flag is written back as 1, so a later opening without the extra still shows
        // the executed-order card. A query error is only printed and leaves the radios below
        // unwired.
        int ordenAnomala = 0;
        try {
            String sql = "SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_5 + " WHERE num_orden = ?";
            Cursor c = appDatabaseManager.realizarQuery(sql, new String[]{orden});
            // Reads the first row only; with no row, ordenAnomala stays 0.
            if (c.moveToFirst()) {
                ordenAnomala = c.getInt(c.getColumnIndex("ORDEN_ANOMALA"));
            }
            c.close();
            if (anomalia.equals("obligatoria") || ordenAnomala == 1) {
                if(ordenAnomala == 0){
                    ContentValues values = new ContentValues();
                    values.put("ORDEN_ANOMALA", 1);
                    appDatabaseManager.realizarUpdate(DatabaseInstancesHelper.TABLE_PRINCIPAL_5, values, "num_orden = ?", new String[]{orden});
                }

                cardOrdenEjecutada.setVisibility(View.VISIBLE);
                // Order not executed: clears both letter answers so the user must choose again,
                // shows the letter question and hides the photo area until "yes" is picked.
                radioNoOrden.setOnCheckedChangeListener((compoundButton, isToggled) -> {
                    if (isToggled) {
                        radioNoCarta.setChecked(false);
                        radioSiCarta.setChecked(false);
                        cardCartaVisita.setVisibility(View.VISIBLE);
                        linearCartaVisita.setVisibility(View.GONE);
                    }
                });
                // Order executed: hides the letter question and drops any pending letter photo,
                // resetting its preview, so nothing from an earlier answer is saved.
                radioSiOrden.setOnCheckedChangeListener((compoundButton, isToggled) -> {
                    if (isToggled) {
                        radioNoCarta.setChecked(false);
                        radioSiCarta.setChecked(false);
                        cardCartaVisita.setVisibility(View.GONE);
                        imagenCartaVisita = null;
                        Glide.with(this).load(AppCompatResources.getDrawable(this, R.drawable.img_add_image)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgCartaVisita);
                        linearCartaVisita.setVisibility(View.GONE);
                    }
                });
                // No letter hides the photo area and drops the pending photo. "Yes" only reveals
                // the area; validarCampos then requires the photo.
                radioNoCarta.setOnCheckedChangeListener((compoundButton, isToggled) -> {
                    if (isToggled) {
                        linearCartaVisita.setVisibility(View.GONE);
                        imagenCartaVisita = null;
                        Glide.with(this).load(AppCompatResources.getDrawable(this, R.drawable.img_add_image)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgCartaVisita);
                    }
                });
                radioSiCarta.setOnCheckedChangeListener((compoundButton, isToggled) -> {
                    if (isToggled) linearCartaVisita.setVisibility(View.VISIBLE);
                });
                // Sets the slot before opening the picker so saveImage stores the result as the
                // visit-letter photo.
                btnCartaVisita.setOnClickListener((view) -> {
                    imgToTomar = IMG_ACTA_CARTA_VISITA;
                    takePhotoAnomalia();
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        //Se verifica si la anomalía fue seleccionada como obligatoria.
        if (anomalia.equals("obligatoria") == false) {
            // For a non-mandatory anomaly the switch decides whether the anomaly spinner and
            // observation can be edited; its text shows SI or NO.
            switchAnomalia.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    switchAnomalia.setText("SI");

                    //Si se selecciona la opción de anomalía, se habilitan los campos de selección y descripción
                    spnAnomalia.setEnabled(true);
                    edtObservacion.setEnabled(true);

                } else {
                    switchAnomalia.setText("NO");

                    //Si no se selecciona la opción de anomalía, se deshabilitan los campos de selección y descripción
                    spnAnomalia.setEnabled(false);
                    edtObservacion.setEnabled(false);

                }
            });
        } else {
            // Mandatory anomaly: the switch is forced on and locked, and the fields are enabled
            // directly, since no listener is set in this branch.
            switchAnomalia.setChecked(true);
            switchAnomalia.setEnabled(false); // No puede cambiar el estado
            spnAnomalia.setEnabled(true);
            edtObservacion.setEnabled(true);
        }

        // Position 1 enables the instalments field; metodosGuardar turns that same position into
        // payment type 2 and reads the instalments from the field.
        spnTipoFinAnom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    edtNumcuotasAnom.setEnabled(true);
                } else {
                    edtNumcuotasAnom.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //Obtener las imagenes y configurar el RecyclerView
        ArrayList<Imagen> imgs = appDatabaseManager.getImagenes("num_orden = ? AND paso = ?", new String[]{orden,IMG_ACTA_RESGUARDO});
        // Shows the saved resguardo images for this order (paso "7_R") in a horizontal list.
        recyclerImgsActaResguardo = findViewById(R.id.recycler_imgs_actas_reguardo);
        recyclerImgsActaResguardo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imgsActaResguardoAdapter = new ImagenesAdapter(this, imgs, ImagenesAdapter.TIPO_HORIZONTAL);
        // A long press asks for confirmation, then deletes through the image's own delete, which
        // needs the database manager set first. The item leaves the list only when more than zero
        // rows were deleted.
        imgsActaResguardoAdapter.setLongClickListener((imagen, pos) -> new AlertDialog.Builder(Paso7Activity.this).setMessage("¿Seguro que quiere eliminar esta imagen?").setPositiveButton("SI", (dialogInterface, i) -> {
            imagen.setAppDatabaseManager(appDatabaseManager);
            long resultdelete = imagen.delete();

            if (resultdelete > 0) imgsActaResguardoAdapter.eliminarImagen(pos);
        }).setNegativeButton("NO", null).create().show());
        recyclerImgsActaResguardo.setAdapter(imgsActaResguardoAdapter);

        // The "no images" label is hidden when saved images already exist; saveImage hides it
        // after a first addition.
        txtNoHayImgsFinales = findViewById(R.id.txt_no_hay_imgs_finales);

        if(imgs.isEmpty() == false)
            txtNoHayImgsFinales.setVisibility(View.GONE);

        // Routed to onClick, which allows at most two resguardo images.
        btnAddImgActaResguardo = findViewById(R.id.btn_add_img_acta_resguardo);
        btnAddImgActaResguardo.setOnClickListener(this);
    }

    /**
     * Marks page 7 in ManagerOrden and loads the order form for the logged-in user together with
     * its Principal record. From these it fills the header texts and the order fields used later.
     * It then builds the anomaly spinner from open_anom and shows the financing block unless the
     * Principal line is "SCR".
     */
    private void procesamiento() {
        ManagerOrden.setPagina(this, 7);

        FormVerOrdenMovil formVerOrdenMovil = appDatabaseManager.getVerOrdenMovil(orden, ManagerLogin.getUsuarioLogueado(this));
        Principal principal = appDatabaseManager.verActaOrden(orden, formVerOrdenMovil.getTipoOs());
        formVerOrdenMovil.getEstado();
        numlote = formVerOrdenMovil.getNumLote();
        String nic = formVerOrdenMovil.getNic();
        num_apa = formVerOrdenMovil.getMedidor();
        String marca = formVerOrdenMovil.getMarca();
        CO_MARCA = formVerOrdenMovil.getCO_MARCA();
        acta = formVerOrdenMovil.getActa();
        // Technician code kept for the labour rows inserted in metodosGuardar.
        codtecnico = principal.getCa_cod_tec();

        txtvActaAnom.setText(acta);
        txtvOrdenAnom.setText(orden);
        txtvNicAnom.setText(nic);
        // Removes the two-character sequence backslash-n from the brand, so a stored "AB\nCD"
        // displays as "ABCD"; a null brand displays as empty.
        txtvMedidorAnom.setText((marca != null) ? marca.replaceAll("\\\\n", "") : "");

        Cursor cursorAnomalia = appDatabaseManager.realizarQuery("SELECT DISTINCT COD,DESC_COD FROM open_anom ORDER BY DESC_COD ASC", null);
        // With rows, the array is rebuilt one row larger so that index 0 is the placeholder
        // matching the spinner's "Seleccione". For example, 3 anomalies give a 4x2 array and a
        // spinner with Seleccione plus the 3 descriptions. With no rows it stays 0x2 and the
        // spinner is empty.
        anomalias = new String[cursorAnomalia.getCount()][2];
        int i = 0;
        ArrayList<String> lista_anomalias = new ArrayList<>();

        if (cursorAnomalia.moveToFirst()) {

            if (cursorAnomalia.getCount() >= 1) {
                anomalias = new String[cursorAnomalia.getCount() + 1][2];
                anomalias[0][0] = "";
                lista_anomalias.add("Seleccione");
                i = 1;
            }
            do {
                anomalias[i][0] = cursorAnomalia.getString(0);
                anomalias[i][1] = cursorAnomalia.getString(1);
                // Descriptions shown in the spinner get the same backslash-n removal, while the
                // array keeps the stored text.
                lista_anomalias.add(anomalias[i][1].replaceAll("\\\\n","") );
                i++;
            } while (cursorAnomalia.moveToNext());
        }
        cursorAnomalia.close();

        SpnUnaLineaAdapter adapter = new SpnUnaLineaAdapter(this, R.layout.item_texto, lista_anomalias);
        spnAnomalia.setAdapter(adapter);


        // Any line other than "SCR" shows the financing block.
        if (principal.getCa_lineaac().equals("SCR") == false) {
            linearFinanciacion.setVisibility(View.VISIBLE);
        } else {
            linearFinanciacion.setVisibility(View.GONE);
        }


    }

    /**
     * Loads each non-empty signature path into its preview and relabels its button; an empty path
     * leaves that view and label as they are. Caches are bypassed, so a signature rewritten at the
     * same path is shown as it is now.
     */
    private void setImagenFirmas() {

        if (!preferencesRutasImg.getString("rutaFirmaTecnico", "").equals("")) {
            Glide.with(this).load(preferencesRutasImg.getString("rutaFirmaTecnico", "")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgFirmaTecnico);
            btnFirmarTecnico.setText("CAMBIAR FIRMA");
        }

        if (!preferencesRutasImg.getString("rutaFirmaUsuario", "").equals("")) {
            Glide.with(this).load(preferencesRutasImg.getString("rutaFirmaUsuario", "")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgFirmaUsuario);
            btnFirmarUsuario.setText("CAMBIAR FIRMA");
        }
        if (!preferencesRutasImg.getString("rutaFirmaTestigo", "").equals("")) {
            Glide.with(this).load(preferencesRutasImg.getString("rutaFirmaTestigo", "")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgFirmaTestigo);
            btnFirmarTestigo.setText("CAMBIAR FIRMA");
        }
        if (!preferencesRutasImg.getString("rutaFirmaTecnicoParticular", "").equals("")) {
            Glide.with(this).load(preferencesRutasImg.getString("rutaFirmaTecnicoParticular", "")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgFirmaTecnicoParticular);
            btnFirmarTecnicoParticular.setText("CAMBIAR FIRMA");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so signatures captured in FirmaActivity appear when the user
        // comes back.
        setImagenFirmas();
    }

    /**
     * Inserts each stored signature as an image with paso "7" and estado "no_enviada", in place of
     * the rows of an earlier call. The technician signature is required; without it nothing is
     * inserted. If the user signature is missing and either the switch is on or no reason is
     * selected, the method returns after the technician row is already inserted, skipping the
     * witness and the second technician.
     */
    private void saveSignatures() {
        String rutaTecnico = preferencesRutasImg.getString("rutaFirmaTecnico", "");
        if (rutaTecnico.isEmpty()) {
            Toast.makeText(this, "El tecnico debe firmar.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Deleting first means that running this from both the print and save buttons leaves one
        // set of signature rows, not two.
        appDatabaseManager.ejecutarDelete("imagenes", "num_orden = ? AND paso = ?", new String[]{orden, "7"});
        // Each signature row uses a fixed label (Tecnico, Usuario, Testigo, Tec. Part.) and a date
        // taken from the file by FechaUtils.
        Imagen imgFirmaTecnico = new Imagen(appDatabaseManager, "Tecnico", "7", rutaTecnico, "", "no_enviada", FechaUtils.extraerFechaTomadaImagen(rutaTecnico), "", orden);
        imgFirmaTecnico.insert();

        String rutaUsuario = preferencesRutasImg.getString("rutaFirmaUsuario", "");
        if (!rutaUsuario.isEmpty()) {
            Imagen imgFirmaUsuario = new Imagen(appDatabaseManager, "Usuario", "7", rutaUsuario, "", "no_enviada", FechaUtils.extraerFechaTomadaImagen(rutaUsuario), "", orden);
            imgFirmaUsuario.insert();
        } else {
            if (switchFirmaUsuario.isChecked()) {
                Toast.makeText(this, "El usuario debe firmar.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (spinnerMotivo.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Debe seleccionar el motivo", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        // Witness and second-technician signatures are optional; an empty path inserts nothing.
        String rutaTestigo = preferencesRutasImg.getString("rutaFirmaTestigo", "");
        if (!rutaTestigo.isEmpty()) {
            Imagen imgFirmaTestigo = new Imagen(appDatabaseManager, "Testigo", "7", rutaTestigo, "", "no_enviada", FechaUtils.extraerFechaTomadaImagen(rutaTestigo), "", orden);
            imgFirmaTestigo.insert();
        }

        String rutaTecnico2 = preferencesRutasImg.getString("rutaFirmaTecnicoParticular", "");
        if (!rutaTecnico2.isEmpty()) {
            Imagen imgTecnico2 = new Imagen(appDatabaseManager, "Tec. Part.", "7", rutaTecnico2, "", "no_enviada", FechaUtils.extraerFechaTomadaImagen(rutaTecnico2), "", orden);
            imgTecnico2.insert();
        }

    }

    /**
     * Writes the step's closing data in sequence: anomaly and labour rows, the activity
     * observation, payment type, Principal3, seal rows from the inventory and from Principal2,
     * order state and end time, control flags and the no-signature reason. It then clears the
     * ManagerOrden step state and finishes. Any exception stops the remaining writes, is logged
     * and stored through insertarExcepcion, and sends the user to TutorialEnviarBDActivity.
     */
    private void metodosGuardar() {

        //Todo lo guardado en la tabla openr_anomalia es en el caso de que existan anomalías
        //Se guardan las observaciones sobre la anomalías
        try {

            String observaciones = "";
            String codigo_anomalia = "";

            // Starts from the observation already stored for this acta and order; the anomaly text
            // is appended without a separator, so "Medidor ok" plus "Cable suelto" becomes
            // "Medidor okCable suelto".
            observaciones = appDatabaseManager.getObservacionPrincipal(acta, orden);

            if (spnAnomalia.getCount() > 0) {
                // Indexes anomalias by spinner position; position 0 gives the placeholder's empty
                // code, and an empty spinner gives "0".
                codigo_anomalia = anomalias[spnAnomalia.getSelectedItemPosition()][0];
            } else {
                codigo_anomalia = "0";
            }

            // Spinner position plus one: position 0 gives type 1 (cash, one instalment) and
            // position 1 gives type 2, with the instalments read from edtNumcuotasAnom.
            int tipo_pago = spnTipoFinAnom.getSelectedItemPosition() + 1;


            observaciones += edtObservacion.getText().toString();

            String observacionAnomalia = "" + edtObservacion.getText().toString();

            // Date and 24-hour time are taken once and reused for the anomaly and seal rows; the
            // end time is taken again further down.
            String fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()); // hh for 12-hour clock, kk for 24-hour clock

            String[] argsAnomalia = {numlote, orden, String.valueOf(codigo_anomalia), fecha, hora, observacionAnomalia};


            // Anomaly rows are written only when the switch is on and the spinner has items;
            // validarCampos has already refused position 0 in that case.
            if (switchAnomalia.isChecked() && spnAnomalia.getCount() > 0) {

                appDatabaseManager.ejecutarSQL("INSERT INTO openr_anomalia (NUM_LOTE,NUM_OS,COD,FECHA,HORA,OBSERVACION) VALUES (?,?,?,?,?,?)", argsAnomalia);

                // The labour entry linked to this anomaly code is recorded against the acta, order
                // and technician only when its mo_codigo is above 0.
                Cursor manoObra =appDatabaseManager .realizarQuery("SELECT mo_codigo FROM mano_obras WHERE mo_tipo=? LIMIT 1", new String[]{String.valueOf(codigo_anomalia)});

                if (manoObra.moveToFirst()) {

                    if (manoObra.getInt(manoObra.getColumnIndex("mo_codigo")) > 0) {
                        String[] args3 = {acta, String.valueOf(manoObra.getInt(manoObra.getColumnIndex("mo_codigo"))), orden, String.valueOf(codtecnico)};
                        appDatabaseManager.ejecutarSQL("INSERT INTO dato_manoobra (do_acta,do_codigo,do_orden,do_codtec) VALUES (?,?,?,?)", args3);

                    }

                }
                manoObra.close();

            }

            //Se guarda la observación de la actividad.
            appDatabaseManager.ejecutarSQL("UPDATE principal SET ca_observacion=? WHERE ca_orden=?", new String[]{observaciones, orden});

            //Se verifica si el pago fue de contado o de credito.
            if (tipo_pago == 2) {

                String[] args3 = {
                        numlote,
                        orden,
                        "2",
                        edtNumcuotasAnom.getText().toString()
                };

                appDatabaseManager.ejecutarSQL("INSERT INTO openr_tipopago (NUM_LOTE,NUM_OS,TIPO,NUM_CUOTAS) VALUES (?,?,?,?)", args3);

            } else {

                //Es de contado.
                String[] args3 = {numlote, orden, "1", "1"};
                appDatabaseManager.ejecutarSQL("INSERT INTO openr_tipopago (NUM_LOTE,NUM_OS,TIPO,NUM_CUOTAS) VALUES (?,?,?,?)", args3);

            }

            //Procede a editar el objeto Principal3
            Principal3 pp3 = appDatabaseManager.consultarPrincipal3(orden);
            // Principal3 gets the same payment type, but its instalments are set to "1" whatever
            // was typed.
            pp3.setTipoPago(spnTipoFinAnom.getSelectedItemPosition() + 1);
            pp3.setNumCuotas("1");
            appDatabaseManager.actualizarPrincipal3(pp3, orden);

            /**Se graban las marcas de los sellos**/
            int cuantosNuevoapa = 0;

            // If a new meter was recorded for the order, its number and brand replace the ones
            // from the order form in all the seal rows below.
            Cursor cnunap = appDatabaseManager.realizarQuery("SELECT COUNT(*) AS cantidad FROM openr_nuevoapa WHERE NUM_OS=?", new String[]{orden});

            if (cnunap.moveToFirst()) {
                cuantosNuevoapa = cnunap.getInt(0);
            }
            cnunap.close();

            if (cuantosNuevoapa > 0) {

                Cursor nuevoapa =appDatabaseManager .realizarQuery("SELECT NUM_APA,CO_MARCA FROM openr_nuevoapa WHERE NUM_OS=? LIMIT 1", new String[]{orden});

                if (nuevoapa.moveToFirst()) {
                    num_apa = nuevoapa.getString(nuevoapa.getColumnIndex("NUM_APA"));
                    CO_MARCA = nuevoapa.getString(nuevoapa.getColumnIndex("CO_MARCA"));
                }

                nuevoapa.close();
            }

            // Each serial of an article in family '3' assigned to this order becomes one
            // openr_precirel row. A null meter number is stored as empty, and no row is written
            // while the brand is null.
            Cursor marcas =appDatabaseManager .realizarQuery("SELECT series.serie as sello FROM series, articulos WHERE series.orden=? AND series.codarticulo=articulos.codarticulo AND articulos.codfamilia='3'", new String[]{orden});

            if (marcas.moveToFirst()) {
                do {
                    String sello = marcas.getString(0);

                    if(num_apa == null)
                        num_apa = "";
                    if(CO_MARCA != null){
                        String[] args3 = {numlote, orden, (num_apa), CO_MARCA, sello, fecha};
                        appDatabaseManager.ejecutarSQL("INSERT INTO openr_precirel (NUM_LOTE,NUM_OS,NUMAPA,MARCA,SELLO,FECHA) VALUES (?,?,?,?,?,?)", args3);
                    }

                } while (marcas.moveToNext());
            }

            marcas.close();

            //Graba las marcas de los sellos registrados en Principal2
            Principal2 p2 = new Principal2();
            p2 = appDatabaseManager.verPrincipal2(orden);

            String[] campos = {"sello_tapa", "sello_bornera", "sello_caja", "sello_4", "sello_5"};

            String valores = "";
            List<String> argsSellos = new ArrayList<>();
            int cuantossellos = 0;

            // Each of the five Principal2 seal fields holds "seal~flag", and only a non-empty seal
            // with flag "0" is kept; for example "A100~0" adds A100 and "A100~1" is skipped. Each
            // kept seal adds one group of six placeholders and six arguments.
            for (int i = 0; i < 5; i++) {

                if (p2.get(campos[i]) != null && !p2.get(campos[i]).equals("")) {

                    String[] dato = p2.get(campos[i]).split("~");
                    String sello = dato[0];

                    if (dato[1].equals("0") && !dato[0].equals("")) {
                        //Esta solicitado. Entonces si guardamos las marcas.
                        //Si num_apa es nulo se guarda como NULL.

                        valores += " (?, ?, ?, ?, ?, ?), ";
                        argsSellos.add(numlote);
                        argsSellos.add(orden);
                        argsSellos.add(num_apa);
                        argsSellos.add(CO_MARCA);
                        argsSellos.add(sello);
                        argsSellos.add(fecha);

                        cuantossellos++;
                    }
                }
            }

            // Each group ends with ", ", so the last two characters are cut. Two seals give " (?,
            // ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?)" with twelve arguments in one multi-row insert.
            if (cuantossellos > 0) {

                //Le eliminamos los dos últimos caracteres.
                String v = valores.substring(0, (valores.length() - 2));
                if(CO_MARCA != null)
                    appDatabaseManager.ejecutarSQL("INSERT INTO openr_precirel (NUM_LOTE,NUM_OS,NUMAPA,MARCA,SELLO,FECHA) VALUES " + v, argsSellos.toArray(new String[0]));
            }

            //Se guarda la hora de finalización.
            String hora2 = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()); // hh for 12-hour clock, kk for 24-hour clock

            //Se actualiza el estado de la orden y la hora final en principal_2.

            appDatabaseManager.ejecutarSQL("UPDATE open_ordenes SET ESTADO2='3' WHERE NUM_OS=?", new String[]{orden});
            // Sets ESTADO2 to '3' for the order in open_ordenes and stores the finish time in
            // principal_2.
            appDatabaseManager.ejecutarSQL("UPDATE principal_2 SET hora_final=? WHERE ca_orden=?", new String[]{hora2, orden});

            // Each control flag is 0 when its switch is on and 1 when it is off; the four flags
            // are written with the order to principal_control.
            int firma1 = (switchDescripcion1Anom.isChecked()) ? 0 : 1;
            int firma2 = (switchDescripcion2Anom.isChecked()) ? 0 : 1;
            int firma3 = (switchDescripcion3Anom.isChecked()) ? 0 : 1;
            int firma4 = (switchDescripcion4Anom.isChecked()) ? 0 : 1;


            String[] datos = {orden, String.valueOf(firma1), String.valueOf(firma2), String.valueOf(firma3), String.valueOf(firma4)};

            appDatabaseManager.ejecutarSQL("INSERT INTO principal_control (ca_orden,con1,con2,con3,con4) VALUES (?,?,?,?,?)", datos);


            // When the user does not sign, the observation and the chosen reason text are saved
            // for this order and lot.
            if(switchFirmaUsuario.isChecked() == false){
                String observacionTxt = inputFormaUsuario.getText().toString();
                String itemSelected = (String) spinnerMotivo.getSelectedItem();

                ContentValues valuesToUpdate = new ContentValues();
                valuesToUpdate.put("observaciones", observacionTxt);
                valuesToUpdate.put("motivo", itemSelected);
                appDatabaseManager.realizarUpdate(DatabaseInstancesHelper.TABLE_PRINCIPAL_5, valuesToUpdate, "num_orden = ? AND num_lote = ?", new String[]{orden, numlote});
            }

            // Resets the page and the other step markers to -1, undoing the setPagina(7) made in
            // procesamiento, then closes the screen.
            ManagerOrden.setPagina(this, -1);
            ManagerOrden.setNPason(this, -1);
            ManagerOrden.setNPaso(this, -1);
            ManagerOrden.setFlujo(this, -1);
            finish();

        } catch (Exception e) {
            // The error is logged to crash reporting and stored locally with the user, company,
            // date, time and order context before the tutorial screen opens.
            FirebaseCrashlytics.getInstance().log(e.toString());
            String fecha2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            String hora2 = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            String formulario = "Orden: " + orden + " paso: 6" + " acta: " + acta + " lote: " + numlote;

            appDatabaseManager.insertarExcepcion(ManagerLogin.getUsuarioLogueado(this), ManagerLogin.getEmpresa(this), fecha2, hora2, e.getClass() + "", e.getMessage(), "Error en metodosGuardar() en el paso 7", formulario);
            mostrarTutorialEnviarBD();
        }
    }

    /**
     * Checks the camera, storage read and write, fine and coarse location, and phone-state
     * permissions, appending each one not granted to permisosFaltantes; returns true only if all
     * six are granted.
     */
    private boolean estanLosPermisosConsedidos() {
        //Obtengo el estado del permiso de la camara.
        boolean permiso_camara_consedido = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        //Obtengo el permiso para acceder para guardar archivos.
        boolean permiso_almacenamiento_write_consedido = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        //Obtengo el permiso para acceder para leer archivos.
        boolean permiso_almacenamiento_read_consedido = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        //Permiso de ubicacion preciso consedidos
        boolean permiso_ubicacion_preciso_consedido = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        //Permiso de ubicación aproximado consedidos
        boolean permiso_ubicacion_aproximado_consedido = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        //Permiso de teléfono consedidos
        boolean permiso_telefono_consedido = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);

        boolean permisos_consedidos = true;

        if (permiso_camara_consedido == false) {
            permisosFaltantes.add(Manifest.permission.CAMERA);
            permisos_consedidos = false;
        }

        if (permiso_almacenamiento_write_consedido == false) {
            permisosFaltantes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permisos_consedidos = false;
        }

        if (permiso_almacenamiento_read_consedido == false) {
            permisosFaltantes.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permisos_consedidos = false;
        }

        //Si no se concedió el permiso para la ubicación precisa.
        if (permiso_ubicacion_preciso_consedido == false) {
            permisosFaltantes.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permisos_consedidos = false;
        }

        //Si no se concedió el permiso para la ubicación aproximada.
        if (permiso_ubicacion_aproximado_consedido == false) {
            permisosFaltantes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permisos_consedidos = false;
        }

        //Si no se concedió el permiso para el teléfono.
        if (permiso_telefono_consedido == false) {
            permisosFaltantes.add(Manifest.permission.READ_PHONE_STATE);
            permisos_consedidos = false;
        }

        return permisos_consedidos;

    }

    /**
     * Checks run in this order and stop at the first failure, each with its own message: anomaly
     * selected, executed-order answers, GPS provider on, at least one resguardo image, an
     * observation when the user does not sign, and the required signatures.
     */
    private boolean validarCampos() {

        // With an empty anomaly spinner this check is skipped, since there is nothing to pick.
        if (switchAnomalia.isChecked()
                && spnAnomalia.getCount() >= 1
                && spnAnomalia.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Seleccione una anomalia", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only for anomalous orders: an executed answer is required, a letter answer when the
        // order was not executed, and a photo when a letter was left.
        if (cardOrdenEjecutada.getVisibility() == View.VISIBLE) {
            if (!radioNoOrden.isChecked() && !radioSiOrden.isChecked()) {
                Toast.makeText(this, "Debe especificar si se ejecutó o no la orden", Toast.LENGTH_SHORT).show();
                return false;
            } else if (radioNoOrden.isChecked() && !radioNoCarta.isChecked() && !radioSiCarta.isChecked()) {
                Toast.makeText(this, "Debe espeficicar si se dejó o no Carta de Visita", Toast.LENGTH_SHORT).show();
                return false;
            } else if (radioSiCarta.isChecked() && imagenCartaVisita == null) {
                Toast.makeText(this, "Debe tomar una fotografía de Carta de Visita para continuar", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // A missing LocationManager counts as enabled. A disabled GPS provider opens a dialog with
        // a shortcut to the location settings and fails the check.
        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = true;
        if (lm != null) gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (gps_enabled == false) {
            AlertDialog.Builder abusegps = new AlertDialog.Builder(this);
            abusegps.setMessage("Debe activar el GPS").setPositiveButton("Ir a ajustes", (dialogInterface, i) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
            abusegps.create().show();
            return false;
        }

        // At least one resguardo image is required; onClick caps the list at two.
        if(imgsActaResguardoAdapter.getItemCount() == 0){
            Toast.makeText(this, "Debe agregar minimo una imagen de acta de resguardo", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (switchFirmaUsuario.isChecked() == false) {
            if(inputFormaUsuario.getText().toString().isEmpty()) {
                Toast.makeText(this, "Debe anexar observaciones", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (preferencesRutasImg.getString("rutaFirmaTecnico", "").isEmpty()) {
            Toast.makeText(this, "El tecnico debe firmar.", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The user signature is required only while the switch is on.
        if (switchFirmaUsuario.isChecked() && preferencesRutasImg.getString("rutaFirmaUsuario", "").isEmpty()) {
            Toast.makeText(this, "El usuario debe firmar.", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * Offers camera or gallery for the visit-letter photo, with a file name starting
     * "o-<orden>_7_CARTA_VISITA_". The result reaches saveImage through the media listener, not
     * through this method, so imgToTomar must already be set.
     */
    private void takePhotoAnomalia() {
        // pedirPermisosFaltantes returns false, so the chooser always opens.
        if(pedirPermisosFaltantes() == false){
            //Abrir el menu para preguntar si se quiere ir a la camara o a la galeria.
            final AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage("Elija de donde tomar la imagen").setPositiveButton("CAMARA", (dialogInterface, i) -> {

                try {
                    //Tomar foto desde la CAMARA
                    mediaManager.takePicture("o-" + orden + "_7_CARTA_VISITA_");

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Timber.tag(TAG).e("Error al tomar la foto %s %s", e.getClass(), e.getMessage());

                    String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    // A camera failure is logged, stored as an exception row and reported with a
                    // toast; the dialog just closes.
                    appDatabaseManager.insertarExcepcion("", "", fecha, hora, e.getClass() + "", e.getMessage(), "Intentó tomar foto en paso 7 - CV", "Linea 711");

                    Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                }

            }).setNegativeButton("GALERIA", (d, i) -> {

                // From API 33 the picker uses getContentAPI33 and below it getContent; both
                // receive the file name prefix.
                final String fileName = "o-" + orden + "_7_CARTA_VISITA_";

                //Si el dispositivo se encuentra en Android API 33,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    //Se ejecuta un requerimiento de seleccion de imagen de una forma diferente
                    mediaManager.getContentAPI33(fileName);
                }
                //Si el dispositivo se encuentra en Android inferior a la API 33
                else {
                    //Pues de la forma tradicional
                    mediaManager.getContent(fileName);
                }

            }).create().show();
        }

    }

    /**
     * Same chooser as takePhotoAnomalia, but for resguardo images with the prefix
     * "o-<orden>_6_RESGUARDO_"; onClick sets imgToTomar before calling it.
     */
    private void pedirFoto() {
        if(pedirPermisosFaltantes() == false){
            //Abrir el menu para preguntar si se quiere ir a la camara o a la galeria.
            final AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage("Elija de donde tomar la imagen").setPositiveButton("CAMARA", (dialogInterface, i) -> {

                try {
                    //Tomar foto desde la CAMARA
                    List<String> info = new ArrayList<>();
                    info.add("CAMERA");
                    String timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
                    info.add(timestamp);
                    String lat = getSharedPreferences("POS", MODE_PRIVATE).getString("lat", "NULL");
                    String lng = getSharedPreferences("POS", MODE_PRIVATE).getString("lng", "NULL");
                    new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault()).format(new Date());
                    info.add("Lat: " + lat + " - Lng: " + lng);

                    mediaManager.takePicture("o-" + orden + "_6_RESGUARDO_");

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Timber.tag(TAG).e("Error al tomar la foto %s %s", e.getClass(), e.getMessage());

                    String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    appDatabaseManager.insertarExcepcion("", "", fecha, hora, e.getClass() + "", e.getMessage(), "Intentó tomar foto en paso 7", "Linea 711");

                    Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                }


            }).setNegativeButton("GALERIA", (d, i) -> {
                List<String> info = new ArrayList<>();
                info.add("GALLERY");
                String timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
                info.add(timestamp);
                String lat = getSharedPreferences("POS", MODE_PRIVATE).getString("lat", "NULL");
                String lng = getSharedPreferences("POS", MODE_PRIVATE).getString("lng", "NULL");
                new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault()).format(new Date());
                info.add("Lat: " + lat + " - Lng: " + lng);

                final String nameFile = "o-" + orden + "_6_RESGUARDO_";

                //Si el dispositivo se encuentra en Android API 33,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    //Se ejecuta un requerimiento de seleccion de imagen de una forma diferente
                    mediaManager.getContentAPI33(nameFile);
                }
                //Si el dispositivo se encuentra en Android inferior a la API 33
                else {
                    //Pues de la forma tradicional
                    mediaManager.getContent(nameFile);
                }

            }).create().show();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id among the buttons registered with this listener.
        switch (view.getId()) {
            case R.id.btn_guardar7:

                // The order of saving matters: signatures are inserted before their preference
                // paths are cleared below, and the local writes all happen before the upload
                // services start.
                if (validarCampos()) {

                    saveSignatures();

                    ContentValues values = new ContentValues();
                    // Stores the executed-order and visit-letter answers as 1 or 0 on every
                    // principal_5 row of this order; for a non-anomalous order both radios are
                    // unchecked, so both values are 0.
                    values.put("ORDEN_EJECUTADA", radioSiOrden.isChecked() ? 1 : 0);
                    values.put("CARTA_VISITA", radioSiCarta.isChecked() ? 1 : 0);

                    // Actualizar la tabla
                    String table = DatabaseInstancesHelper.TABLE_PRINCIPAL_5;
                    String whereClause = "num_orden = ?";
                    String[] whereArgs = {orden};

                    appDatabaseManager.realizarUpdate(table, values, whereClause, whereArgs);

                    // The visit-letter image is inserted only now, with estado "temporal", and the
                    // update below moves it to "no_enviada" in the same pass.
                    if (imagenCartaVisita != null) imagenCartaVisita.insert();

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("estado", "no_enviada");

                    // Moves this order's temporal resguardo and visit-letter images to no_enviada,
                    // the state the signature rows already have.
                    appDatabaseManager.abrirEnModoEscritura().update("imagenes", contentValues, "num_orden = ?  AND estado = ?  AND (paso = ? OR paso = ?)", new String[]{orden, "temporal", IMG_ACTA_RESGUARDO, IMG_ACTA_CARTA_VISITA});

                    //Logica para generar la clave
                    String clave = Constantes.generarClaveAleatoria();
                    // A key from Constantes.generarClaveAleatoria is stored for the order in
                    // clave_orden.
                    appDatabaseManager.ejecutarSQL("INSERT INTO clave_orden (num_orden, clave) VALUES (?, ?)", new String[]{orden, clave});

                    // Clears all four signature paths so the next order starts unsigned; this must
                    // come after saveSignatures, which reads them.
                    SharedPreferences.Editor editor = preferencesRutasImg.edit();
                    editor.putString("rutaFirmaUsuario", "");
                    editor.putString("rutaFirmaTecnico", "");
                    editor.putString("rutaFirmaTestigo", "");
                    editor.putString("rutaFirmaTecnicoParticular", "");
                    editor.apply();

                    // Writes the stored position as a type-3 GPS record; a missing position only
                    // shows a warning, and the save continues.
                    takeAndSaveLocation();

                    metodosGuardar();

                    //Ejecutar el servicio para enviar las ordenes ejecutadas
                    Intent serviceIntent2 = new Intent(getApplicationContext(), EnviarOrdenesEjecutadasIntentServices.class);
                    // Both services start after metodosGuardar, including when it took its
                    // exception path; the finish() calls inside it do not stop the rest of this
                    // method.
                    serviceIntent2.setAction("sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES");
                    startService(serviceIntent2);

                    //Ejecutar el servicio para enviar imagenes al servidor
                    Intent mIntentImages = new Intent(getApplicationContext(), SendImagesIntentService.class);
                    mIntentImages.setAction("sas.sipremcol.co.mar.services.action.RUN_SERVICE_IMAGES");
                    startService(mIntentImages);
                }

                break;
            case R.id.btn_cancelar7:

                // Cancel only closes the screen; the temporal images and the principal_5 row
                // written so far are left as they are.
                finish();

                break;

            // Each signature button opens FirmaActivity with its own role; onResume reloads the
            // stored signature paths when the user returns.
            case R.id.btnFirmarTecnico:

                if(pedirPermisosFaltantes() == false)
                    irAFirmar("tecnico");

                break;

            case R.id.btnFirmarTecnicoParticular:

                if(pedirPermisosFaltantes() == false)
                    irAFirmar("tecnico_particular");

                break;

            case R.id.btnFirmarTestigo:

                if(pedirPermisosFaltantes() == false)
                    irAFirmar("testigo");

                break;

            case R.id.btnFirmarUsuario:

                if(pedirPermisosFaltantes() == false)
                    irAFirmar("usuario");

                break;
            case R.id.btn_add_img_acta_resguardo:
                imgToTomar = IMG_ACTA_RESGUARDO;
                // At most two resguardo images; once two are listed, the button only shows a
                // toast.
                if (imgsActaResguardoAdapter.getItemCount() < 2) {
                    pedirFoto();
                } else {
                    Toast.makeText(this, "Maximo de imagenes alcanzado", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Returns false, so each caller goes straight on; no permission request is made here.
     */
    private boolean pedirPermisosFaltantes(){
        return false;
    }


    /**
     * True when a position exists; otherwise it shows a warning dialog and returns false, which
     * makes takeAndSaveLocation write nothing.
     */
    private boolean validateGPSTaked() {

        if (posicion == null) {
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_baseline_warning_24_red_light)
                    .setTitle("Advertencia")
                    .setMessage("No se tiene registro de GPS, verifique que este se encuentre activo, en caso de que lo esté espere unos segundos a que este capture la posición")
                    .setPositiveButton("entendido", null).create().show();
            return false;
        }

        return true;
    }

    /**
     * Writes the last position kept in the POS preferences as a type-3 record for this order and
     * lot, updating the existing record if there is one. Nothing is written when validateGPSTaked
     * fails, and errors are only printed.
     */
    private void takeAndSaveLocation() {
        try {
            SharedPreferences pos = getSharedPreferences("POS", MODE_PRIVATE);
            // Only "lat" is checked, and a missing "lng" falls back to "0". A value that is not a
            // number throws and is caught below, so nothing is saved.
            if (pos.contains("lat")) {
                // posicion is rebuilt only when "lat" exists; otherwise the value from an earlier
                // call in this activity, or null, is used.
                posicion = new Location("POS");
                posicion.setLatitude(Double.parseDouble(pos.getString("lat", "0")));
                posicion.setLongitude(Double.parseDouble(pos.getString("lng", "0")));
            }
            if (validateGPSTaked()) {
                // Looks up the type-3 record for this order and lot. A new record gets order, lot,
                // NIC and order type from the form; an existing one only has its coordinates
                // replaced.
                PrincipalGpsTrafo principalGpsTrafo = appDatabaseManager.principalGpsTrafo().getByOrden(orden, numlote, 3);

                final FormVerOrdenMovil formVerOrdenMovil = appDatabaseManager.getVerOrdenMovil(orden, ManagerLogin.getUsuarioLogueado(this));

                if (principalGpsTrafo == null) {
                    // Instanciacion del objeto PrincipalGpsTrafo
                    principalGpsTrafo = new PrincipalGpsTrafo();

                    principalGpsTrafo.setLatitud(String.valueOf(posicion.getLatitude()));
                    principalGpsTrafo.setLongitud(String.valueOf(posicion.getLongitude()));
                    principalGpsTrafo.setNumOrden(orden);
                    principalGpsTrafo.setNumLote(numlote);
                    principalGpsTrafo.setNic(formVerOrdenMovil.getNic());
                    principalGpsTrafo.setTipoOs(formVerOrdenMovil.getTipoOs());
                    principalGpsTrafo.setTipo(3);

                    // Insercion del objeto en la base de datos
                    appDatabaseManager.principalGpsTrafo().insert(principalGpsTrafo);
                } else {
                    principalGpsTrafo.setLatitud(String.valueOf(posicion.getLatitude()));
                    principalGpsTrafo.setLongitud(String.valueOf(posicion.getLongitude()));

                    appDatabaseManager.principalGpsTrafo().update(principalGpsTrafo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens FirmaActivity with the role and the order as the extras "quien" and "orden"; no result
     * is awaited, and onResume reloads the stored signature paths afterwards.
     */
    private void irAFirmar(final String quien) {
        Intent intent = new Intent(this, FirmaActivity.class);
        intent.putExtra("quien", quien);
        intent.putExtra("orden", orden);
        startActivity(intent);
    }

    /**
     * Shows TutorialEnviarBDActivity and closes this screen; metodosGuardar calls it when any of
     * its writes fails.
     */
    private void mostrarTutorialEnviarBD() {
        Intent o = new Intent(this, TutorialEnviarBDActivity.class);
        startActivity(o);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
