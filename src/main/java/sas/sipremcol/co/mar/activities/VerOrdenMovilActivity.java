/*
 * Shows one work order read from the local database and lets the user act on it according to its
 * state. onCreate loads the order and its map position, instanceObjects wires the views and
 * adapters, establecerDatos fills the status card and the detail list, and renombrarBoton relabels
 * the main button. onResume registers a local broadcast receiver, and it calls
 * refreshEstadoAndImgs until onPause unregisters it. To take an image, a chooser dialog sets
 * imgTomar (and, for replacements, imagenCambiar), picks a file name, and asks the MediaManager
 * for the camera or the gallery. The result comes back through the listener into saveImage, which
 * must find those fields still set. Signature images go through FirmaActivity and come back in
 * onActivityResult.
 */
package sas.sipremcol.co.mar.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.adapters.AlarmasAdapter;
import sas.sipremcol.co.mar.adapters.ImagenesAdapter;
import sas.sipremcol.co.mar.adapters.StringAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.data.PosOrden;
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import sas.sipremcol.co.mar.utils.PermissionHelper;
import sas.sipremcol.co.mar.utils.print.PrintLauncher;
import sas.sipremcol.co.utils.deprecated.utils.PermissionsUtils;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

import timber.log.Timber;

/**
 * Serves as the map-ready callback, the click and long-click listener for both image adapters, and
 * the click listener for the add-support-image button.
 */
public class VerOrdenMovilActivity extends AppCompatActivity implements OnMapReadyCallback, ImagenesAdapter.ImagenesListener, ImagenesAdapter.ImagenesLongClickListener, View.OnClickListener {
    private AppDatabaseManager databaseManager;
    /**
     * Map position of the order. When it is null the map card is hidden and getMapAsync is never
     * called; clickIrGoogleMaps and clickAmpliarMapa read it without a null check.
     */
    private PosOrden pos;
    private RecyclerView recyclerImgsSoporte;
    private RecyclerView recyclerVerOrdenMovil;
    /**
     * Replaced by a fresh database read in every renombrarBoton call, so the click handlers see
     * the state stored at the last onResume or onCreate.
     */
    private FormVerOrdenMovil orden;
    private Button buttonReport, buttonMain, btnAddImgSoporte;
    private MapView mapView;
    /**
     * imgSoporteAdapter holds only the "RI_S" images of this order; imgsAdapter holds every image
     * of the order whose estado is not "enviada_y_enviada".
     */
    private ImagenesAdapter imgSoporteAdapter, imgsAdapter;
    private CardView cardEstadoImgs, cardImgIrregularidades;
    private TextView txtEstadoImgs, txtAvisoImgs, txtNoHayImgsSoporte;
    /**
     * COD_FIRMAR is the request code that onActivityResult matches for the signature screen.
     */
    private static final int INTENT_GALERIA = 901, INTENT_CAMARA = 723, COD_FIRMAR = 425;
    private static final int COD_PERMISOS = 342;
    /**
     * Value of imgTomar that sends saveImage down the branch that overwrites imagenCambiar instead
     * of inserting a new record.
     */
    private static final String IMG_REEMPLAZAR = "IMG_REEMPLAZAR"; //Indica que se reemplaza una imagen existente
    /**
     * Both action constants lead to the same refreshEstadoAndImgs call in MiReceiver.
     */
    private static final String ACTION_ACTUALIZAR_LISTA_IMAGENES = Constantes.ACCION_ACTUALIZAR_LISTA_IMAGENES;
    private static final String ACTUALIZAR_LISTA = Constantes.ACCION_ACTUALIZAR_LISTA_ORDENES;
    /**
     * Only IMG_REEMPLAZAR and "RI_S" have branches in saveImage and in the name switches. If it is
     * still null when saveImage runs, the string switch throws, and the outer catch turns that
     * into the "Inconveniente" toast.
     */
    private String imgTomar; //Paso para el cual se tomara una imagen
    private MiReceiver miReceiver; //Refresca el estado de las imagenes al recibir el broadcast

    private MediaManager mediaManager;
    /**
     * Builds the media manager with the provider authority from Constantes. The listener turns the
     * returned path into a File and passes the same File in both slots of the Pair. It posts the
     * work to the main looper, so saveImage can touch views and adapters whatever thread the
     * callback arrives on.
     */
    private void instanceMediaManager() {
        MediaImageUtils utils = new MediaImageUtils(Constantes.PROVIDER, this);
        MediaListener listener = (path, type) -> {
            File image = new File(path);
            new Handler(Looper.getMainLooper()).post(() -> saveImage(new Pair<>(image, image)));
        };
        this.mediaManager = new MediaManagerBase(utils, listener);
        // Runs from onCreate, before any dialog can call takePicture or getContent on this
        // manager.
        this.mediaManager.init(this);
    }

