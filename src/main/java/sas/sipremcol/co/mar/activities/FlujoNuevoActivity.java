/*
 * Runs one step of a multi-step work-order flow: it reads the current order and step number, loads
 * that step's definition and allowed actions from the local database, and shows only the form
 * sections that the step description (RI, MDV, LM or other) calls for. onCreate calls
 * referenciarVistas and then procesamiento to build the screen; the save button runs
 * validarCampos, then guardarImagenes, then metodosGuardar. metodosGuardar writes the step's rows
 * and then either stores npaso + 1 through ManagerOrden and restarts this screen, or clears the
 * step and moves to Paso4Activity. Images arrive asynchronously from MediaManager and go to
 * saveImage, which uses the shared fields tipoImgTomada and posImgSoporte, set by whichever picker
 * started the capture, to decide where the file goes. Load and save failures are written to the
 * local exception table and send the user to TutorialEnviarBDActivity.
 */
package sas.sipremcol.co.mar.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import sas.sipremcol.co.mar.adapters.TipoIrregularidadesAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.data.Principal3;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.TipoIrregularidad;
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.open.OpenOsaccionFlujo;
import sas.sipremcol.co.mar.modelsOLD.open.OpenPasosFlujo;
import sas.sipremcol.co.mar.modelsOLD.principales.Principal;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import sas.sipremcol.co.mar.utils.PermissionHelper;
import sas.sipremcol.co.utils.deprecated.utils.PermissionsUtils;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

/**
 * Acts as the click listener for every button and as the click and long-click listener of the
 * support-image list. The meter-image list gets its own long-click lambda in referenciarVistas.
 */
