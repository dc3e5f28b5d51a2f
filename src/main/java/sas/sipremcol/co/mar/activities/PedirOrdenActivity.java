/*
 * Collects a new order request: meter or brand number, NIC, reference NIC, address, reference
 * address, at least one irregularity and one to three photos, plus the device location. The draft
 * lives in three places that must stay in step. Text fields go to PedirOrdenPref in onDestroy and
 * are reloaded in onCreate. Irregularities are rows in principal_irregularidades and images are
 * rows in imagenes, both tagged with the order code "Generar". Pressing the request button
 * validates the form and hands everything to SendRequestOrdersIntentService. MiReceiver then
 * follows the service's local broadcasts; on success it clears the draft, stores the returned
 * PeticionOrden and closes the screen.
 */
package sas.sipremcol.co.mar.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Pair;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.adapters.ImagenesAdapter;
import sas.sipremcol.co.mar.adapters.TipoIrregularidadesAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.data.DatosLogin;
import sas.sipremcol.co.mar.modelsOLD.data.PeticionOrden;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.TipoIrregularidad;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.services.intent.SendRequestOrdersIntentService;
import sas.sipremcol.co.mar.utils.ActivityUtils;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.LoggerUtils;
import sas.sipremcol.co.mar.utils.PedirOrdenPref;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

import timber.log.Timber;