    /**
     * Stores a captured or picked file according to imgTomar. It either updates the record held in
     * imagenCambiar or inserts a new support image. A null pair returns silently, and a pair with
     * both files null only shows a toast.
     */
    private void saveImage(Pair<File, File> files) {
        if (files == null) return;
        if (files.getFirst() == null && files.getSecond() == null) {
            Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File imgFile;
            // The first file is preferred. The listener in instanceMediaManager passes the same
            // file twice, so both slots are equal on that path.
            imgFile = files.getFirst() != null ? files.getFirst() : files.getSecond();
            String xUri = imgFile.getAbsolutePath();
            switch (imgTomar) {
                case IMG_REEMPLAZAR:
                    // With no image selected for replacement, this branch does nothing and no
                    // toast is shown.
                    if (imagenCambiar != null) {
                        try {
                            imagenCambiar.setAppDatabaseManager(databaseManager);
                            imagenCambiar.setRuta(xUri);
                            imagenCambiar.setEstado("no_enviada");
                            // The record gets the new path and goes back to "no_enviada", so it
                            // counts as pending again. The adapter is refreshed only when the
                            // database update succeeds.
                            if (imagenCambiar.update()) {
                                if (imgsAdapter.actualizarImagen(imagenCambiar)) {
                                    Toast.makeText(this, "Imagen insertada", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "La imagen no pudo ser actualizada", Toast.LENGTH_SHORT).show();
                            }
                            // Cleared after a successful or failed update, so a later capture
                            // cannot overwrite the same record by accident.
                            imagenCambiar = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e("carga imagen error");
                            Toast.makeText(this, "No se pudo guardar la imagen, revise su almacenamiento y reintente.", Toast.LENGTH_SHORT).show();
                            String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                            String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                            databaseManager.insertarExcepcion("", "", fecha, hora, e.getClass() + "", e.getMessage(), "No se pudo copiar la imagen a la carpeta sipremImagnes", "Ruta original " + imagenCambiar.getRuta());
                        }
                    }
                    break;
                case "RI_S": //Imagen de soporte
                    // By default the new image takes the next position. With 3 support images it
                    // is 4, and the record is named "<norden> S4".
                    int posEliminada = imgSoporteAdapter.getItemCount() + 1; //posicion de la imagen
                    // A long-click on an existing support image leaves its position in
                    // posImgEditar. That position is used once and then reset to -1, so the next
                    // add appends again.
                    if (posImgEditar != -1) {
                        posEliminada = posImgEditar;
                        posImgEditar = -1;
                    }
                    // Inserted as "temporal" with paso "RI_S". The capture date comes from
                    // FechaUtils.extraerFechaTomadaImagen applied to the stored file path.
                    Imagen imagen = new Imagen(databaseManager, orden.getNorden() + " S" + posEliminada,
                            "RI_S",
                            xUri, "", "temporal",
                            FechaUtils.extraerFechaTomadaImagen(xUri), "",
                            orden.getNorden());

                    // A positive insert result counts as success. Only then is the image placed in
                    // the adapter and the "no images" label hidden.
                    if (imagen.insert() > 0) {
                        imgSoporteAdapter.setImagen(imagen, posEliminada);
                        recyclerImgsSoporte.smoothScrollToPosition(0);
                        if (txtNoHayImgsSoporte.getVisibility() == View.VISIBLE) {
                            txtNoHayImgsSoporte.setVisibility(View.GONE);
                        }
                    }
                    // Asks the parent to bring the add button into view after the list changes,
                    // whether or not the insert succeeded.
                    btnAddImgSoporte.getParent().requestChildFocus(btnAddImgSoporte, btnAddImgSoporte);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Inconveniente al guardar la imagen", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * MapView needs each activity lifecycle call forwarded to it; onStart, onResume, onPause,
     * onStop, onLowMemory and onDestroy all do so.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reloads the order, so the button label reflects any state change made on screens opened
        // from here.
        renombrarBoton();

        // A new receiver is created on every resume and unregistered in onPause, so registrations
        // stay paired one to one.
        miReceiver = new MiReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ACTUALIZAR_LISTA_IMAGENES);
        intentFilter.addAction(ACTUALIZAR_LISTA);
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(miReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (miReceiver != null) {
            LocalBroadcastManager
                    .getInstance(this)
                    .unregisterReceiver(miReceiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_orden_movil);
        // The media manager is set up first, before the database reads and view wiring that
        // follow.
        instanceMediaManager();

        databaseManager = new AppDatabaseManager(this);
        // The order number is the one ManagerOrden has stored as current, and the row is read for
        // the logged-in user.
        orden = databaseManager.getVerOrdenMovil(ManagerOrden.getOrden(this), ManagerLogin.getUsuarioLogueado(this));
        // Must exist before estanLosPermisosConsedidos runs, because that method appends to it.
        permisosFaltantes = new ArrayList<>();
        pos = databaseManager.getPosicion(orden.getNorden());
        Timber.e("%s", orden.getNorden());

        // Needs orden and pos already loaded. establecerDatos must come after it, because it fills
        // imgsAdapter and the views that are looked up here.
        instanceObjects(savedInstanceState);
        establecerDatos(orden);
        renombrarBoton();
    }

    /**
     * Missing permission names are appended by estanLosPermisosConsedidos. Nothing in this class
     * clears the list, so repeated calls can add the same name again.
     */
    private ArrayList<String> permisosFaltantes;

    /**
     * Looks up the views, installs the toolbar with an up arrow, creates the three image and alarm
     * lists, starts the map only when a position exists, and sets the main button's state-based
     * click action.
     */
    private void instanceObjects(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar_app);
        buttonMain = findViewById(R.id.btn_modificar);
        buttonReport = findViewById(R.id.button_report);
        txtNoHayImgsSoporte = findViewById(R.id.txt_no_hay_imgs_soporte);
        TextView txtNoHayAlarmas = findViewById(R.id.txt_no_hay_alarmas);
        txtEstadoImgs = findViewById(R.id.txt_estado_detalles_acta);
        txtAvisoImgs = findViewById(R.id.txt_aviso_imgs_acta);
        btnAddImgSoporte = findViewById(R.id.btn_add_img_soporte);
        CardView cardMapa = findViewById(R.id.card_mapa);
        cardEstadoImgs = findViewById(R.id.card_estado_imgs);
        cardImgIrregularidades = findViewById(R.id.card_imgs_irregularidad);
        ImageButton icono = findViewById(R.id.imgbtn_ir_googlemaps);
        recyclerImgsSoporte = findViewById(R.id.recycler_imgs_soporte);
        RecyclerView recyclerAlarmas = findViewById(R.id.recycler_alarmas);
        RecyclerView recyclerImgPendientes = findViewById(R.id.recycler_imgs_pendientes_acta);
        recyclerVerOrdenMovil = findViewById(R.id.recyclerVerOrdenMovil);
        mapView = findViewById(R.id.mapview_orden);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Ver orden movil");
            }
        }
        // Starts empty and is filled from the latest alarms for the order's NIC. The "no alarms"
        // label is hidden only when at least one alarm is found.
        AlarmasAdapter alarmasAdapter = new AlarmasAdapter(new ArrayList<>(), null);
        recyclerAlarmas.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerAlarmas.setAdapter(alarmasAdapter);
        // Starts empty; establecerDatos and refreshEstadoAndImgs fill it with the pending images.
        imgsAdapter = new ImagenesAdapter(this, new ArrayList<>(), ImagenesAdapter.TIPO_HORIZONTAL);
        imgsAdapter.setListener(this);
        recyclerImgPendientes.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerImgPendientes.setAdapter(imgsAdapter);
        // Loads an empty string, so Glide shows the placeholder drawable as the icon.
        Glide.with(this).load("").placeholder(R.drawable.google_maps).into(icono);
        if (pos != null) {
            // onMapReady is called later by the map; without a position the map is never
            // requested.
            mapView.getMapAsync(this);
        }

        mapView.onCreate(savedInstanceState);
        // Nested scrolling is off, so the detail list scrolls with its parent instead of on its
        // own.
        recyclerVerOrdenMovil.setNestedScrollingEnabled(false);
        recyclerVerOrdenMovil.setLayoutManager(new LinearLayoutManager(this));


        alarmasAdapter.setAlarmas(databaseManager.getUltimasAlarmas(orden.getNic()));
        if (alarmasAdapter.getItemCount() > 0)
            txtNoHayAlarmas.setVisibility(View.GONE);

        cardMapa.setVisibility(pos == null ? View.GONE : View.VISIBLE);

        // Selects the support images of this order by order number and paso "RI_S".
        ArrayList<Imagen> imgsSoporte = databaseManager.getImagenes("num_orden = ? AND paso = ?", new String[]{orden.getNorden(), "RI_S"});
        imgSoporteAdapter = new ImagenesAdapter(this, imgsSoporte, ImagenesAdapter.TIPO_HORIZONTAL);
        imgSoporteAdapter.setListener(this);
        imgSoporteAdapter.setLongClickListener(this);
        recyclerImgsSoporte.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerImgsSoporte.setAdapter(imgSoporteAdapter);
        if (imgSoporteAdapter.getItemCount() > 0)
            txtNoHayImgsSoporte.setVisibility(View.GONE);
        else txtNoHayImgsSoporte.setVisibility(View.VISIBLE);

        btnAddImgSoporte.setOnClickListener(this);

        // The button is disabled while the handler runs and is re-enabled at the end on every
        // path, including those that call finish. estadoOrden is read once, so at most one of the
        // following ifs matches.
        buttonMain.setOnClickListener(v -> {
            buttonMain.setEnabled(false);
            int estadoOrden = orden.getEstado();
            // For an order not yet started, it can only be committed when the user has no order in
            // process (count 0). The state is written as 4 before the GPS check. With GPS off, the
            // order stays committed in the database, the activity stays open and shows the GPS
            // dialog.
            if (estadoOrden == 1) { //Sin ejecutar
                if (databaseManager.consultarOrdenesProceso(ManagerLogin.getUsuarioLogueado(this)) == 0) {
                    databaseManager.cambiaEstadoOrden(orden.getNorden(), 4);
                    if (estarGpsActivo()) {
                        Intent intent = new Intent(this, CrearActaPaso1Activity.class);
                        intent.putExtra("n_orden", orden.getNorden());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("No puede comprometer mas de una orden")
                            .setPositiveButton("Aceptar", null)
                            .create();
                    dialog.show();
                }
            }
            // An order already in execution reopens the initial flow, and this screen closes.
            if (estadoOrden == 2) { //En ejecución
                startActivity(new Intent(this, FlujoInicialActivity.class));
                finish();
            }

            //ESTADO COMPROMETIDA
            if (estadoOrden == 4) {
                // A committed order goes to step 1 of the acta with its number, but only when GPS
                // is on.
                if(estarGpsActivo()) {
                    Intent intent = new Intent(this, CrearActaPaso1Activity.class);
                    intent.putExtra("n_orden", orden.getNorden());
                    startActivity(intent);
                    finish();
                }
            }

            // For executed (3) or sent (5) orders, missing permissions are requested. Printing is
            // launched for the order number whether or not they were granted.
            if ((estadoOrden == 5) || (estadoOrden == 3)) {
                if(!PermissionsUtils.INSTANCE.areAllPermission(this,PermissionHelper.INSTANCE.getPermissions())) {
                    PermissionsUtils.INSTANCE.grantAllPermissions(this, PermissionHelper.INSTANCE.getPermissions(), PermissionHelper.INSTANCE.getPermissionsName());
                }

                PrintLauncher.INSTANCE.launch(this,orden.getNorden());

            }
            buttonMain.setEnabled(true);
        });

    }
    //EVENTO PARA LA FLECHA DE ATRAS
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Refreshes the status card when a broadcast arrives. It uses the orden field as last loaded,
     * because this method does not re-read it. It replaces the pending list only when the count
     * changes: with 2 shown and 2 still pending, the list stays as it is even if the images
     * differ.
     */
    private void refreshEstadoAndImgs() {

        // State 1, not started, hides the status card entirely.
        if (orden.getEstado() != 1) {
            cardEstadoImgs.setVisibility(View.VISIBLE);

            ArrayList<Imagen> pendientes = databaseManager.getImagenes("num_orden = ? AND estado != ?",
                    new String[]
                            {orden.getNorden(), "enviada_y_enviada"});

            // Counts images whose estado is anything other than "enviada_y_enviada", including
            // "no_enviada" and "temporal".
            int imgTotales = pendientes.size(); //Total de imagenes pendientes d enviar...
            if (imgsAdapter.getItemCount() != imgTotales) {
                // The "already sent" notice is updated only inside the count-changed branch,
                // together with the list.
                if (pendientes.isEmpty()) {
                    txtAvisoImgs.setText("Las imagenes ya fueron enviadas");
                    txtAvisoImgs.setVisibility(View.VISIBLE);
                } else {
                    txtAvisoImgs.setVisibility(View.GONE);
                }
                imgsAdapter.setImagenes(pendientes);
            }

            // State 3 shows "Falta enviar imagenes" while any pending image remains, and otherwise
            // "Lista para enviar". States 5, 6, 10 and 11 override the label; every other state
            // except 1 shows "En ejecución".
            String opt = orden.getEstado() == 3 ?
                    (imgsAdapter.getItemCount() > 0 ? "Falta enviar imagenes" : "Lista para enviar") :
                    "En ejecución";
            if (orden.getEstado() == 5) {
                opt = "Orden enviada";
            }
            if (orden.getEstado() == 6) {
                opt = "Desasignada";
            }
            if (orden.getEstado() == 10 || orden.getEstado() == 11) {
                opt = "Reprogramada";
            }
            // Sets the text only when it differs from what is shown.
            if (!opt.equals(txtEstadoImgs.getText().toString())) {
                txtEstadoImgs.setText(opt);
            }
        } else {
            cardEstadoImgs.setVisibility(View.GONE);
        }


    }

    /**
     * Initial fill of the status card and the detail list. Unlike refreshEstadoAndImgs, it always
     * replaces the pending images and hides both buttons for unassigned (6) or rescheduled (10,
     * 11) orders. Status comes from the orden field; the detail rows come from fvo.
     */
    private void establecerDatos(FormVerOrdenMovil fvo) {

        if (orden.getEstado() != 1) {
            cardEstadoImgs.setVisibility(View.VISIBLE);

            ArrayList<Imagen> pendientes = databaseManager.getImagenes("num_orden = ? AND estado != ?",
                    new String[]{orden.getNorden(), "enviada_y_enviada"});

            if (pendientes.isEmpty()) {
                txtAvisoImgs.setText("Las imagenes ya fueron enviadas");
                txtAvisoImgs.setVisibility(View.VISIBLE);
            } else {
                txtAvisoImgs.setVisibility(View.GONE);
            }

            imgsAdapter.setImagenes(pendientes);

            String opt = orden.getEstado() == 3 ?
                    (imgsAdapter.getItemCount() > 0 ? "Falta enviar imagenes" : "Lista para enviar") :
                    "En ejecución";
            if (orden.getEstado() == 5) {
                opt = "Orden enviada";
            }
            if (orden.getEstado() == 6) {
                buttonMain.setVisibility(View.GONE);
                buttonReport.setVisibility(View.GONE);
                opt = "Desasignada";
            }
            if (orden.getEstado() == 10 || orden.getEstado() == 11) {
                buttonMain.setVisibility(View.GONE);
                buttonReport.setVisibility(View.GONE);
                opt = "Reprogramada";
            }
            txtEstadoImgs.setText(opt);
        } else {
            cardEstadoImgs.setVisibility(View.GONE);
        }

        // tituloStep and subTitleStep are parallel lists of 19 entries each, matched by index in
        // StringAdapter. A row added to one must be added to the other at the same place.
        ArrayList<String> tituloStep = new ArrayList<>();
        ArrayList<String> subTitleStep = new ArrayList<>();
        tituloStep.add("N° ORDEN");
        tituloStep.add("ACTA");
        tituloStep.add("TIPO OS");
        tituloStep.add("DESCRIPCIÓN");
        tituloStep.add("NIC");
        tituloStep.add("CLIENTE");
        tituloStep.add("MUNICIPIO");
        tituloStep.add("DIRECCIÓN");
        tituloStep.add("TARIFA");
        tituloStep.add("TELEFONO");
        tituloStep.add("DIR. REF");
        tituloStep.add("CARGA CONTRATADA");
        tituloStep.add("MEDIDOR");
        tituloStep.add("MARCA");
        tituloStep.add("ÚLTIMA LECTURA");
        tituloStep.add("FECHA DE ÚLTIMA LECTURA");
        tituloStep.add("DEUDA");
        tituloStep.add("CANT FACT");
        tituloStep.add("COMENTARIO");

        subTitleStep.add(fvo.getNorden() != null ? fvo.getNorden() : "");
        subTitleStep.add(fvo.getActa() != null ? fvo.getActa() : "");
        subTitleStep.add(fvo.getTipoOs() != null ? fvo.getTipoOs() : "");
        // The regex removes a literal backslash followed by "n" (the two characters, not a
        // newline), so "A\nB" written that way shows as "AB". A null field shows as an empty
        // string.
        subTitleStep.add(fvo.getDescripcion() != null ? fvo.getDescripcion().replaceAll("\\\\n", "") : "");
        subTitleStep.add(fvo.getNic() != null ? fvo.getNic() : "");
        subTitleStep.add(fvo.getCliente() != null ? fvo.getCliente() : "");
        subTitleStep.add(fvo.getMunicipio() != null ? fvo.getMunicipio() : "");
        subTitleStep.add(fvo.getDireccion() != null ? fvo.getDireccion() : "");
        subTitleStep.add(fvo.getTarifa() != null ? fvo.getTarifa().replaceAll("\\\\n", "") : "");
        subTitleStep.add(fvo.getTelefono() != null ? fvo.getTelefono() : "");
        subTitleStep.add(fvo.getDir_ref() != null ? fvo.getDir_ref() : "");
        // Parsed as an integer to drop leading zeros, so "0045" shows as "45". The stored value
        // must be an integer string.
        subTitleStep.add(fvo.getPOT() != null ? "" + Integer.parseInt(fvo.getPOT()) : "");
        subTitleStep.add(fvo.getMedidor() != null ? fvo.getMedidor() : "");
        subTitleStep.add(fvo.getMarca() != null ? fvo.getMarca().replaceAll("\\\\n", "") : "");
        // Same integer parsing as the contracted load: "000123" shows as "123".
        subTitleStep.add(fvo.getLECT() != null ? "" + Integer.parseInt(fvo.getLECT()) : "");
        // Checks the raw reading date for null, but shows the formatted form from
        // getFechaLecturaFormateada.
        subTitleStep.add(fvo.getF_LECT() != null ? fvo.getFechaLecturaFormateada() : "");
        subTitleStep.add(fvo.getDeuda() != null ? String.valueOf(fvo.getDeuda()) : "");
        subTitleStep.add(fvo.getCant_fact() != null ? fvo.getCant_fact() : "");
        subTitleStep.add(fvo.getComentario() != null ? fvo.getComentario() : "");

        StringAdapter adapter = new StringAdapter(tituloStep, subTitleStep);
        recyclerVerOrdenMovil.setAdapter(adapter);
    }


    /**
     * Re-reads the order from the database, then sets the main button text by state. States 2 and
     * 4 also show the irregularity-images card, and states 3 and 5 hide the report button. Other
     * states keep the label from the layout. Nothing here sets a card or button back to visible
     * once hidden.
     */
    private void renombrarBoton() {
        orden = databaseManager.getVerOrdenMovil(ManagerOrden.getOrden(this), ManagerLogin.getUsuarioLogueado(this));
        int estadoOrden = orden.getEstado();
        String acta = orden.getActa();
        Timber.tag("Estado, acta").v(estadoOrden + ", " + acta);
        if (estadoOrden == 1) {
            buttonMain.setText("Comprometer Orden");
        }
        if (estadoOrden == 2) {
            cardImgIrregularidades.setVisibility(View.VISIBLE);
            buttonMain.setText("Modificar acta");
        }
        if (estadoOrden == 4) { //Estado comprometida
            cardImgIrregularidades.setVisibility(View.VISIBLE);
            buttonMain.setText("Crear acta");
        }
        if ((estadoOrden == 5) ||
                (estadoOrden == 3)) {
            buttonMain.setText("Imprimir acta");
            buttonReport.setVisibility(View.GONE);
        }

    }

    /**
     * Returns false and shows an "activate GPS" dialog when the GPS provider is off. The dialog is
     * skipped if the activity is finishing. If there is no LocationManager, GPS is treated as
     * active.
     */
    private boolean estarGpsActivo() {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Posición no disponible")
                    .setMessage("Active el GPS para continuar")
                    .setPositiveButton("Aceptar", null)
                    .create();
            if (!this.isFinishing()) dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Only a not-started order (1) opens rescheduling, with its number under "orden". States 2, 3,
     * 4 and 5 only show a toast, and other states do nothing.
     */
    public void onClickReport(View view) {
        switch (orden.getEstado()) {
            case 1: //Sin ejecutar
                Intent intent = new Intent(this, ReprogramarOrdenActivity.class);
                intent.putExtra("orden", orden.getNorden());
                startActivity(intent);
                break;
            case 2: //En ejecución
                Toast.makeText(this, "La orden ya se encuentra en Ejecución", Toast.LENGTH_LONG).show();
                break;
            case 4: //Comprometida
                Toast.makeText(this, "La orden ya se encuentra Comprometida", Toast.LENGTH_LONG).show();
                break;
            case 3:
            case 5:
                Toast.makeText(this, "La orden ya se encuentra Ejecutada o Enviada", Toast.LENGTH_LONG).show();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Adds a support image: permissions first, then the append position, then the size limit.
        // The check is "<= 20", so with 20 images one more is allowed, giving at most 21.
        int id = v.getId();
        if (id == R.id.btn_add_img_soporte) {
            if (pedirPermisosFaltantes()) return;
            // -1 makes saveImage append the new image at itemCount + 1 instead of replacing a
            // position.
            posImgEditar = -1;
            if (imgSoporteAdapter.getItemCount() <= 20)
                lanzarIntentImagen("RI_S");
            else Toast.makeText(this, "Limite de imagenes alcanzado", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        GoogleMap map = googleMap;
        map.getUiSettings().setScrollGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        if (pos != null) {
            int id;
            switch (orden.getEstado()) {
                case 0:
                case 1:
                    id = R.drawable.ic_marker_sin_ejecutar;
                    break;
                case 2:
                    id = R.drawable.ic_marker_en_ejecucion;
                    break;
                case 3:
                    id = R.drawable.ic_marker_ejecutada;
                    break;
                case 4://Estado comprometida
                    id = R.drawable.ic_marker_comprometida;
                    break;
                case 5:
                    id = R.drawable.ic_marker_enviada;
                    break;
                default:
                    id = R.drawable.ic_marker_desasignada;
                    break;
            }
            googleMap.addMarker(new MarkerOptions()
                    .position(pos.getLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(id)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos.getLatLng(), 15));
        }
    }

    public void clickIrGoogleMaps(View view) {
        // Builds a Google Maps directions URL with the order's latitude and longitude as the
        // destination; pos must be non-null here.
        String url = "http://maps.google.com/maps?daddr=" + pos.getLatitud() + "," + pos.getLongitud();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void clickAmpliarMapa(View view) {
        Intent intent = new Intent(this, MapsActivity.class);
        // Passes the whole position object to MapsActivity under "pos_orden".
        intent.putExtra("pos_orden", pos);
        startActivity(intent);
    }

    /**
     * -1 means "append"; any other value is the adapter position that saveImage uses for the next
     * support image.
     */
    private int posImgEditar = -1;

    @Override
    public void longClickImg(Imagen imagen, int position) {
        if (pedirPermisosFaltantes()) return;
        posImgEditar = position;
        if (imagen.getPaso().equals("RI_S"))
            imgTomar = "RI_S";
        else imgTomar = IMG_REEMPLAZAR;

        new AlertDialog.Builder(this)
                .setMessage("Elija de donde tomar la imagen")
                .setPositiveButton("CAMARA", (d, w) -> {
                    try {
                        // Set again inside the dialog callback, so the chosen position holds even
                        // if posImgEditar changed while the dialog was open.
                        posImgEditar = position;
                        List<String> approaches = new ArrayList<>();
                        approaches.add("CAMERA");
                        approaches.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                        approaches.add("Lat: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lat", "NULL") +
                                " - Lng: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lng", "NULL"));
                        String nameImg = "";
                        switch (imgTomar) {
                            case IMG_REEMPLAZAR:
                                // A replacement reuses the old file's base name, the text between
                                // the last '/' and the last '.'. For "/dir/o-7_RI2.jpg" that gives
                                // "o-7_RI2". If either character is missing, the name stays "".
                                String xUri = imagenCambiar.getRuta();
                                int index = xUri.lastIndexOf('/');
                                int indexExtension = xUri.lastIndexOf('.');
                                if (index > 0 && indexExtension > 0) {
                                    if (xUri.length() > index && xUri.length() > indexExtension) {
                                        nameImg = xUri.substring((index + 1), indexExtension);
                                    }
                                }
                                break;
                            case "RI_S"://IMG de soporte
                                // The support file name always uses count + 1, for example
                                // "o-7_RI4" with 3 images, even when a position is being edited.
                                // The database record name in saveImage uses posEliminada instead.
                                nameImg = "o-" + orden.getNorden() + "_RI" + (imgSoporteAdapter.getItemCount() + 1);
                                break;
                        }
                        mediaManager.takePicture(nameImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(VerOrdenMovilActivity.this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("GALERIA", (d, w) -> {
                    posImgEditar = position;
                    List<String> approaches = new ArrayList<>();
                    approaches.add("CAMERA");
                    approaches.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    approaches.add("Lat: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lat", "NULL") +
                            " - Lng: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lng", "NULL"));
                    String nameImg = "";
                    switch (imgTomar) {
                        case IMG_REEMPLAZAR:
                            String xUri = imagenCambiar.getRuta();
                            int index = xUri.lastIndexOf('/');
                            int indexExtension = xUri.lastIndexOf('.');
                            if (index > 0 && indexExtension > 0) {
                                if (xUri.length() > index && xUri.length() > indexExtension) {
                                    nameImg = xUri.substring((index + 1), indexExtension);
                                }
                            }
                            break;
                        case "RI_S"://IMG de soporte
                            nameImg = "o-" + orden.getNorden() + "_RI" + (imgSoporteAdapter.getItemCount() + 1);
                            break;
                    }
                    // On Android 13 (API 33) and above the gallery goes through getContentAPI33;
                    // older versions use getContent.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mediaManager.getContentAPI33(nameImg);
                    } else {
                        mediaManager.getContent(nameImg);
                    }

                })
                .create()
                .show();
    }

    @Override
    public void clickImg(Imagen imagen, int position) {
        // Opens the full-size viewer with the stored file path.
        Intent intent = new Intent(this, ImagenActivity.class);
        intent.putExtra("arg_ruta_imagen", imagen.getRuta());
        startActivity(intent);
    }

    @Override
    public void clickAddImgBorrada(Imagen imagen, int position) {
        // Re-captures an image that the adapter reports as deleted, through the same replace or
        // sign path as tomarImg.
        tomarImg(imagen);
    }

    /**
     * Read by saveImage and onActivityResult and set to null after an update. The replace branches
     * of the dialogs call getRuta on it, so it must be set before that branch runs.
     */
    private Imagen imagenCambiar; //Almacena la imagen que va a ser reemplazada por una nueva.

    /**
     * Records which image will be replaced. The three signature names open the signature screen,
     * with the role in lower case and the order number, and expect a result under COD_FIRMAR. Any
     * other image goes to the camera or gallery chooser in replace mode.
     */
    private void tomarImg(final Imagen imagenCambiar) {
        if (pedirPermisosFaltantes()) {
            return;
        }
        this.imagenCambiar = imagenCambiar;
        if (imagenCambiar.getNombre().equals("Tecnico") ||
                imagenCambiar.getNombre().equals("Usuario") ||
                imagenCambiar.getNombre().equals("Testigo")) {
            Intent i = new Intent(this, FirmaActivity.class);
            i.putExtra("quien", imagenCambiar.getNombre().toLowerCase());
            i.putExtra("orden", orden.getNorden());
            startActivityForResult(i, COD_FIRMAR);
        } else {
            lanzarIntentImagen(IMG_REEMPLAZAR);
        }
    }

    /**
     * Same camera or gallery chooser as longClickImg, but it sets imgTomar itself and leaves
     * posImgEditar as the caller set it.
     */
    private void lanzarIntentImagen(String paso) {
        imgTomar = paso;
        new AlertDialog.Builder(VerOrdenMovilActivity.this)
                .setMessage("Elija de donde tomar la imagen")
                .setPositiveButton("CAMARA", (d, w) -> {
                    try {
                        List<String> approaches = new ArrayList<>();
                        approaches.add("CAMERA");
                        approaches.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                        approaches.add("Lat: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lat", "NULL") +
                                " - Lng: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lng", "NULL"));
                        String nameImg = "";
                        switch (imgTomar) {
                            case IMG_REEMPLAZAR:
                                String xUri = imagenCambiar.getRuta();
                                int index = xUri.lastIndexOf('/');
                                int indexExtension = xUri.lastIndexOf('.');
                                if (index > 0 && indexExtension > 0) {
                                    if (xUri.length() > index && xUri.length() > indexExtension) {
                                        nameImg = xUri.substring((index + 1), indexExtension);
                                    }
                                }
                                break;
                            case "RI_S"://IMG de soporte
                                nameImg = "o-" + orden.getNorden() + "_RI" + (imgSoporteAdapter.getItemCount() + 1);
                                break;

                        }
                        mediaManager.takePicture(nameImg);
                    } catch (Exception e) {
                        // A camera start failure is logged to Crashlytics and Timber and stored
                        // with date and time in the exception table before the toast.
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        Timber.e("Error al tomar la foto " + e.getClass() + " " + e.getMessage());
                        String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                        databaseManager.insertarExcepcion("", "", fecha, hora, e.getClass() + "", e.getMessage(), "Intentó tomar foto en el flujo inicial", "Linea 1019");
                        Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                    }

                })
                .setNegativeButton("GALERIA", (d, w) -> {
                    List<String> approaches = new ArrayList<>();
                    approaches.add("CAMERA");
                    approaches.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    approaches.add("Lat: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lat", "NULL") +
                            " - Lng: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lng", "NULL"));
                    String nameImg = "";
                    switch (imgTomar) {
                        case IMG_REEMPLAZAR:
                            String xUri = imagenCambiar.getRuta();
                            int index = xUri.lastIndexOf('/');
                            int indexExtension = xUri.lastIndexOf('.');
                            if (index > 0 && indexExtension > 0) {
                                if (xUri.length() > index && xUri.length() > indexExtension) {
                                    nameImg = xUri.substring((index + 1), indexExtension);
                                }
                            }
                            break;
                        case "RI_S"://IMG de soporte
                            nameImg = "o-" + orden.getNorden() + "_RI" + (imgSoporteAdapter.getItemCount() + 1);
                            break;
                    }
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mediaManager.getContentAPI33(nameImg);
                    } else {
                        mediaManager.getContent(nameImg);
                    }

                }).create().show();
    }

    /**
     * Returns true when permissions were missing and a request was made, so callers stop and the
     * user has to repeat the action after granting.
     */
    private boolean pedirPermisosFaltantes() {
        if(!PermissionsUtils.INSTANCE.areAllPermission(this,PermissionHelper.INSTANCE.getPermissions())) {
            PermissionsUtils.INSTANCE.grantAllPermissions(this, PermissionHelper.INSTANCE.getPermissions(), PermissionHelper.INSTANCE.getPermissionsName());
            return true;
        }
        return false;
    }

    /**
     * Checks camera, storage read/write, fine and coarse location, and phone state. It returns
     * true only when all six are granted, and otherwise appends each missing one to
     * permisosFaltantes.
     */
    private boolean estanLosPermisosConsedidos() {
        boolean permisos = false;
        boolean PermisoCamara = ContextCompat.checkSelfPermission(VerOrdenMovilActivity.this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED;
        boolean PermisoEscritura = ContextCompat.checkSelfPermission(VerOrdenMovilActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
        boolean PermisoLectura = ContextCompat.checkSelfPermission(VerOrdenMovilActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
        boolean PermisoGPSFine = ContextCompat.checkSelfPermission(VerOrdenMovilActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
        boolean PermisoGPSCoarse = ContextCompat.checkSelfPermission(VerOrdenMovilActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
        boolean PermisoPhoneState = ContextCompat.checkSelfPermission(VerOrdenMovilActivity.this, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED;

        if (PermisoPhoneState && PermisoGPSCoarse && PermisoGPSFine && PermisoLectura && PermisoEscritura && PermisoCamara) {
            permisos = true;
        } else {
            if (!PermisoCamara) {
                permisosFaltantes.add(Manifest.permission.CAMERA);
            }
            if (!PermisoEscritura) {
                permisosFaltantes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!PermisoLectura) {
                permisosFaltantes.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!PermisoGPSFine) {
                permisosFaltantes.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!PermisoGPSCoarse) {
                permisosFaltantes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!PermisoPhoneState) {
                permisosFaltantes.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
        return permisos;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == COD_FIRMAR) {
                String rutaImagen = data.getStringExtra("rutaFirma");
                if (rutaImagen != null) {
                    // Same update as the replace branch in saveImage: new path, estado
                    // "no_enviada", then the adapter refresh only if the database update
                    // succeeded.
                    imagenCambiar.setAppDatabaseManager(databaseManager);
                    imagenCambiar.setRuta(rutaImagen);
                    imagenCambiar.setEstado("no_enviada");
                    if (imagenCambiar.update()) {
                        if (imgsAdapter.actualizarImagen(imagenCambiar)) {
                            Toast.makeText(this, "Imagen insertada", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "La imagen no pudo ser actualizada", Toast.LENGTH_SHORT).show();
                    }
                    imagenCambiar = null;
                    // After a signature is saved, the six stored path keys in the "firmas"
                    // preferences are set to empty strings.
                    SharedPreferences preferences = getSharedPreferences("firmas", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("rutaFirmaUsuario", "");
                    editor.putString("rutaFirmaTecnico", "");
                    editor.putString("rutaFirmaTecnicoParticular", "");
                    editor.putString("rutaFirmaTestigo", "");
                    editor.putString("rutaImgFinal", "");
                    editor.putString("rutaImgResguardo", "");
                    editor.apply();
                }
            }

        }


    }

    public void clickPasoPruebas(View view) {

    }


    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Forwards low-memory and destroy calls to the MapView as well, so it can release its
     * resources.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    // Recibir datos del broadcast
    private class MiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are delivered only between onResume and onPause, while the receiver is
            // registered. A missing intent or action is ignored, and both known actions lead to
            // the same refresh.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case ACTION_ACTUALIZAR_LISTA_IMAGENES:
                    case ACTUALIZAR_LISTA:
                        refreshEstadoAndImgs();
                        break;
                }

            }
        }
    }
}