public class FlujoNuevoActivity extends AppCompatActivity
        implements View.OnClickListener, ImagenesAdapter.ImagenesListener, ImagenesAdapter.ImagenesLongClickListener {
    /**
     * Created in onCreate before referenciarVistas, because that method already queries stored
     * support images through it.
     */
    private AppDatabaseManager db;
    /**
     * Holds the irregularities the user has picked. metodosGuardar treats the first entry as the
     * principal irregularity and every entry as a secondary one.
     */
    private TipoIrregularidadesAdapter irregularidadesAdapter;
    /**
     * Built by instanceMediaManager. Every capture or gallery pick ends in its listener, which
     * hands the file to saveImage.
     */
    private MediaManager mediaManager;
    //variables para adaptar la informacion del paso
    private String acta, orden, censo, tipo, nic, f_est, tecnico, numlote,
            nisrad, num_apa, tipo_flujo, cod_emp, marca, hoy, hoy2, hora_cita;
    /**
     * npaso is the 1-based step being shown, read from ManagerOrden on each creation. numpasos is
     * the step count of the flow. metodosGuardar compares the two to decide whether to restart for
     * the next step or leave the flow.
     */
    private int npaso, numpasos, lectura, codtecnico, estado;
    /**
     * Path of the most recent image delivered to saveImage. validarCampos requires it to be
     * non-null while the step-photo card is visible, and saveImage sets it back to null when
     * handling a file fails.
     */
    private String rutaImg;
    //objetos que se utilizan
    private FormVerOrdenMovil dat;
    private Principal dat2;
    /**
     * Actions offered in spnAccionNuevo. The spinner shows one more entry than this list, so a
     * spinner position p maps to osaccions index p - 1, as metodosGuardar and the single-action
     * auto-selection assume.
     */
    private ArrayList<OpenOsaccionFlujo> osaccions, lisav;
    /**
     * Definition of the current step. Its description selects the form sections and is used in
     * image names and in the rows written on save.
     */
    private OpenPasosFlujo paso;
    private int numart;
    private ArrayList<String> permisosFaltantes;

    /**
     * Request code for ListaIrregularidadesActivity. onActivityResult handles a result only when
     * this code comes back.
     */
    private static final int COD_SELECCIONAR_IRREGULARIDAD = 395;

    /**
     * Default image type. saveImage shows an image of this type in the single step ImageView
     * instead of adding it to a list.
     */
    private static final String IMG_PASO = "img_paso";
    private final String TAG = "flujoNuevoActivity";
    /**
     * imgMedidorAdapter lists the photos of the removed meter. imgSoporteAdapter lists RI support
     * photos and starts with those already stored for this order under paso RI_S.
     */
    private ImagenesAdapter imgMedidorAdapter, imgSoporteAdapter;

    //elementos de la vista
    private TextView txtTituloFlujoNuevo, txtAccion, txtvActaNuevo, txtvOrdenNuevo,
            edtV1, edtI1, edtV2, edtI2, edtV3, edtI3,
            txtNoHayImgsMedidor, txtNoHayIrregularidadesSec, txtNoHayImgsSoporte;
    private Switch switchCobrableNuevo;
    private Spinner spnAccionNuevo, spnTipoAcometida, spnRetiraMedidor, spnDestinoMedidor;
    private EditText edtObservacionNuevo;
    private ImageView imagen;
    private CardView cardImgPaso, cardFormIrregularidad;
    private LinearLayout linearAccionNuevoFlujo, linearMdvRiNuevo, linearRiNuevo,
            contVoltAmp1, contVoltAmp2, contVoltAmp3, linearLM, contDatoMedRetirado;
    private Button btnGuardarFlujoNuevo, btnTomarFoto, btnOrdenAnomalaNuevo,
            btnAddIrregularidadesSec, btnAddImgMedidor, btnAddImgSoporte;
    private RecyclerView recyclerIrregularidadesSec, recyclerImgsMedidor, recyclerImgsSoporte;
    private final int COD_PERMISOS = 444;
    private Bitmap bitmap;
    private static final int INTENT_CAMARA = 9758, INTENT_GALERIA = 3241;
    /**
     * Tag for photos of the removed meter. The switches in saveImage and the pickers also match
     * the same literal "MED-CUST".
     */
    private static final String IMG_MEDIDOR_EN_BOLSA_DE_CUSTODIA = "MED-CUST";
    private static final String TIPO_IMG = "tipo_img";
    /**
     * Set by a picker just before it launches the camera or gallery, and read by saveImage when
     * the file comes back. null is treated as IMG_PASO.
     */
    private String tipoImgTomada = null;
    /**
     * -1 means a new support image is appended. Any other value is the list position a long press
     * asked to replace, and saveImage consumes it and resets it to -1.
     */
    private int posImgSoporte = -1;

    /**
     * Routes a delivered image into the step photo, the support list or the meter list, depending
     * on tipoImgTomada. Of the pair, the first file is preferred and the second is used only when
     * the first is null. Nothing is written to the database here: the Imagen objects live in the
     * adapters until guardarImagenes inserts them on save.
     */
    private void saveImage(Pair<File, File> files) {
        if (files != null) {

            // At least one file of the pair must be present, otherwise only a toast is shown and
            // no state changes.
            if ((files.getFirst() != null || files.getSecond() != null)) {
                Constantes.crearRutaCarpetaImg();

                String absolutePath = "";

                if (files.getFirst() != null) {
                    absolutePath = files.getFirst().getAbsolutePath();
                } else if (files.getSecond() != null) {
                    absolutePath = files.getSecond().getAbsolutePath();
                }
                try {
                    // rutaImg is updated for every image type, not only the step photo, before the
                    // switch runs.
                    rutaImg = absolutePath;

                    if (tipoImgTomada == null) {
                        tipoImgTomada = IMG_PASO;
                    }

                    switch (tipoImgTomada) {
                        case "RI_S":
                            // Without a pending replacement, the new image's position is count +
                            // 1. For example, with 3 support images and posImgSoporte at -1, the
                            // image is named "<orden> S4" and passed with position 4. A long press
                            // on position 2 instead passes 2 and clears the slot.
                            int posNuevaImg = imgSoporteAdapter.getItemCount() + 1;

                            if (posImgSoporte != -1) {
                                posNuevaImg = posImgSoporte;
                                posImgSoporte = -1;
                            }

                            // Built with estado "no_enviada" and the capture date taken from the
                            // file. This makes it ready for sending once guardarImagenes inserts
                            // it.
                            Imagen imgSoporte = new Imagen(db, orden + " S" + posNuevaImg, "RI_S", absolutePath, "", "no_enviada", FechaUtils.extraerFechaTomadaImagen(absolutePath), "", orden);
                            imgSoporteAdapter.setImagen(imgSoporte, posNuevaImg);
                            recyclerImgsSoporte.smoothScrollToPosition(0);

                            if (txtNoHayImgsSoporte.getVisibility() == View.VISIBLE) {
                                txtNoHayImgsSoporte.setVisibility(View.GONE);
                            }
                            break;

                        case IMG_MEDIDOR_EN_BOLSA_DE_CUSTODIA:
                            // Same numbering rule as the support list, with an "M" label. The step
                            // label is the step description followed by " M".
                            int posImgMedidor = imgMedidorAdapter.getItemCount() + 1;

                            // posImgSoporte is shared with the support list. pedirImg clears a
                            // slot left pending by a long press on a support image before this.
                            if (posImgSoporte != -1) {
                                posImgMedidor = posImgSoporte;
                                posImgSoporte = -1;
                            }

                            Imagen imgMedidor = new Imagen(db, orden + " M" + posImgMedidor, paso.getDESCRIPCION() + " M", absolutePath, "", "no_enviada", FechaUtils.extraerFechaTomadaImagen(absolutePath), "", orden);
                            imgMedidorAdapter.setImagen(imgMedidor, posImgMedidor);
                            recyclerImgsMedidor.smoothScrollToPosition(0);
                            if (txtNoHayImgsMedidor.getVisibility() == View.VISIBLE) {
                                txtNoHayImgsMedidor.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            // Disk and memory caching are both off, so a new file written at a
                            // path that was loaded before still shows its new contents.
                            Glide.with(getApplicationContext())
                                    .load(absolutePath)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(imagen);
                    }
                } catch (Exception e) {
                    // Clearing rutaImg keeps validarCampos from accepting the step until another
                    // image is delivered.
                    e.printStackTrace();
                    Toast.makeText(this, "No se pudo guardar la imagen.", Toast.LENGTH_SHORT).show();
                    rutaImg = null;

                    //insertar excepcion
                    String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                            new Date());
                    String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                            new Date());
                    // Logged with empty user and company fields. The last argument records the
                    // Android SDK level to help diagnose device-specific storage problems.
                    db.insertarExcepcion("", "", fecha, hora, e.getClass().toString(), e.getMessage(),
                            "No se pudo copiar la imagen a la carpeta sipremImagnes",
                            "Ruta original null" + " " + " Version android " + Build.VERSION.SDK_INT);
                }
            } else {
                Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The listener turns the returned path into a File and passes it as both halves of the pair.
     * It posts to the main looper so saveImage, which touches views and adapters, runs on the UI
     * thread.
     */
    private void instanceMediaManager() {
        final MediaImageUtils mediaUtils = new MediaImageUtils(Constantes.PROVIDER, this);
        final MediaListener mediaListener = (rutaArchivo, arrayList) -> {
            final File file = new File(rutaArchivo);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> saveImage(new Pair<>(file, file)));
        };

        mediaManager = new MediaManagerBase(mediaUtils, mediaListener);
        mediaManager.init(this);
    }

    /**
     * Order matters: db and orden must exist before referenciarVistas, which queries stored images
     * by order. The buttons get their listeners only after referenciarVistas has looked them up.
     * procesamiento runs last because it fills views and may leave the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flujo_nuevo);
        instanceMediaManager();

        db = new AppDatabaseManager(this);
        permisosFaltantes = new ArrayList<>();
        rutaImg = null;
        bitmap = null;
        orden = ManagerOrden.getOrden(this);

        referenciarVistas();
        btnGuardarFlujoNuevo.setOnClickListener(this);
        btnTomarFoto.setOnClickListener(this);
        btnOrdenAnomalaNuevo.setOnClickListener(this);
        procesamiento();
    }

    /**
     * Besides looking up views, this sets up the adapters for the three lists and the spinner and
     * switch listeners that show or hide dependent sections. validarCampos and the save methods
     * later read those sections' visibility.
     */
    private void referenciarVistas() {
        txtTituloFlujoNuevo = findViewById(R.id.txtvTituloFlujoNuevo);
        btnGuardarFlujoNuevo = findViewById(R.id.btnGuardarFlujoNuevo);
        txtAccion = findViewById(R.id.txt_accion_paso_flujonuevo);
        linearAccionNuevoFlujo = findViewById(R.id.linearAccionNuevoFlujo);

        txtvActaNuevo = findViewById(R.id.txtvActaNuevo);
        txtvOrdenNuevo = findViewById(R.id.txtvOrdenNuevo);
        btnOrdenAnomalaNuevo = findViewById(R.id.btnOrdenAnomalaNuevo);

        switchCobrableNuevo = findViewById(R.id.switchCobrableNuevo);

        cardImgPaso = findViewById(R.id.card_img_paso);
        linearMdvRiNuevo = findViewById(R.id.linearMdvRiNuevo);
        linearRiNuevo = findViewById(R.id.linearRiNuevo);
        spnAccionNuevo = findViewById(R.id.spnAccionNuevo);
        edtObservacionNuevo = findViewById(R.id.edtObservacionNuevo);

        //-- Variables de la seccion irregularidades
        recyclerIrregularidadesSec = findViewById(R.id.recycler_irregularidades);
        txtNoHayIrregularidadesSec = findViewById(R.id.txt_no_hay_irregularidades);
        btnAddIrregularidadesSec = findViewById(R.id.btn_add_irregularidades);
        btnAddIrregularidadesSec.setOnClickListener(this);

        cardFormIrregularidad = findViewById(R.id.card_form_irregularidades);
        spnTipoAcometida = findViewById(R.id.spn_tipo_acometida);
        contVoltAmp1 = findViewById(R.id.cont_volt_apm_1);
        contVoltAmp2 = findViewById(R.id.cont_volt_apm_2);
        contVoltAmp3 = findViewById(R.id.cont_volt_apm_3);

        edtV1 = findViewById(R.id.edt_v1_irregularidad);
        edtV2 = findViewById(R.id.edt_v2_irregularidad);
        edtV3 = findViewById(R.id.edt_v3_irregularidad);
        edtI1 = findViewById(R.id.edt_i1_irregularidad);
        edtI2 = findViewById(R.id.edt_i2_irregularidad);
        edtI3 = findViewById(R.id.edt_i3_irregularidad);

        // Position 1, 2 or 3 shows that many voltage/current pairs. Position 0 changes nothing,
        // and validarCampos rejects it whenever the irregularity form is visible.
        spnTipoAcometida.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 1:
                        contVoltAmp1.setVisibility(View.VISIBLE);
                        contVoltAmp2.setVisibility(View.GONE);
                        contVoltAmp3.setVisibility(View.GONE);
                        break;
                    case 2:
                        contVoltAmp1.setVisibility(View.VISIBLE);
                        contVoltAmp2.setVisibility(View.VISIBLE);
                        contVoltAmp3.setVisibility(View.GONE);
                        break;
                    case 3:
                        contVoltAmp1.setVisibility(View.VISIBLE);
                        contVoltAmp2.setVisibility(View.VISIBLE);
                        contVoltAmp3.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerIrregularidadesSec.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the list scrolls with the enclosing screen instead of
        // on its own.
        recyclerIrregularidadesSec.setNestedScrollingEnabled(false);
        irregularidadesAdapter = new TipoIrregularidadesAdapter(new ArrayList<>());
        recyclerIrregularidadesSec.setAdapter(irregularidadesAdapter);

        txtNoHayImgsSoporte = findViewById(R.id.txt_no_hay_imgs_soporte);
        recyclerImgsSoporte = findViewById(R.id.recycler_imgs_soporte);
        btnAddImgSoporte = findViewById(R.id.btn_add_img_soporte);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerImgsSoporte.setLayoutManager(layoutManager);

        // Reloads support images already stored for this order, so they reappear when the screen
        // is recreated. A null order is queried as an empty string.
        ArrayList<Imagen> imagenes = db.getImagenes("num_orden = ? AND paso = ?", new String[]{orden == null ? "" : orden, "RI_S"});

        imgSoporteAdapter = new ImagenesAdapter(this, imagenes, ImagenesAdapter.TIPO_HORIZONTAL);
        imgSoporteAdapter.setListener(this);
        imgSoporteAdapter.setLongClickListener(this);
        recyclerImgsSoporte.setAdapter(imgSoporteAdapter);

        // The "no images" label starts visible in the layout and is hidden only when stored images
        // were found.
        if (imgSoporteAdapter.getItemCount() > 0) {
            txtNoHayImgsSoporte.setVisibility(View.GONE);
        }

        btnAddImgSoporte.setOnClickListener(this);

        imagen = findViewById(R.id.imgFotoFlujoNuevo);
        btnTomarFoto = findViewById(R.id.btnTomarFotoFlujoNuevo);

        // Replaces the switch label with SI or NO to match its state. metodosGuardar stores the
        // state as 1 for checked and 2 for unchecked.
        switchCobrableNuevo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchCobrableNuevo.setText("SI");
                } else {
                    switchCobrableNuevo.setText("NO");
                }
            }
        });

        linearLM = findViewById(R.id.linear_lm);
        contDatoMedRetirado = findViewById(R.id.cont_datos_medidor_retirado);
        spnRetiraMedidor = findViewById(R.id.spn_retira_medidor);
        spnDestinoMedidor = findViewById(R.id.spn_destino_medidor);

        recyclerImgsMedidor = findViewById(R.id.recycler_imgs_med_en_bolsa);
        txtNoHayImgsMedidor = findViewById(R.id.txt_no_hay_imgs_med_en_bolsa);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerImgsMedidor.setLayoutManager(layoutManager2);
        imgMedidorAdapter = new ImagenesAdapter(this, new ArrayList<>(), ImagenesAdapter.TIPO_HORIZONTAL);
        // A long press on a meter photo asks for confirmation, then deletes the file from storage
        // and removes the item from the adapter. The empty label is shown again once the list
        // becomes empty.
        imgMedidorAdapter.setLongClickListener((imagen, posicion) -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("¿Esta seguro que quiere eliminar la imagen?").setPositiveButton("SI", (dialog, which) -> {
                new File(imagen.getRuta()).delete();
                imgMedidorAdapter.eliminarImagen(posicion);
                txtNoHayImgsMedidor.setVisibility(imgMedidorAdapter.getItemCount() > 0 ? View.GONE: View.VISIBLE);
            }).setNegativeButton("NO", null);
            AlertDialog dialog = alert.create();
            // A dialog is not shown once the activity is finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        });
        recyclerImgsMedidor.setAdapter(imgMedidorAdapter);

        btnAddImgMedidor = findViewById(R.id.btn_add_img_med_en_bolsa);
        btnAddImgMedidor.setOnClickListener(this);

        // Position 1 shows the removed-meter section (destination spinner and meter photos). Any
        // other position hides it, and then neither validarCampos nor the save methods use that
        // section.
        spnRetiraMedidor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    contDatoMedRetirado.setVisibility(View.VISIBLE);
                } else {
                    contDatoMedRetirado.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Loads everything the step needs and sets up the step's sections. If the flow has no steps,
     * it clears the step counter and goes straight to Paso4Activity. Any exception is recorded
     * with the order, step and lot, and the user is sent to TutorialEnviarBDActivity.
     */
    private void procesamiento() {
        try {
            Log.v(TAG, "----------------- procesamiento: entra al metodo ----------------");
            ManagerOrden.setPagina(this, 2);//se pone la pagina en 2 = paso2
            npaso = ManagerOrden.getNPason(this);
            Log.v(TAG, "procesamiento: npaso: " + npaso);
            // dat is looked up by order and logged-in user. dat2 needs dat's order type, so dat
            // must load first.
            dat = db.getVerOrdenMovil(ManagerOrden.getOrden(this), ManagerLogin.getUsuarioLogueado(this));
            dat2 = db.verActaOrden(ManagerOrden.getOrden(this), dat.getTipoOs());
            estado = dat.getEstado();
            tecnico = ManagerLogin.getUsuarioLogueado(this);
            numlote = dat.getNumLote();
            cod_emp = dat.getCOD_EMP_ASIG();
            nic = dat.getNic();
            nisrad = dat.getNIS_RAD();
            num_apa = dat.getNUM_APA();
            marca = dat.getMarca();
            acta = dat.getActa();
            tipo = dat.getTipoOs();
            f_est = dat.getF_ESTM_REST();
            hora_cita = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            hoy = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            codtecnico = dat2.getCa_cod_tec();
            hoy2 = dat2.getCa_f_ejecucion();
            // tipo, first taken from dat, is replaced here by dat2's action type. That is the
            // value used for the flow type, the actions and the action lists below.
            tipo = dat2.getCa_tipoacc();
            lectura = dat2.getLectura();
            censo = dat2.getCenso();

            Log.v(TAG, "procesamiento: Tipo: " + tipo);
            Log.v(TAG, "procesamiento: Orden: " + orden);

            // The flow type depends on the order and tipo. Together with the lot, it decides how
            // many steps there are and which step definition applies.
            tipo_flujo = db.tipoFlujoMovil(orden, tipo);
            numpasos = db.contarNumPasosFlujo(numlote, tipo_flujo);
            Log.v(TAG, "procesamiento: tipo_flujo " + tipo_flujo);
            Log.v(TAG, "procesamiento: numlote " + numlote);

            if (numpasos == 0) {//Si es cero no hay pasos para el flujo nuevo
                Log.v(TAG, "procesamiento: No hay flujo nuevo, numpasos = 0");
                // The step counter is set to -1 before leaving, in the same way as when the last
                // step is saved.
                ManagerOrden.setNPason(this, -1);
                irApaso4();
                return;
            }

            lisav = new ArrayList<>();
            lisav = db.listarAvPaso2(tipo, numlote);
            numart = db.contarAvPaso2(tipo, numlote);
            // Picks the definition of step npaso within this lot and flow. Its description drives
            // every section decision below.
            paso = db.verPasoOrdenNuevoFlujo(numlote, tipo_flujo, npaso);
            Log.v(TAG, "procesamiento: PASO " + paso.getDESCRIPCION());

            if (dat.getEstado() != 2) {
                Log.v(TAG, "procesamiento: estado != 2 mandar a MainActivity");
            }

            txtTituloFlujoNuevo.setText(Constantes.getDescripcionPaso(paso.getDESCRIPCION()));
            txtvActaNuevo.setText(acta);
            txtvOrdenNuevo.setText(orden);
            txtAccion.setText("Paso " + paso.getDESCRIPCION());//se cambia el titulo del paso
            // Actions are filtered by order type, step number and the flow type with surrounding
            // spaces trimmed.
            osaccions = db.consultarOpenOsaccionsFlujo("TIP_OS = ? AND NUM_PASO = ? AND TIP_FLUJO = ?", new String[]{tipo, npaso + "", tipo_flujo.trim()});

            if (paso.getDESCRIPCION().equals("RI")) {
                // Principal3 holds the meter destination saved by an earlier LM step (see the end
                // of metodosGuardar). Destination 1 keeps only the actions at indexes 1 and 3.
                // Destination 0 or 2 keeps indexes 0 and 2. Any other value, or a missing row,
                // keeps the full list. This depends on the order in which the query returns
                // actions.
                Principal3 d = db.consultarPrincipal3(orden);

                if (d != null) {
                    // las acciones disponibles dependen del destino del medidor
                    switch (d.getDestMedidor()) {
                        case 1:
                            ArrayList<OpenOsaccionFlujo> copia1 = new ArrayList<>();
                            copia1.add(osaccions.get(1));
                            copia1.add(osaccions.get(3));
                            osaccions = copia1;
                            break;
                        case 0:
                        case 2:
                            ArrayList<OpenOsaccionFlujo> copia2 = new ArrayList<>();
                            copia2.add(osaccions.get(0));
                            copia2.add(osaccions.get(2));
                            osaccions = copia2;
                            break;
                    }
                }
            }

            String[] osaccionsString = OpenOsaccionFlujo.osaccionsToStrings(osaccions);
            SpnUnaLineaAdapter adapter = new SpnUnaLineaAdapter(this, R.layout.item_texto, osaccionsString);
            spnAccionNuevo.setAdapter(adapter);
            // With a single action, position 1 is that action, given the one-entry offset, so it
            // is preselected. validarCampos then does not ask for a choice.
            if (osaccions.size() == 1) {
                spnAccionNuevo.setSelection(1);
            }

            if (paso.getDESCRIPCION().equals("RI")) {
                Log.v(TAG, "procesamiento: Hacemo visible RI");
                // RI steps use support photos instead of the single step photo. Hiding the card
                // also skips the rutaImg check and the step-photo insert.
                cardImgPaso.setVisibility(View.GONE);//se oculta la imagen del paso

                spnAccionNuevo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner count includes the extra entry. A count of 3 (two actions)
                        // shows the irregularity section only for position 2. A count of 5 (four
                        // actions) shows it for positions 3 and 4. Other counts, and position 0,
                        // leave the section as it is.
                        switch (spnAccionNuevo.getAdapter().getCount()) {
                            case 3:
                                if (position == 1) {
                                    linearRiNuevo.setVisibility(View.GONE);
                                }
                                if (position == 2) {
                                    linearRiNuevo.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 5:
                                if (position == 1 || position == 2) {
                                    linearRiNuevo.setVisibility(View.GONE);
                                }
                                if (position == 3 || position == 4) {
                                    linearRiNuevo.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            if (paso.getDESCRIPCION().equals("MDV")) {
                Log.v(TAG, "procesamiento: ocultamos la imagen");
                // MDV steps take no step photo, so the card is hidden and the photo check is
                // skipped.
                cardImgPaso.setVisibility(View.GONE);
            }

            if (paso.getDESCRIPCION().equals("LM")) {
                // LM steps show the meter-removal questions and hide the step photo.
                linearLM.setVisibility(View.VISIBLE);
                cardImgPaso.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.toString());
            String fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            String data = "Orden: " + orden + " npaso: " + npaso + " numpasos: " + numpasos + " acta: " + acta + " lote: " + numlote;
            db.insertarExcepcion(ManagerLogin.getUsuarioLogueado(this), ManagerLogin.getEmpresa(this), fecha, hora,
                    e.getClass() + "", e.getMessage(), "Error en procesamiento en el flujo nuevo", data);
            mostrarTutorialEnviarBD();
        }
    }

    /**
     * Runs only after validarCampos has passed and before metodosGuardar. Which images are written
     * depends on which sections are visible at that moment.
     */
    private void guardarImagenes() {
        if (cardImgPaso.getVisibility() == View.VISIBLE) {
            // The step photo is stored with the order as its name and the step description as its
            // paso.
            new Imagen(db, orden, paso.getDESCRIPCION(), rutaImg, "", "no_enviada", FechaUtils.extraerFechaTomadaImagen(rutaImg), "", orden).insert();//se inseta la imagen en la db
        }

        if (contDatoMedRetirado.getVisibility() == View.VISIBLE) {
            // Meter photos are inserted only when the removed-meter section is visible. If it was
            // hidden after photos were taken, they are not saved.
            for (Imagen imagen : imgMedidorAdapter.getImagenes()) {
                Log.v("PROBANDO", "Imagen med guardada: " + imagen.insert());
            }
        }
        if (linearRiNuevo.getVisibility() == View.VISIBLE) {
            //-- Hacer update de las imagenes para que puedan ser enviadas
            ContentValues cv = new ContentValues();
            // Rows for this order still marked temporal under RI_S become no_enviada, and then
            // every support image held by the adapter is inserted.
            cv.put("estado", "no_enviada");
            String where = "num_orden = ?  AND estado = ?  AND paso LIKE ? ";
            String[] argWhere = new String[]{orden, "temporal", "RI_S"};
            db.abrirEnModoEscritura().update("imagenes", cv, where, argWhere);
            for (Imagen i: imgSoporteAdapter.getImagenes()) {
                i.insert();
            }
        }
    }

    /**
     * Writes the step's results and then moves the flow on. For RI it stores the irregularity
     * codes, observation and measurements. For every step it replaces this step's rows in the
     * flow, visit and observation tables, links labour by action, and appends to the order's
     * observation. For LM it records meter removal and destination.
     */
    private void metodosGuardar() {
        try {
            if (linearRiNuevo.getVisibility() == View.VISIBLE) {
                // validarCampos guarantees at least one irregularity while this section is
                // visible. The first one's getIdIrregularidad becomes the principal code in table
                // principal.
                int idIrregularidad = irregularidadesAdapter.getTipoIrregularidades().get(0).getIdIrregularidad();
                String observacion = edtObservacionNuevo.getText().toString();

                String[] datos = new String[]{String.valueOf(idIrregularidad), String.valueOf(acta), String.valueOf(orden)};
                db.ejecutarSQL("UPDATE principal SET ca_codirregularidad=? WHERE ca_acta=? AND ca_orden=?", datos);
                Log.v(TAG, "procesamiento: RI -> actualizamos principal");

                String[] datos0 = new String[]{observacion, String.valueOf(orden)};
                db.ejecutarSQL("UPDATE principal_2 SET obser_irreg=? WHERE ca_orden=?", datos0);
                Log.v(TAG, "procesamiento: RI -> actualizamos principal_2");

                //Insertamos datos de las irregularidades secundarias
                for (TipoIrregularidad tipoIrregularidad : irregularidadesAdapter.getTipoIrregularidades()) {
                    ContentValues cv = new ContentValues();
                    cv.put("numorden", orden);
                    cv.put("codigo_irreg", tipoIrregularidad.getId());
                    cv.put("observacion", tipoIrregularidad.getObservacion());

                    db.ejecutarInsert("principal_irregularidades", cv);
                }

                // Only the pairs currently visible are stored, and med_anomalia stores the
                // service-connection spinner position (1 to 3).
                if (cardFormIrregularidad.getVisibility() == View.VISIBLE) {
                    ContentValues cvAnomalia = new ContentValues();
                    cvAnomalia.put("numorden", orden);
                    if (contVoltAmp1.getVisibility() == View.VISIBLE) {
                        cvAnomalia.put("v1", edtV1.getText().toString().trim());
                        cvAnomalia.put("i1", edtI1.getText().toString().trim());
                    }
                    if (contVoltAmp2.getVisibility() == View.VISIBLE) {
                        cvAnomalia.put("v2", edtV2.getText().toString().trim());
                        cvAnomalia.put("i2", edtI2.getText().toString().trim());
                    }
                    if (contVoltAmp3.getVisibility() == View.VISIBLE) {
                        cvAnomalia.put("v3", edtV3.getText().toString().trim());
                        cvAnomalia.put("i3", edtI3.getText().toString().trim());
                    }

                    cvAnomalia.put("med_anomalia", spnTipoAcometida.getSelectedItemPosition());

                    db.ejecutarInsert("principal_medanomalia", cvAnomalia);
                }
            }

            if (npaso == 1) {
                db.realizarDelete("openr_nuevoflujopasos", "NUM_OS=?", orden);//en el primer paso se borra el flujo previo de la orden
            }

            // f_est is read as yyyyMMdd: characters 0 to 3 are the year, 4 to 5 the month and 6 to
            // 7 the day. They are put back together as dd/MM/yyyy.
            String anio = f_est.substring(0, 4);
            String mes = f_est.substring(4, 6);
            String dia = f_est.substring(6, 8);
            f_est = dia + "/" + mes + "/" + anio;
            // The first two characters of the assigned employee code are replaced by "11", so
            // "07123" becomes "11123".
            String codEmpAsig = "11" + cod_emp.substring(2);
            hoy = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());

            if (npaso >= 1) {
                String sql = "SELECT OPCOND,DESCRIPCION,CONDICION FROM open_pasosflujo WHERE TIP_FLUJO=? AND  NUM_PASO=? LIMIT 1";
                Cursor cursor = db.realizarQuery(sql, new String[]{String.valueOf(tipo_flujo), String.valueOf(npaso)});

                if (cursor.moveToFirst()) {
                    int opcond = cursor.getInt(cursor.getColumnIndex("OPCOND"));
                    String des = cursor.getString(cursor.getColumnIndex("DESCRIPCION"));
                    int condicion = cursor.getInt(cursor.getColumnIndex("CONDICION"));
                    String observacion = edtObservacionNuevo.getText().toString();
                    // Spinner position minus one gives the action in osaccions. Its CO_ACCEJE code
                    // goes into the flow row and selects the labour entry.
                    String vp = osaccions.get(spnAccionNuevo.getSelectedItemPosition() - 1).getCO_ACCEJE();
                    String resultado = des + ": " + observacion;
                    int cobrable = switchCobrableNuevo.isChecked() ? 1 : 2;

                    // The earlier rows for this order and step are deleted before inserting.
                    // Saving the same step again therefore replaces its visit, observation and
                    // flow rows instead of duplicating them.
                    sql = "DELETE FROM openr_visita WHERE NUM_OS=? AND PASO=?";
                    db.ejecutarSQL(sql, new String[]{String.valueOf(orden), String.valueOf(des)});
                    sql = "DELETE FROM openr_observa WHERE NUM_OS=? AND PASO=?";
                    db.ejecutarSQL(sql, new String[]{String.valueOf(orden), String.valueOf(des)});

                    sql = "DELETE FROM openr_nuevoflujopasos WHERE NUM_OS=? AND NO_PASO=?";
                    db.ejecutarSQL(sql, new String[]{String.valueOf(orden), String.valueOf(npaso)});

                    // OPCOND, DESCRIPCION and CONDICION come from open_pasosflujo. CUMPLIDO is
                    // written as "0" and IND_AV as "1".
                    sql = "INSERT INTO openr_nuevoflujopasos (NUM_LOTE,NUM_OS,NO_PASO,OPCOND,PASO,CONDICION,CUMPLIDO,IND_AV,COD_AV) VALUES (?,?,?,?,?,?,?,?,?)";
                    //estos datos son solicitados en open_pasosflujo
                    String[] datos = new String[]{numlote, orden, npaso + "", opcond + "", des, condicion + "", "0", "1", vp};
                    db.ejecutarSQL(sql, datos);
                    Log.v(TAG, "procesamiento: " + paso.getDESCRIPCION() + " -> Insertamos en openr_nuevoflujopasos");

                    sql = "INSERT INTO openr_visita (NUM_LOTE,NUM_OS,FECHA,PASO,HORA_INICIO,HORA_FIN,COD_EMP_ASIG,IRREG_MEDIDOR) VALUES (?,?,?,?,?,?,?,?)";
                    String hora3 = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    // The start and end hours are the same moment of saving. IRREG_MEDIDOR
                    // receives the billable switch value (1 or 2).
                    datos = new String[]{numlote, orden, hoy, des, hora3, hora3, codEmpAsig, String.valueOf(cobrable)};
                    db.ejecutarSQL(sql, datos);
                    Log.v(TAG, "procesamiento: " + paso.getDESCRIPCION() + " -> Insertamos en openr_visita");

                    sql = "INSERT INTO openr_observa (NUM_LOTE,NUM_OS,NO_PASO,OBSERVACION,PASO) VALUES (?,?,?,?,?)";
                    datos = new String[]{numlote, orden, npaso + "", observacion, des};

                    db.ejecutarSQL(sql, datos);
                    Log.v(TAG, "procesamiento: " + paso.getDESCRIPCION() + " -> Insertamos en openr_observa");
                    sql = "SELECT mo_codigo FROM mano_obras WHERE mo_tipo=?";
                    // Looks up the labour code tied to the chosen action. Only a positive code
                    // replaces the order's dato_manoobra row for that act and code.
                    Cursor cursormo = db.realizarQuery(sql, new String[]{String.valueOf(vp)});

                    if (cursormo.moveToFirst()) {
                        if (cursormo.getInt(cursormo.getColumnIndex("mo_codigo")) > 0) {
                            int codigoMO = cursormo.getInt(cursormo.getColumnIndex("mo_codigo"));
                            sql = "DELETE FROM dato_manoobra WHERE do_acta=? AND do_codigo=? AND do_orden=?";
                            db.ejecutarSQL(sql, new String[]{String.valueOf(acta), String.valueOf(codigoMO), String.valueOf(orden)});

                            sql = "INSERT INTO dato_manoobra (do_acta,do_codigo,do_orden,do_codtec) VALUES (?,?,?,?)";
                            datos = new String[]{acta, codigoMO + "", orden, codtecnico + ""};
                            db.ejecutarSQL(sql, datos);
                            Log.v(TAG, "procesamiento: " + paso.getDESCRIPCION() + " -> Insertamos en dato_manoobra");
                        }
                    }
                    cursormo.close();
                    // Appends "description: observation; " to the order's running observation. For
                    // example, step RI with the text "ok" adds "RI: ok; ".
                    sql = "UPDATE principal SET ca_observacion= ca_observacion || ? WHERE ca_acta=? AND ca_orden=?";
                    datos = new String[]{resultado + "; ", String.valueOf(acta), String.valueOf(orden)};
                    db.ejecutarSQL(sql, datos);
                    Log.v(TAG, "procesamiento: " + paso.getDESCRIPCION() + " -> actualizamos principal");
                }
                cursor.close();
            }

            if (paso.getDESCRIPCION().equals("LM")) {
                Principal3 d = db.consultarPrincipal3(orden);
                // The LM answers are stored in Principal3. The destination is written only when
                // the removed-meter section is shown, and a later RI step reads it to filter its
                // actions.
                d.setRetiroMedidor(spnRetiraMedidor.getSelectedItemPosition());

                if (contDatoMedRetirado.getVisibility() == View.VISIBLE) {
                    d.setDestMedidor(spnDestinoMedidor.getSelectedItemPosition());
                }

                db.actualizarPrincipal3(d, orden);
            }

            Log.v(TAG, "procesamiento: npaso < numpasos : " + npaso + " < " + numpasos);

            // With numpasos 3, saving step 2 stores 3 and restarts this screen. Saving step 3
            // stores -1 and opens Paso4Activity.
            if (npaso < numpasos) {
                ManagerOrden.setNPason(this, npaso + 1);
                reiniciarActivity();
            } else {
                Log.v(TAG, "procesamiento: se acabo Flujo Nuevo, mandar a paso 4");
                ManagerOrden.setNPason(this, -1);
                irApaso4(); // mandamos al paso4
            }
        } catch (Exception e) {
            // Same recording as in procesamiento, with the step description added. The save button
            // stays disabled because the user is sent to the tutorial screen.
            String fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            String data = "Orden: " + orden + ",npaso: " + npaso + ", numpasos: " + numpasos + ", paso: " + paso.getDESCRIPCION() + ", acta: " + acta + ", lote: " + numlote;
            db.insertarExcepcion(ManagerLogin.getUsuarioLogueado(this), ManagerLogin.getEmpresa(this),
                    fecha, hora, e.getClass() + "", e.getMessage(), "Error en metodosGuardar() en el flujo nuevo", data);
            FirebaseCrashlytics.getInstance().log(e.toString());
            mostrarTutorialEnviarBD();
        }
    }

    /**
     * Finishing and starting the same intent runs onCreate again, so procesamiento reads the step
     * number that was just advanced and rebuilds a clean form.
     */
    private void reiniciarActivity() {
        finish();
        startActivity(getIntent());
    }

    /**
     * Finishes this screen so back navigation does not return to a step that is already saved.
     */
    private void irApaso4() {
        Intent paso4 = new Intent(this, Paso4Activity.class);
        startActivity(paso4);
        this.finish();
    }

    //verificamos que todos los campos esten completos
    private boolean validarCampos() {
        // Checks run in screen order, and the first failure stops with a toast or a field error.
        // Every section is checked only while it is visible.
        if (cardImgPaso.getVisibility() == View.VISIBLE) {
            if (rutaImg == null) {
                Toast.makeText(this, "Debe tomar una imagen", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (linearRiNuevo.getVisibility() == View.VISIBLE) {
            // Picking an irregularity is required before the measurement form can even appear,
            // because validarSiMostratFormIrregularidad decides its visibility from the selection.
            if (irregularidadesAdapter.getItemCount() == 0) {
                Toast.makeText(this, "Debe seleccionar una irregularidad", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (cardFormIrregularidad.getVisibility() == View.VISIBLE) {
                if (cardFormIrregularidad.getVisibility() == View.VISIBLE) {
                    if (spnTipoAcometida.getSelectedItemPosition() == 0) {
                        Toast.makeText(this, "Debe seleccionar el tipo de acometida", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    if (contVoltAmp1.getVisibility() == View.VISIBLE) {
                        if (edtV1.getText().toString().trim().isEmpty()) {
                            edtV1.setError("Campo requerido");
                            edtV1.requestFocus();
                            return false;
                        }
                        if (edtI1.getText().toString().trim().isEmpty()) {
                            edtI1.setError("Campo requerido");
                            edtI1.requestFocus();
                            return false;
                        }

                    }

                    if (contVoltAmp2.getVisibility() == View.VISIBLE) {
                        if (edtV2.getText().toString().trim().isEmpty()) {
                            edtV2.setError("Campo requerido");
                            edtV2.requestFocus();
                            return false;
                        }
                        if (edtI2.getText().toString().trim().isEmpty()) {
                            edtI2.setError("Campo requerido");
                            edtI2.requestFocus();
                            return false;
                        }


                    }

                    if (contVoltAmp3.getVisibility() == View.VISIBLE) {
                        if (edtV3.getText().toString().trim().isEmpty()) {
                            edtV3.setError("Campo requerido");
                            edtV3.requestFocus();
                            return false;
                        }
                        if (edtI3.getText().toString().trim().isEmpty()) {
                            edtI3.setError("Campo requerido");
                            edtI3.requestFocus();
                            return false;
                        }
                    }

                }
            }

            // At least one support photo is needed. The picker caps the list at 8.
            if (imgSoporteAdapter.getItemCount() == 0) {
                Toast.makeText(this, "Debe agregar al menos una imagen de soporte", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (linearAccionNuevoFlujo.getVisibility() == View.VISIBLE) {
            // A count of 1 would mean only the extra entry, so the choice is enforced only when
            // real actions exist.
            if (spnAccionNuevo.getCount() > 1) {
                if (spnAccionNuevo.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Debe elegir una acción.", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        if (linearLM.getVisibility() == View.VISIBLE) {
            if (spnRetiraMedidor.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Debe especificar si retiró o no medidor", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (contDatoMedRetirado.getVisibility() == View.VISIBLE) {
                if (spnDestinoMedidor.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Debe seleccionar el destino del medidor retirado", Toast.LENGTH_SHORT).show();
                    return false;
                }

                // The meter-photo picker allows at most one image, so this section needs exactly
                // one.
                if (imgMedidorAdapter.getItemCount() == 0) {
                    Toast.makeText(this, "Debe tomar al menos una imagen del medidor retirado", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }

    //VERIFICAMOS QUE TENGAMOS LOS PERMISOS NECESARIOS PARA TOMAR LA IMAGEN
    private boolean estanLosPermisosConsedidos() {
        boolean camara = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean escritura = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean lectura = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean ubicacion = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean ubicacionCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean phoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        boolean exito = true;

        if (!camara) {
            permisosFaltantes.add(Manifest.permission.CAMERA);
            exito = false;
        }

        if (!escritura) {
            permisosFaltantes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            exito = false;
        }

        if (!lectura) {
            permisosFaltantes.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            exito = false;
        }

        if (!ubicacion) {
            permisosFaltantes.add(Manifest.permission.ACCESS_FINE_LOCATION);
            exito = false;
        }

        if (!ubicacionCoarse) {
            permisosFaltantes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            exito = false;
        }

        if (!phoneState) {
            permisosFaltantes.add(Manifest.permission.READ_PHONE_STATE);
            exito = false;
        }

        return exito;
    }

    /**
     * Returns true when it had to start a permission request. Callers then skip the picker, so the
     * user has to tap again once the permissions are granted.
     */
    private boolean pedirPermisosFaltantes() {
        if (!PermissionsUtils.INSTANCE.areAllPermission(this, PermissionHelper.INSTANCE.getPermissions())) {
            PermissionsUtils.INSTANCE.grantAllPermissions(this, PermissionHelper.INSTANCE.getPermissions(), PermissionHelper.INSTANCE.getPermissionsName());
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only results with RESULT_OK are handled, and only the irregularity request code has a case.
     * The observation is attached only after the adapter accepts the item, and a duplicate is
     * rejected with a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {//el usuario no cancelo
            btnTomarFoto.setText("");
            switch (requestCode) {
                case COD_SELECCIONAR_IRREGULARIDAD:
                    int idIrregularSeleccionada = data.getIntExtra("extra_id_tipo_irregularidad_seleccionado", -1);
                    String observacion = data.getStringExtra("extra_observacion");

                    if (idIrregularSeleccionada > -1) {
                        TipoIrregularidad ti = db.consultarUnTipoIrregularidad(idIrregularSeleccionada);

                        if (ti != null) {
                            if (irregularidadesAdapter.addTipoIrregularidad(ti)) {
                                ti.setObservacion(observacion);
                                txtNoHayIrregularidadesSec.setVisibility(View.GONE);
                                // Each new irregularity can make the measurement form necessary,
                                // so its visibility is recalculated after every addition.
                                validarSiMostratFormIrregularidad();
                            } else {
                                Toast.makeText(this, "No puede agregar dos veces la misma irregularidad", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Irregularidad nula", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Irregularidad seleccionada no valida", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGuardarFlujoNuevo: //guardamos la informacion la imagen
                if (validarCampos()) {
                    // The button is disabled before saving so a second tap cannot write the step
                    // twice. On success the screen finishes or restarts, and it is not re-enabled
                    // here.
                    btnGuardarFlujoNuevo.setEnabled(false);
                    guardarImagenes();//guardamos la imagen
                    metodosGuardar(); //se hacen los procedimientos de guardado en la db
                }
                break;

            case R.id.btnOrdenAnomalaNuevo:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                // On confirmation it opens Paso7Activity with anomalia set to obligatoria and
                // finishes, without saving this step.
                alert.setMessage("¿Esta seguro de mandar la orden a anomala?").setPositiveButton("SI", (dialog, which) -> {
                    Intent paso7Activity = new Intent(this, Paso7Activity.class);
                    paso7Activity.putExtra("anomalia", "obligatoria");
                    startActivity(paso7Activity);
                    finish();
                }).setNegativeButton("NO", null).create().show();
                break;

            case R.id.btnTomarFotoFlujoNuevo:
                if (!pedirPermisosFaltantes()) {
                    pedirImg(IMG_PASO);
                }

                break;

            case R.id.btn_add_irregularidades:
                Intent intent = new Intent(FlujoNuevoActivity.this, ListaIrregularidadesActivity.class);
                startActivityForResult(intent, COD_SELECCIONAR_IRREGULARIDAD);
                break;

            case R.id.btn_add_img_soporte:
                if (!pedirPermisosFaltantes()) {
                    // A plain add always appends, so any replacement slot left by an earlier long
                    // press is cleared first.
                    posImgSoporte = -1;
                    // The support list is capped at 8 images.
                    if (imgSoporteAdapter.getItemCount() < 8) {
                        AlertDialog.Builder alertImagen = new AlertDialog.Builder(FlujoNuevoActivity.this);
                        alertImagen.setMessage("Elija de donde tomar la imagen").setPositiveButton("CAMARA", (dialog, which) -> {
                            try {
                                tipoImgTomada = "RI_S";
                                List<String> listExtras = new ArrayList<>();
                                listExtras.add("CAMERA");

                                listExtras.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                                listExtras.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));

                                String prefijoNombre;
                                switch (tipoImgTomada) {
                                    case "RI_S":
                                        // The file-name prefix is o-<orden>_<step
                                        // description><next number>_. For example, with 2 support
                                        // images in step RI of order 55 it is "o-55_RI3_".
                                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + (imgSoporteAdapter.getItemCount() + 1) + "_";
                                        break;

                                    case "MED-CUST":
                                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + "_MED_" + (imgMedidorAdapter.getItemCount() + 1) + "_";
                                        break;

                                    default:
                                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + "_";
                                }

                                mediaManager.takePicture(prefijoNombre);

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(e.toString());
                                Log.e("flujoNuevoActivity", "Error al tomar la foto " + e.getClass() + " " + e.getMessage());
                                String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                                db.insertarExcepcion("", "", fecha, hora, e.getClass() + "", e.getMessage(), "Intentó tomar foto en el flujo inicial", "Linea 1019");
                                Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton("GALERIA", (dialog, which) -> {
                            this.tipoImgTomada = "RI_S";
                            List<String> listExtras = new ArrayList<>();
                            listExtras.add("GALLERY");

                            listExtras.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                            listExtras.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));

                            String prefijoNombre;
                            switch (tipoImgTomada) {
                                case "RI_S":
                                    prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + (imgSoporteAdapter.getItemCount() + 1) + "_";
                                    break;

                                case "MED-CUST":
                                    prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + "_MED_" + (imgMedidorAdapter.getItemCount() + 1) + "_";
                                    break;

                                default:
                                    prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + "_";
                            }

                            // From API 33 (TIRAMISU) the gallery pick goes through
                            // getContentAPI33, and older versions use getContent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                mediaManager.getContentAPI33(prefijoNombre);
                            } else {
                                mediaManager.getContent(prefijoNombre);
                            }
                        }).create().show();
                    } else {
                        Toast.makeText(this, "Limite de imagenes alcanzado", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.btn_add_img_med_en_bolsa:
                if (!pedirPermisosFaltantes()) {
                    pedirImg(IMG_MEDIDOR_EN_BOLSA_DE_CUSTODIA);
                }
                break;
        }
    }

    /**
     * Shared picker for the step photo and the meter photo. It sets tipoImgTomada when the user
     * picks a source, so saveImage files the result under that type. Unlike the support picker,
     * the prefixes here have no trailing underscore.
     */
    private void pedirImg(String tipoImagen) {
        if (tipoImagen.equals(IMG_MEDIDOR_EN_BOLSA_DE_CUSTODIA)) {
            // The meter list is limited to one image, so a second one is refused before the dialog
            // opens.
            if (imgMedidorAdapter.getItemCount() == 1) {
                Toast.makeText(this, "Limite de imagenes alcanzado", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        posImgSoporte = -1;
        AlertDialog.Builder alert = new AlertDialog.Builder(FlujoNuevoActivity.this);
        alert.setMessage("Elija de donde tomar la imagen").setPositiveButton("CAMARA", (dialog, which) -> {
            try {
                this.tipoImgTomada = tipoImagen;
                List<String> listExtras = new ArrayList<>();
                listExtras.add("CAMERA");
                listExtras.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                listExtras.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));

                String prefijoNombre;
                switch (tipoImgTomada) {
                    case "RI_S":
                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + (imgSoporteAdapter.getItemCount() + 1);
                        break;

                    case "MED-CUST":
                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + "_MED_" + (imgMedidorAdapter.getItemCount() + 1);
                        break;

                    default:
                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION();
                }

                mediaManager.takePicture(prefijoNombre);

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
                Log.e("flujoNuevoActivity", "Error al tomar la foto " + e.getClass() + " " + e.getMessage());
                String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                db.insertarExcepcion("", "", fecha, hora, e.getClass() + "", e.getMessage(), "Intentó tomar foto en el flujo inicial", "Linea 1019");
                Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton("GALERIA", (dialog, which) -> {
            this.tipoImgTomada = tipoImagen;
            List<String> listExtras = new ArrayList<>();
            listExtras.add("GALLERY");
            listExtras.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            listExtras.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));

            String prefijoNombre;
            switch (tipoImgTomada) {
                case IMG_MEDIDOR_EN_BOLSA_DE_CUSTODIA:
                    prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + "_MED_" + (imgMedidorAdapter.getItemCount() + 1);
                    break;

                case "RI_S":
                    prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + (imgSoporteAdapter.getItemCount() + 1);
                    break;

                default:
                    prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mediaManager.getContentAPI33(prefijoNombre);
            } else {
                mediaManager.getContent(prefijoNombre);
            }
        }).create().show();
    }

    /**
     * Used by both error handlers. Finishing removes this half-loaded or half-saved step from the
     * back stack.
     */
    private void mostrarTutorialEnviarBD() {
        Intent tutorialActivity = new Intent(this, TutorialEnviarBDActivity.class);
        startActivity(tutorialActivity);
        finish();
    }

    /**
     * Shows the measurement form as soon as any selected irregularity has mostrarForm equal to 1,
     * and hides it when none does, including when the list is empty.
     */
    private void validarSiMostratFormIrregularidad() {
        for (TipoIrregularidad ti : irregularidadesAdapter.getTipoIrregularidades()) {
            String where = "id = ?";
            String[] args = new String[]{String.valueOf(ti.getIdIrregularidad())};

            if (db.consultarUnaIrregularidad(where, args).getMostrarForm() == 1) {
                cardFormIrregularidad.setVisibility(View.VISIBLE);
                return;
            }
        }

        cardFormIrregularidad.setVisibility(View.GONE);
    }

    @Override
    public void clickImg(Imagen imagen, int posicion) {
        Intent intentImagen = new Intent(this, ImagenActivity.class);
        intentImagen.putExtra("arg_ruta_imagen", imagen.getRuta());
        startActivity(intentImagen);
    }

    @Override
    public void clickAddImgBorrada(Imagen imagen, int posicion) {
        // Only shows a toast naming the image and its step; nothing is captured or changed.
        Toast.makeText(this, "Agregar imagen " + imagen.getNombre() + " del paso " + imagen.getPaso(), Toast.LENGTH_SHORT).show();
    }

    /**
     * A long press on a support image starts a capture that replaces it. posImgSoporte is set to
     * the pressed position, so saveImage passes that position instead of appending. The name
     * prefix still uses count + 1, as for a new image.
     */
    @Override
    public void longClickImg(Imagen imagen, int posicion) {
        if (!pedirPermisosFaltantes()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(FlujoNuevoActivity.this);
            alert.setMessage("Elija de donde tomar la imagen").setPositiveButton("CAMARA", (dialog, which) -> {
                try {
                    tipoImgTomada = "RI_S";
                    posImgSoporte = posicion;

                    List<String> listExtras = new ArrayList<>();
                    listExtras.add("CAMERA");
                    listExtras.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    listExtras.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));

                    String prefijoNombre;
                    switch (tipoImgTomada) {
                        case "RI_S":
                            prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + (imgSoporteAdapter.getItemCount() + 1);
                            break;

                        case "MED-CUST":
                            prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + "_MED_" + (imgMedidorAdapter.getItemCount() + 1);
                            break;

                        default:
                            prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION();
                    }

                    mediaManager.takePicture(prefijoNombre);

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Log.e("flujoNuevoActivity", "Error al tomar la foto " + e.getClass() + " " + e.getMessage());
                    String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    db.insertarExcepcion("", "", fecha, hora, e.getClass() + "", e.getMessage(), "Intentó tomar foto en el flujo inicial", "Linea 1019");
                    Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton("GALERIA", (dialog, which) -> {
                this.tipoImgTomada = "RI_S";
                posImgSoporte = posicion;
                List<String> listExtras = new ArrayList<>();
                listExtras.add("GALLERY");
                listExtras.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                listExtras.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));

                String prefijoNombre;
                switch (tipoImgTomada) {
                    case "RI_S":
                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + (imgSoporteAdapter.getItemCount() + 1);
                        break;

                    case "MED-CUST":
                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION() + "_MED_" + (imgMedidorAdapter.getItemCount() + 1);
                        break;

                    default:
                        prefijoNombre = "o-" + orden + "_" + paso.getDESCRIPCION();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mediaManager.getContentAPI33(prefijoNombre);
                } else {
                    mediaManager.getContent(prefijoNombre);
                }
            }).create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