public class PedirOrdenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared with SendRequestOrdersIntentService; onClick fills each one when
     * the request is sent.
     */
    public interface Extras {
        String NUM_MED_MARCA = "num_med_marca";
        String NIC = "nic";
        String NIC_REF = "nic_ref";
        String DIRECCION = "direccion";
        String DIRECCION_REF = "direccion_ref";
        String IRREGULARIDADES = "irregularidades";
        String LATITUD = "latitud";
        String LONGITUD = "longitud";
    }

    //**********************************************************************************************

    private static final int INTENT_CAMARA = 790;
    private static final int INTENT_GALERIA = 289;
    /**
     * Request code for ListaIrregularidadesActivity; onActivityResult only handles results that
     * carry this code.
     */
    private static final int COD_SELECCIONAR_IRREGULARIDAD = 534;
    /**
     * Step tag stored with each draft photo; llenarCampos reloads images by matching it against
     * the paso column.
     */
    public static final String IMG_PEDIR_ORDEN = "PO";
    /**
     * Order number used for the draft before a real order exists; irregularity rows, image rows
     * and limpiarCampos deletes all key on it.
     */
    private static final String COD_ORDEN_GENERAR = "Generar";

    /**
     * Request code handed to ActivityUtils when camera or storage permissions still have to be
     * asked for.
     */
    private static final int COD_PERMISOS = 823;

    //**********************************************************************************************

    private EditText edtNumMedidorMarca, edtNic, edtNicReferencia, edtDireccion, edtDireccionReferencia;
    private TextView txtNoHayIrregularidades, txtNoHayImgs;

    private Button btnPedirOrden, btnAddImg;
    private ProgressBar progress;

    private RecyclerView recyclerImgs;
    private ImagenesAdapter imgsAdapter;
    private TipoIrregularidadesAdapter irregularidadesAdapter;
    private AppDatabaseManager appDatabaseManager;
    /**
     * Latest known fix, from getLastLocation or PosicionesCallback; it stays null until one
     * arrives, and validarCampos refuses to send while it is null.
     */
    private Location posicion;
    private FusedLocationProviderClient mFusedLocationClient;
    private PosicionesCallback posicionesCallback;
    private ProgressDialog progressDialog;
    private MiReceiver receiver;
    private DatosLogin datosLogin;

    //MANAGER DE IMAGEN.
    private MediaManager mediaManager;
    /**
     * NICs already tied to orders, read from the database in onCreate; the NIC TextWatcher
     * compares the typed text against it by exact string match.
     */
    ArrayList<String> arrayListNic;
    private TextView txtNicRepetido;


    /**
     * Stores one captured or picked photo as a draft image row and shows it in the strip. The
     * first non-null file of the pair is used, and its absolute path becomes the stored route.
     */
    private void saveImage(Pair<File, File> imgs) {
        if (imgs != null) {

            if (imgs.getFirst() != null || imgs.getSecond() != null) {

                try {
                    File fileSelect = imgs.getFirst() != null ? imgs.getFirst() : imgs.getSecond();

                    String rutaRemota = fileSelect.getAbsolutePath();
                    // Four S letters pad the milliseconds to four digits, so 45 ms is written as
                    // 0045.
                    String fechaActual = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault()).format(new Date());

                    String newRutaImg =  rutaRemota;


                    // The row gets both "Generar" and "PO", the values that limpiarCampos
                    // (num_orden) and llenarCampos (paso) later query by.
                    Imagen imagen = new Imagen(appDatabaseManager, COD_ORDEN_GENERAR, IMG_PEDIR_ORDEN, newRutaImg, "", "temporal",fechaActual, "", COD_ORDEN_GENERAR);
                    long idImgInsertada = imagen.insert();

                    // The row is only shown in the list if the insert returned a positive id; the
                    // new id is kept on the object so a later long-press delete can find the row.
                    if (idImgInsertada > 0L) {
                        imagen.setId((int) idImgInsertada);
                        imgsAdapter.agregarImagen(imagen);
                        recyclerImgs.smoothScrollToPosition(0);
                        if (txtNoHayImgs.getVisibility() == View.VISIBLE) {
                            txtNoHayImgs.setVisibility(View.GONE);
                        }

                        // Asks the parent to bring the add-image button into view after the strip
                        // grows.
                        btnAddImg.getParent().requestChildFocus(btnAddImg, btnAddImg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Inconveniente al guardar la imagen", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the media manager that launches the camera or gallery; every result comes back
     * through the listener, which forwards the file path to saveImage.
     */
    private void instanceMediaManager() {

        MediaImageUtils mediaManagerImageUtils = new MediaImageUtils(Constantes.PROVIDER, this);

        MediaListener mediaListener = (newRutaImg, bounds) -> {

            File fileSelect = new File(newRutaImg);

            // The listener may be called off the UI thread, so saveImage is posted to the main
            // looper because it touches views and adapters.
            Handler handler = new Handler(Looper.getMainLooper());
            // The same file is passed as both halves of the pair, so saveImage always uses it.
            handler.post(() -> saveImage(new Pair<>(fileSelect, fileSelect)));

        };


        mediaManager = new MediaManagerBase(mediaManagerImageUtils, mediaListener);
        mediaManager.init(this);

    }

    //**********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedir_orden);

        // The media manager is set up before the rest of the screen, because its init call is made
        // with this activity.
        instanceMediaManager();

        appDatabaseManager = new AppDatabaseManager(this);

        instanciarObjetos();
        setListenerGPS();

        // The login data supplies the user name that pedirFoto puts in photo names.
        datosLogin = appDatabaseManager.getDatosLogin();
        // This list must be loaded before llenarCampos: setting the NIC text there fires the
        // TextWatcher, which reads arrayListNic.
        arrayListNic = appDatabaseManager.consultarNics();

        receiver = new MiReceiver();

        llenarCampos();

        // Actions sent by SendRequestOrdersIntentService; MiReceiver reacts to each of them, and
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SendRequestOrdersIntentService.INICIO_ENVIO_IMAGENES");
        intentFilter.addAction("SendRequestOrdersIntentService.INICIO_ENVIO_DATOS_PETICION");
        intentFilter.addAction("SendRequestOrdersIntentService.FIN_ENVIO_DATOS_PETICION_OKAY");
        intentFilter.addAction("SendRequestOrdersIntentService.FIN_ENVIO_DATOS_PETICION_FAIL");
        intentFilter.addAction("SendRequestOrdersIntentService.FALTARON_IMAGENES_POR_ENVIAR");

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    //**********************************************************************************************

    private void instanciarObjetos() {
        Toolbar toolbar = findViewById(R.id.toolbar_pedir_orden);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The blocking dialog is shown in onClick when sending starts and dismissed by every
        // branch of MiReceiver.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Realizando petción...");
        progressDialog.setMessage("por favor, espere un momento.");
        progressDialog.setCancelable(false);

        edtNumMedidorMarca = findViewById(R.id.edt_num_medidor_marca);
        edtNic = findViewById(R.id.edt_nic);

        // Disables the request button while the NIC matches one already assigned. Text restored
        // from preferences passes through this too, so a saved duplicate NIC shows the warning as
        // soon as the screen opens.
        edtNic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Example: if arrayListNic holds "1234567", typing that value hides nothing and
                // disables sending; changing any character re-enables the button.
                if (arrayListNic.contains(charSequence.toString())) {
                    Toast.makeText(PedirOrdenActivity.this, "El Nic ingresado ya se encuentra asignado a una orden.", Toast.LENGTH_LONG).show();
                    txtNicRepetido.setVisibility(View.VISIBLE);
                    btnPedirOrden.setEnabled(false);
                } else {
                    txtNicRepetido.setVisibility(View.GONE);
                    btnPedirOrden.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        edtNicReferencia = findViewById(R.id.edt_nic_referencia);
        edtDireccion = findViewById(R.id.edt_direccion);
        edtDireccionReferencia = findViewById(R.id.edt_direccion_referencia);

        btnPedirOrden = findViewById(R.id.btn_pedir_orden);
        progress = findViewById(R.id.progress_pedir_orden);


        RecyclerView recyclerIrregularidades = findViewById(R.id.recycler_irregularidades);
        txtNoHayIrregularidades = findViewById(R.id.txt_no_hay_irregularidades);

        Button btnAddIrregy = findViewById(R.id.btn_add_irregularidades);
        btnAddIrregy.setOnClickListener(this);

        txtNicRepetido = findViewById(R.id.txt_nic_repetido);
        txtNicRepetido.setVisibility(View.GONE);

        recyclerIrregularidades.setLayoutManager(new LinearLayoutManager(this));
        recyclerIrregularidades.setNestedScrollingEnabled(false);
        irregularidadesAdapter = new TipoIrregularidadesAdapter(new ArrayList<>());
        // A long press deletes the irregularity from the draft table first; the list item is only
        // removed if at least one row was actually deleted.
        irregularidadesAdapter.setListenerLongClickItem((item, position) -> {

            AlertDialog.Builder innerBuilder = new AlertDialog.Builder(this);
            innerBuilder.setMessage("¿Seguro que quiere eliminar esta irregularidad?")
                    .setPositiveButton("SI", (innerDialog, innerId) -> {

                        // Matches on the irregularity type id and the draft order code, so only
                        // the draft's row for that type is removed.
                        if (appDatabaseManager.ejecutarDelete("principal_irregularidades", "codigo_irreg = ? AND  numorden = ?", new String[]{ "" + item.getId(), PedirOrdenActivity.COD_ORDEN_GENERAR}) > 0) {
                            irregularidadesAdapter.eliminarTipoIrregularidad(position);
                            // Bring back the empty-list label once the last irregularity is gone.
                            if (irregularidadesAdapter.getItemCount() == 0) {
                                txtNoHayIrregularidades.setVisibility(View.VISIBLE);
                            }
                        }

                    }).setNegativeButton("NO", null);

            innerBuilder.create().show();
        });
        recyclerIrregularidades.setAdapter(irregularidadesAdapter);


        recyclerImgs = findViewById(R.id.recycler_imgs_pedir_orden);
        LinearLayoutManager layoutManagerImg = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerImgs.setLayoutManager(layoutManagerImg);
        imgsAdapter = new ImagenesAdapter(this, new ArrayList<Imagen>(), ImagenesAdapter.TIPO_HORIZONTAL);
        // A long press on a photo deletes its file from storage, then its database row; the
        // adapter item is only removed when the row delete reports a change.
        imgsAdapter.setLongClickListener((item, position) -> {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("¿Seguro que quiere eliminar esta imagen?")
                    .setPositiveButton("SI", (dialog, id1) -> {

                                // Items loaded from the adapter need the database manager set
                                // again before delete can run.
                                item.setAppDatabaseManager(appDatabaseManager);

                                File file = new File(item.getRuta());
                                file.delete();

                                if (item.delete() > 0) {
                                    imgsAdapter.eliminarImagen(position);
                                    if (imgsAdapter.getItemCount() == 0) {
                                        txtNoHayImgs.setVisibility(View.VISIBLE);
                                    }
                                }


                            }
                    )
                    .setNegativeButton("NO", null);

            builder1.create().show();

        });
        recyclerImgs.setAdapter(imgsAdapter);

        txtNoHayImgs = findViewById(R.id.txt_no_hay_imgs_pedir_orden);
        // setearCampos sets this label's visibility again once the saved images are loaded.
        if (imgsAdapter.getItemCount() > 0) {
            txtNoHayImgs.setVisibility(View.GONE);
        }

        btnAddImg = findViewById(R.id.btn_add_img_pedir_orden);

        btnPedirOrden.setOnClickListener(this);
        btnAddImg.setOnClickListener(this);

        Timber.tag("PedirOrdenActivity").v("instanciarObjetos: Método finalizado");
        LoggerUtils.Log(this, "instanciarObjetos", "método finalizado");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow just closes the screen; the draft is kept because onDestroy saves
        // the fields.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts high-accuracy location updates and seeds posicion from the last known fix. Nothing is
     * requested when fine location is not granted at creation, so posicion stays null and the form
     * cannot be sent.
     */
    private void setListenerGPS() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        LocationRequest request = new LocationRequest();
        // An interval of zero asks for updates as often as the provider can give them.
        request.setInterval(0);
        request.setFastestInterval(0);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        posicionesCallback = new PosicionesCallback();

        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // A null looper makes the callbacks run on the calling thread's looper, here the main
            // thread.
            mFusedLocationClient.requestLocationUpdates(request, posicionesCallback, null);
            mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    posicion = location;
                }
            });
        }
    }

    //**********************************************************************************************

    private void llenarCampos() {
        // Restores the draft: text fields from PedirOrdenPref (empty when never saved) and the
        // irregularities and images still stored under the draft tags.
        PedirOrdenPref pref = new PedirOrdenPref(this);

        ArrayList<Imagen> imgs = appDatabaseManager.getImagenes("paso = ?", new String[]{IMG_PEDIR_ORDEN});
        ArrayList<TipoIrregularidad> irregularidadesPrueba = appDatabaseManager.consultarTipoIrregularidadesDeUnaOrden(COD_ORDEN_GENERAR);

        this.setearCampos(
                pref.pref().getString("num_med_marca", ""),
                pref.pref().getString("nic", ""),
                pref.pref().getString("nic_referencia", ""),
                pref.pref().getString("direccion", ""),
                pref.pref().getString("direccion_referencia", ""),
                irregularidadesPrueba,
                imgs);
    }

    /**
     * Writes all fields and both lists at once and then sets each empty-list label from the
     * adapter counts. It is used both to restore a draft and, with empty values, to clear one.
     */
    private void setearCampos(String numMedidorMarca, String nic, String nicReferencia, String direccion, String direccionReferencia, ArrayList<TipoIrregularidad> irregularidades, ArrayList<Imagen> imgs) {
        edtNumMedidorMarca.setText(numMedidorMarca);
        // Setting this text fires the NIC TextWatcher, which can disable the request button.
        edtNic.setText(nic);
        edtNicReferencia.setText(nicReferencia);
        edtDireccion.setText(direccion);
        edtDireccionReferencia.setText(direccionReferencia);

        imgsAdapter.setImagenes(imgs);
        irregularidadesAdapter.setTipoIrregularidades(irregularidades);

        txtNoHayImgs.setVisibility(imgsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        txtNoHayIrregularidades.setVisibility(irregularidadesAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

    }

    //**********************************************************************************************

    @Override
    public void onClick(View v) {
        // Three buttons share this handler: add irregularity, send request and add photo.
        int id = v.getId();
        if (id == R.id.btn_add_irregularidades) {
            startActivityForResult(new Intent(this, ListaIrregularidadesActivity.class), COD_SELECCIONAR_IRREGULARIDAD);
        } else if (id == R.id.btn_pedir_orden) {
            // validarCampos guarantees posicion is non-null before its coordinates are read below.
            if (validarCampos()) {
                // The dialog stays up until the service's first broadcast reaches MiReceiver.
                progressDialog.show();

                Intent intentService = new Intent(this, SendRequestOrdersIntentService.class);
                intentService.putExtra(Extras.NUM_MED_MARCA, edtNumMedidorMarca.getText().toString().trim());
                intentService.putExtra(Extras.NIC, edtNic.getText().toString().trim());
                intentService.putExtra(Extras.NIC_REF, edtNicReferencia.getText().toString().trim());
                intentService.putExtra(Extras.DIRECCION, edtDireccion.getText().toString().trim());
                intentService.putExtra(Extras.DIRECCION_REF, edtDireccionReferencia.getText().toString().trim());
                intentService.putExtra(Extras.IRREGULARIDADES, irregularidadesAdapter.getTipoIrregularidades());
                intentService.putExtra(Extras.LATITUD, posicion.getLatitude());
                intentService.putExtra(Extras.LONGITUD, posicion.getLongitude());

                startService(intentService);
            }
        } else if (id == R.id.btn_add_img_pedir_orden) {
            // The photo count check runs only when permissions are already granted; otherwise the
            // helper asks for them and the tap does nothing more.
            if (ActivityUtils.estanLosPermisosConsedidos(this, COD_PERMISOS, true)) {
                // The check is made before adding, so a list of 2 may grow to 3 while a list of 3
                // is refused, which caps the strip at three photos.
                if (imgsAdapter.getItemCount() < 3) {
                    pedirFoto();
                } else {
                    Toast.makeText(this, "Maximo de fotos alcanzado", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure. The NIC or the meter number must be
     * filled in, a filled NIC or reference NIC must be exactly 7 characters after trimming, and
     * there must be at least one irregularity, a known position and one image.
     */
    private boolean validarCampos() {
        if (edtNic.getText().toString().trim().isEmpty() && edtNumMedidorMarca.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Debe digitar el nic o el numero del medidor", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!edtNic.getText().toString().trim().isEmpty()) {
            // Example: " 123456 " trims to 6 characters and is rejected; "1234567" passes.
            if (edtNic.getText().toString().trim().length() != 7) {
                edtNic.setError("El NIC debe tener 7 caracteres");
                edtNic.requestFocus();
                return false;
            }
        }

        if (!edtNicReferencia.getText().toString().trim().isEmpty()) {
            if (edtNicReferencia.getText().toString().trim().length() != 7) {
                edtNicReferencia.setError("El NIC debe tener 7 caracteres");
                edtNicReferencia.requestFocus();
                return false;
            }
        }
        if (irregularidadesAdapter.getItemCount() == 0) {
            Toast.makeText(this, "Debe agregar al menos una irregularidad", Toast.LENGTH_SHORT).show();
            return false;
        } else if (posicion == null) {
            Toast.makeText(this, "Aún no se ha cargado la posición", Toast.LENGTH_SHORT).show();
            return false;
        } else if (imgsAdapter.getItemCount() < 1) {
            Toast.makeText(this, "Debe agregar minimo una imagenes", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    //**********************************************************************************************

    private void pedirFoto() {

        // Offers camera or gallery; either way the chosen image reaches saveImage through the
        // listener set in instanceMediaManager.
        new AlertDialog.Builder(this).setMessage("Elija de donde tomar la imagen")
                .setPositiveButton("CAMARA", (dialog, which) -> {

                    try {

                        List<String> codigos = new ArrayList<>();
                        codigos.add("CAMERA");
                        codigos.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                        codigos.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));
                        // The user name plus "_po_" is passed to the media manager as the text for
                        // the new image.
                        String textForImage = datosLogin.getUsuario() + "_po_";

                        mediaManager.takePicture(textForImage);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton("GALERIA", (dialog, which) -> {

                    List<String> codigos = new ArrayList<>();
                    codigos.add("CAMERA");
                    codigos.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    codigos.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));
                    String textForImage = datosLogin.getUsuario() + "_po_";

                    // Android 13 (API 33) and newer get their own content-picking call.
                    if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU) {

                        mediaManager.getContentAPI33(textForImage);

                    } else {

                        mediaManager.getContent(textForImage);

                    }

                })
                .create().show();
    }

    //**********************************************************************************************

    private void limpiarCampos() {
        // Removes everything tied to the draft: irregularity rows, every file in the request-photo
        // folder, image rows, saved text, and finally the on-screen fields.
        appDatabaseManager.ejecutarDelete("principal_irregularidades", "numorden = ?", new String[]{COD_ORDEN_GENERAR});
        File dir = new File(Constantes.getRutaCarpetaImgPedirOrden());
        if (dir.isDirectory()) {
            String[] lista = dir.list();
            // dir.list() returns null if listing fails, in which case requireNonNull throws here.
            for (String item : Objects.requireNonNull(lista)) {
                new File(dir, item).delete();
            }
        }
        appDatabaseManager.ejecutarDelete("imagenes", "num_orden = ?", new String[]{COD_ORDEN_GENERAR});

        new PedirOrdenPref(this).pref().edit()
                .putString("num_med_marca", "")
                .putString("nic", "")
                .putString("nic_referencia", "")
                .putString("direccion", "")
                .putString("direccion_referencia", "")
                .apply();

        // Clearing the fields through setearCampos also means onDestroy, run after finish, stores
        // empty strings for the next draft.
        setearCampos("", "", "", "", "", new ArrayList<>(), new ArrayList<>());
    }

    //**********************************************************************************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed selection from the irregularity list is handled; a cancelled pick is
        // ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == COD_SELECCIONAR_IRREGULARIDAD) {
                // -1 is the default when the extra is missing, and it sends the flow to the
                // invalid-selection message.
                int idTipoIrregularidad = data.getIntExtra("extra_id_tipo_irregularidad_seleccionado", -1);
                String observacion = data.getStringExtra("extra_observacion");

                if (idTipoIrregularidad > -1) {

                    TipoIrregularidad tipoIrregularidaSeleccionada = appDatabaseManager.consultarUnTipoIrregularidad(idTipoIrregularidad);
                    if (tipoIrregularidaSeleccionada != null) {

                        tipoIrregularidaSeleccionada.setObservacion(observacion);

                        // A type already in the list is refused, so each irregularity type appears
                        // at most once in the draft.
                        if (!irregularidadesAdapter.estaEnElArray(tipoIrregularidaSeleccionada.getId())) {

                            ContentValues values = new ContentValues();
                            values.put("numorden", COD_ORDEN_GENERAR);
                            values.put("codigo_irreg", tipoIrregularidaSeleccionada.getId());
                            values.put("observacion", tipoIrregularidaSeleccionada.getObservacion());

                            // The row is written first and the adapter updated only when the
                            // insert returns a positive id, which keeps the list in step with the
                            // table.
                            long id = appDatabaseManager.ejecutarInsert("principal_irregularidades", values);
                            if (id > 0) {
                                irregularidadesAdapter.addTipoIrregularidad(tipoIrregularidaSeleccionada);
                                txtNoHayIrregularidades.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(this, "No puede agregar dos veces la misma irregularidad", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "Irregularidad nula", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Irregularidad seleccionada no valida", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //**********************************************************************************************
    @Override
    public void onDestroy() {
        // Both the receiver and the location callback are detached before the fields are saved.
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        if (mFusedLocationClient != null && posicionesCallback != null) {
            mFusedLocationClient.removeLocationUpdates(posicionesCallback);
        }

        PedirOrdenPref pref = new PedirOrdenPref(this);

        // Trimmed field text is saved so llenarCampos can restore the draft the next time the
        // screen opens.
        pref.pref().edit()
                .putString("num_med_marca", edtNumMedidorMarca.getText().toString().trim())
                .putString("nic", edtNic.getText().toString().trim())
                .putString("nic_referencia", edtNicReferencia.getText().toString().trim())
                .putString("direccion", edtDireccion.getText().toString().trim())
                .putString("direccion_referencia", edtDireccionReferencia.getText().toString().trim())
                .apply();
    }

    //**********************************************************************************************

    private class PosicionesCallback extends LocationCallback {

        /**
         * Handles fused-location batches; each location overwrites posicion, so the last one in a
         * batch wins.
         */
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            if (locationResult != null) {
                for (Location location : locationResult.getLocations()) {
                    posicion = location;
                    // Coordinates are also stored as strings in the "POS" preferences, which
                    // pedirFoto reads (with "NULL" when absent).
                    getSharedPreferences("POS", MODE_PRIVATE).edit().putString("lat", String.valueOf(location.getLatitude()))
                            .putString("lng", String.valueOf(location.getLongitude())).apply();

                }
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);

        }
    }

    //**********************************************************************************************

    private class MiReceiver extends BroadcastReceiver {

        /**
         * Moves the screen between states from the service broadcasts. When work starts, the
         * button is swapped for the progress bar; when work stops, the button comes back; any
         * other action is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String accion = intent.getAction();
                if (accion != null) {
                    switch (accion) {
                        case "SendRequestOrdersIntentService.INICIO_ENVIO_IMAGENES":
                        case "SendRequestOrdersIntentService.INICIO_ENVIO_DATOS_PETICION":
                            progressDialog.dismiss();
                            btnPedirOrden.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            break;
                        case "SendRequestOrdersIntentService.FALTARON_IMAGENES_POR_ENVIAR":
                            progressDialog.dismiss();
                            btnPedirOrden.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                            Toast.makeText(context, "Faltaron imagenes por enviar, intente de nuevo", Toast.LENGTH_SHORT).show();

                            break;
                        case "SendRequestOrdersIntentService.FIN_ENVIO_DATOS_PETICION_OKAY":
                            progressDialog.dismiss();
                            btnPedirOrden.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);

                            // RESULT_CANCELED is 0, so this sets result code 1 when the service
                            // reports that the NIC already exists, and RESULT_OK otherwise.
                            if (intent.getBooleanExtra("nic_existe", false)) {
                                PedirOrdenActivity.this.setResult(RESULT_CANCELED + 1);
                            } else {
                                PedirOrdenActivity.this.setResult(RESULT_OK);
                            }

                            // The draft is cleared before the returned request is stored, so it is
                            // gone even if the insert below fails.
                            limpiarCampos();


                            PeticionOrden peticionOrden = (PeticionOrden) intent.getSerializableExtra("peticion");
                            // Throws if the service sent no "peticion" extra. The state the
                            // service set (1, or 6 when the NIC exists) is stored with the request.
                            Objects.requireNonNull(peticionOrden);

                            // The screen only closes when the request row was stored; otherwise it
                            // stays open with the fields already cleared.
                            long insert = appDatabaseManager.insertarPeticionOrden(peticionOrden);
                            if (insert > 0) {
                                finish();
                            } else {
                                Toast.makeText(context, "No se insertó correctamente", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "SendRequestOrdersIntentService.FIN_ENVIO_DATOS_PETICION_FAIL":
                            progressDialog.dismiss();
                            btnPedirOrden.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);

                            // On failure the draft is left untouched, so the user can send again.
                            Toast.makeText(context, "Petición fallida, intente de nuevo mas tarde", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }
    }

}
