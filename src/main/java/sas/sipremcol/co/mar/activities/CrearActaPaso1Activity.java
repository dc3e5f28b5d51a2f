/*
 * Runs step 1 of creating an acta for one order: it shows the order number and today's date,
 * builds a yes/no questionnaire from the local database, takes one photo by camera or gallery, and
 * tracks the device location. Shared fields carry state between the callbacks and the save button:
 * saveImage fills rutaImg, spinner listeners fill posSpinnerSeleccionado, and the location
 * callbacks fill posicion and the "POS" preferences. When Save is pressed, validation runs first,
 * then database writes in a fixed order: image, survey answers, acta, order state and resolution
 * row. The screen then moves on to FlujoInicialActivity.
 */
package sas.sipremcol.co.mar.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.activities.login.LoginActivity;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalPreguntas;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.PermissionHelper;
import sas.sipremcol.co.utils.deprecated.utils.PermissionsUtils;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

public class CrearActaPaso1Activity extends AppCompatActivity implements View.OnClickListener {

    private static final int COD_IMG_GALERIA = 222;
    /**
     * Order number read from the "n_orden" extra. It stays null when the intent has no extras. It
     * keys every database lookup and prefixes the photo file name.
     */
    private String nOrden;
    private TextView txtvNordenCrear, txtvFecha;
    private EditText edtActa, edtObservacion;
    private ImageView imgFoto;
    private Bitmap bitmap;
    private Button btnTomarFotoCuest, btnGuardar, btnCancelar;
    private AppDatabaseManager appDatabaseManager;
    /**
     * Absolute path of the chosen photo. Null means no photo yet, and validarCampos refuses to
     * save while it is null. saveImage sets it on success and resets it to null when loading
     * throws.
     */
    private String rutaImg;
    private ProgressBar barraProgreso, barraProgresoPreguntas;
    /**
     * Selected spinner position per question, indexed by question id. Index 0 is a placeholder so
     * ids starting at 1 land at their own index. onClick reads indices 1 to 11.
     */
    private ArrayList<Integer> posSpinnerSeleccionado;
    private TableLayout tablePreguntas;
    /**
     * Flipped after every row so rows alternate. The first row added is gray, the second keeps the
     * default background, and so on.
     */
    private boolean fondoGris = false;
    /**
     * Appended to by estanLosPermisosConsedidos and never cleared there, so repeated calls
     * accumulate entries.
     */
    private ArrayList<String> permisosFaltantes;

    /**
     * Latest known location. It stays null until getLastLocation or an update delivers one, and it
     * is passed to crearActa as it is.
     */
    private Location posicion;
    private FusedLocationProviderClient posicionCliente;
    private PosicionesCallback miPosicionCallback;
    private String TAG = "CrearActaPaso1", TAG_POSICION = "tagposicion";
    private final int COD_TOMAR_FOTO = 999, COD_PERMISOS = 444;

    private CheckBox checkEsActa;
    private CardView cardActa;

    private MediaManager mediaManager;
    private LinearLayout layoutProgresoImagen;

    private static final int INTENT_CAMARA = 9786;
    private static final int INTENT_GALERIA = 3243;

    /**
     * Receives the image produced by mediaManager. It prefers the first file and falls back to the
     * second, and shows the image with Glide caches off so a reused path still shows the new
     * picture. Only exceptions thrown synchronously by the Glide call chain reach the catch. The
     * catch clears the photo, shows the placeholder and records the exception in the local
     * database with the date as yyyy-MM-dd and the time as HH:mm.
     */
    private void saveImage(Pair<File, File> pair) {
        if (pair == null) {
            Toast.makeText(this, "PAIR NULL.", Toast.LENGTH_SHORT).show();
            return;
        }
        // When both files are null, it returns early and leaves rutaImg unchanged, so any earlier
        // photo stays selected.
        if (pair.getFirst() == null && pair.getSecond() == null) {
            Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, (a, null) uses a and (null, b) uses b. When both are set, the first wins.
        String imagePath = (pair.getFirst() != null) ? pair.getFirst().getAbsolutePath() : pair.getSecond().getAbsolutePath();
        try {
            Glide.with(getApplicationContext())
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgFoto);
            // Recorded only after the into call returns without throwing.
            rutaImg = imagePath;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "No se pudo guardar la imagen.", Toast.LENGTH_SHORT).show();
            rutaImg = null;
            Glide.with(getApplicationContext())
                    .load("")
                    .placeholder(R.drawable.img_add_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgFoto);
            String f, h;
            f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            h = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            appDatabaseManager.insertarExcepcion(
                    "",
                    "",
                    f,
                    h,
                    e.getClass().toString(),
                    e.getMessage(),
                    "No se pudo copiar la imagen a la carpeta sipremImagnes",
                    "Ruta original null  Version android " + Build.VERSION.SDK_INT);
        }
    }

    private void instanceMediaManager() {
        MediaImageUtils imageUtils = new MediaImageUtils(
                Constantes.PROVIDER, this);
        // The listener ignores the name argument and wraps the route in a File used as both pair
        // elements. It posts to the main looper because saveImage touches views, whatever thread
        // the callback arrives on.
        MediaListener mediaListener = (route, name) -> {
            File file = new File(route);
            new Handler(Looper.getMainLooper()).post(() -> {
                saveImage(new Pair<>(file, file));
            });
        };
        mediaManager = new MediaManagerBase(imageUtils, mediaListener);
        mediaManager.init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_acta_paso1);

        instanceMediaManager();
        setToolbar();

        appDatabaseManager = new AppDatabaseManager(this);

        permisosFaltantes = new ArrayList<>();

        // With no extras, nOrden stays null and the order text view shows nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nOrden = extras.getString("n_orden");
        }

        // Must run before the lines below, which use the view fields it assigns.
        referenciaVistas();

        txtvNordenCrear.setText(nOrden);

        String fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        txtvFecha.setText(fecha);

        btnTomarFotoCuest.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        bitmap = null;
        rutaImg = null;

        // Fills the questionnaire table before extraerPreguntas reads it back.
        appDatabaseManager.llenarTablaCuestionarioCrearActa();
        extraerPreguntas();

        //-------------------------CARGAR POSICION ACTUAL---------------------
        posicionCliente = LocationServices.getFusedLocationProviderClient(this);
        // Interval and fastest interval of 0 with high accuracy request fixes as often as the
        // provider can deliver them.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        miPosicionCallback = new PosicionesCallback();

        // Only fine location is checked. Without it, no updates are requested, posicion stays
        // null, and the "POS" preferences keep whatever values they held before.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {

            // A null looper delivers callbacks on the calling thread's looper, which is the main
            // thread here.
            posicionCliente.requestLocationUpdates(locationRequest, miPosicionCallback, null);

            // Seeds posicion with the cached fix until the first update arrives. A null result is
            // ignored.
            posicionCliente.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        posicion = location;
                    }
                }
            });
        }
    }

    private void setToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar_app);
        // The action bar is set only when the layout contains this toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    //Referenciar vistas
    void referenciaVistas() {

        tablePreguntas = (TableLayout) findViewById(R.id.tabla_cuestionario);
        layoutProgresoImagen = (LinearLayout) findViewById(R.id.layout_progreso_cuest);

        txtvNordenCrear = (TextView) findViewById(R.id.txtv_norden_crear);
        txtvFecha = (TextView) findViewById(R.id.txtv_fecha);

        edtActa = (EditText) findViewById(R.id.edt_acta);
        edtObservacion = (EditText) findViewById(R.id.edt_observacion);

        imgFoto = (ImageView) findViewById(R.id.img_foto);

        barraProgreso = (ProgressBar) findViewById(R.id.barra_progreso);

        btnTomarFotoCuest = (Button) findViewById(R.id.btn_tomar_foto_cuest);
        btnGuardar = (Button) findViewById(R.id.btn_guardar);
        btnCancelar = (Button) findViewById(R.id.btn_cancelar);
        // barraProgreso is assigned twice. From here on it refers to progressbar_cuestionario,
        // which is the bar extraerPreguntas hides.
        barraProgreso = (ProgressBar) findViewById(R.id.progressbar_cuestionario);


        checkEsActa = (CheckBox) findViewById(R.id.check_es_acta);
        cardActa = (CardView) findViewById(R.id.card_edt_acta);

        //Formatear fecha actual
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",
                Locale.getDefault());
        String fechaTextView = formatter.format(currentTime);

        txtvFecha.setText(fechaTextView);

        // Save logic checks the card's visibility, not the checkbox, so this listener is what
        // makes the acta number required or not.
        checkEsActa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cardActa.setVisibility(View.VISIBLE);
                } else {
                    cardActa.setVisibility(View.GONE);
                }
            }
        });

    }

    //Extrae las preguntas y opciones de la base local
    private void extraerPreguntas() {
        // 15 is only the initial capacity. Adding 0 at index 0 fills the placeholder, so the list
        // has size 1 before any question arrives.
        posSpinnerSeleccionado = new ArrayList<>(15);
        posSpinnerSeleccionado.add(0, 0);

        // The worker thread posts all of its work straight back to the UI thread, so the database
        // query and the row building both run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("extraerPreguntas", "comenzó");
                        for (PrincipalPreguntas preguntas : appDatabaseManager.listarPreguntasSeguridad()) {
                            agregarFila(
                                    preguntas.getId(),
                                    preguntas.getPregunta(),
                                    preguntas.getOpcion(),
                                    0);
                        }
                        barraProgreso.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    //Agregar las preguntas de seguridad al TabladeLayout
    private void agregarFila(int idPregunta, String pregunta, String opcionesBD, int position) {
        TableRow registro = new TableRow(this);
        ArrayAdapter<String> spinnerAdapter;
        String[] opSiNo = {"Si", "No"}, opSiNoNa = {"Si", "No", "N.A."};
        String[] datas = opcionesBD.split("\\|");
        if (datas[datas.length - 1].equals("0")) {
            spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opSiNoNa);
        } else {
            spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opSiNo);
        }
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        registro.setClickable(true);
        // A weight sum of 5 matches the children's weights: 4 for the question text and 1 for the
        // spinner.
        registro.setWeightSum((float) 3 + 2);

        TextView textViewPregunta;
        Spinner spinnerOpciones;
        TableRow.LayoutParams layoutParams;

        textViewPregunta = new TextView(this);
        spinnerOpciones = new Spinner(this);

        //AÑADIR PREGUNTA A LA FILA
        textViewPregunta.setText(pregunta);
        textViewPregunta.setTextSize(16);
        textViewPregunta.setPadding(5, 5, 5, 5);
        textViewPregunta.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT,
                4f);
        textViewPregunta.setLayoutParams(layoutParams);

        //AÑADIR OPCIONES AL SPINNER
        spinnerOpciones.setAdapter(spinnerAdapter);
        // A position of 0 preselects "Si", the first option.
        spinnerOpciones.setSelection(position, true);
        spinnerOpciones.setPadding(10, 15, 15, 10);
        spinnerOpciones.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT,
                1f);
        spinnerOpciones.setLayoutParams(layoutParams);

        // List.add inserts at the index, so question ids must arrive ascending from 1 with no
        // gaps. With the placeholder at size 1, id 1 goes to index 1 and id 2 to index 2. A larger
        // id throws IndexOutOfBoundsException, and a repeated id shifts later entries.
        posSpinnerSeleccionado.add(idPregunta, position);
        spinnerOpciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the option index: 0 for Si, 1 for No, 2 for N.A. This index, not the
                // text, is what onClick saves.
                posSpinnerSeleccionado.set(idPregunta, i);

                Log.v("posicion seleccionado", idPregunta + " -> " + posSpinnerSeleccionado.get(idPregunta));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        registro.addView(textViewPregunta);
        registro.addView(spinnerOpciones);

        if (!fondoGris) {
            registro.setBackgroundColor(Color.LTGRAY);
        }
        fondoGris = !fondoGris;

        tablePreguntas.addView(registro);
    }

    //Verifica campos necesarios, retorna "true" si todos los campos tienen valor
    private boolean validarCampos() {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setPositiveButton("Okay", null);

        if (cardActa.getVisibility() == View.VISIBLE) {
            if (edtActa.getText().toString().trim().isEmpty()) {
                edtActa.setError("Este campo es obligatorio");
                edtActa.requestFocus();
                return false;
            }
        }

        if (rutaImg == null) {
            dialogo.setMessage("Debe tomar una imagen");
            dialogo.create().show();
            return false;
        }

        return true;
    }

    //Verificar que los permisos esten concedidos
    private boolean estanLosPermisosConsedidos() {
        boolean todosPermisos = true;

        boolean permisoCamara = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        boolean permisoEscritura = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        boolean permisoLectura = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        boolean permisoFineUbicacion = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        boolean permisoCoarseUbicacion = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        boolean permisoReadPhoneState = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);

        if (!permisoCamara) {
            todosPermisos = false;
            permisosFaltantes.add(Manifest.permission.CAMERA);
        }

        if (!permisoEscritura) {
            todosPermisos = false;
            permisosFaltantes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permisoLectura) {
            todosPermisos = false;
            permisosFaltantes.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permisoFineUbicacion) {
            todosPermisos = false;
            permisosFaltantes.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!permisoCoarseUbicacion) {
            todosPermisos = false;
            permisosFaltantes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!permisoReadPhoneState) {
            todosPermisos = false;
            permisosFaltantes.add(Manifest.permission.READ_PHONE_STATE);
        }

        return todosPermisos;
    }

    //Solicita los permisos faltantes, retorna true si se solicitaron los permisos faltantes
    private boolean pedirPermisosFaltantes() {
        boolean pedidoHecho = false;

        if (!PermissionsUtils.INSTANCE.areAllPermission(this, PermissionHelper.INSTANCE.getPermissions())) {
            pedidoHecho = true;
            PermissionsUtils.INSTANCE.grantAllPermissions(
                    this,
                    PermissionHelper.INSTANCE.getPermissions(),
                    PermissionHelper.INSTANCE.getPermissionsName()
            );

        }

        return pedidoHecho;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 12345 && grantResults.length > 0) {
            boolean callback = true;

            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    callback = false;
                    Toast.makeText(this, "Debe conceder los permisos.", Toast.LENGTH_SHORT).show();
                    break;
                }
            }

            if (!callback) {
                ManagerLogin.insertarLogout(CrearActaPaso1Activity.this);
                startActivity(new Intent(CrearActaPaso1Activity.this, LoginActivity.class));
                finish();
            }
        }
    }

    //Solicitar permisos de ubicacion y estado del telefono
    private void pedirPermisosPosicionamiento() {
        String[] miArreglo = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE};
        // The outcome arrives in onRequestPermissionsResult under the same code.
        ActivityCompat.requestPermissions(this, miArreglo, 12345);
    }

    @Override
    public void onClick(View view) {
        int idVista = view.getId();
        if (idVista == R.id.btn_cancelar) {
            finish();
        } else if (idVista == R.id.btn_guardar) {
            if (validarCampos()) {

                // Disabled during the synchronous save below to block a second tap, and enabled
                // again just before finish.
                btnGuardar.setEnabled(false);

                // The save below dereferences this result without a check, so it needs an order
                // row for nOrden.
                FormVerOrdenMovil datosOrden = appDatabaseManager.datosOrden(nOrden);

                //Fecha actual del dispositivo
                String fecha = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                //Guarda la foto en la tabla imagenes
                Imagen imagen = new Imagen(
                        appDatabaseManager,
                        nOrden,
                        "1",
                        rutaImg,
                        "",
                        "no_enviada",
                        FechaUtils.extraerFechaTomadaImagen(rutaImg),
                        "",
                        datosOrden.getNorden());
                imagen.insert();

                //Guarda las respuestas del cuestionario y la observacion
                appDatabaseManager.llenaEncuestaOrden(
                        nOrden,
                        posSpinnerSeleccionado.get(1),
                        posSpinnerSeleccionado.get(2),
                        posSpinnerSeleccionado.get(3),
                        posSpinnerSeleccionado.get(4),
                        posSpinnerSeleccionado.get(5),
                        posSpinnerSeleccionado.get(6),
                        posSpinnerSeleccionado.get(7),
                        posSpinnerSeleccionado.get(8),
                        posSpinnerSeleccionado.get(9),
                        posSpinnerSeleccionado.get(10),
                        posSpinnerSeleccionado.get(11),
                        edtObservacion.getText().toString());

                FormVerOrdenMovil fdatosOrden = datosOrden;
                // The acta number is the typed value when the card is shown; otherwise the order
                // number is reused.
                fdatosOrden.setActa(cardActa.getVisibility() == View.VISIBLE ? edtActa.getText().toString().trim() : nOrden);

                FormVerOrdenMovil veronM = appDatabaseManager.getVerOrdenMovil(
                        nOrden,
                        ManagerLogin.getUsuarioLogueado(CrearActaPaso1Activity.this));

                Cursor cc = appDatabaseManager.verClienteMovil(
                        ManagerLogin.getUsuarioLogueado(CrearActaPaso1Activity.this));

                // Client and supervisor codes come from the first row only. With no rows, the
                // values already in datosOrden stay.
                if (cc.moveToFirst()) {
                    fdatosOrden.setCliente("" + cc.getInt(cc.getColumnIndex("codcliente")));
                    fdatosOrden.setSupervisor("" + cc.getInt(cc.getColumnIndex("codsupervisor")));

                } else {
                    Log.v("CrearActa", "procesamiento: cursos cliente VACIO");
                }

                cc.close();

                // Meter number, type and brand are overwritten only with non-null values from the
                // mobile order view.
                if (veronM.getNUM_APA() != null) {
                    fdatosOrden.setMed_num(veronM.getNUM_APA());
                }

                if (veronM.getTIP_CSMO() != null) {
                    fdatosOrden.setMed_tipo(veronM.getTIP_CSMO());
                }
                if (veronM.getCO_MARCA() != null) {
                    fdatosOrden.setMed_marca(veronM.getCO_MARCA());
                }

                // The acta is written before the state change to 2. The order is then read again,
                // so the resolution row starts from the updated record.
                appDatabaseManager.crearActa(fdatosOrden, CrearActaPaso1Activity.this, posicion);
                appDatabaseManager.cambiaEstadoOrden(nOrden, 2);

                FormVerOrdenMovil vom = appDatabaseManager.getVerOrdenMovil(
                        nOrden,
                        ManagerLogin.getUsuarioLogueado(CrearActaPaso1Activity.this));

                String fechaNueva = new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
                // Sets today's date as dd/MM/yyyy on the reread record before llenarResolurod
                // stores it.
                vom.setF_ESTM_REST(fechaNueva);
                appDatabaseManager.llenarResolurod(vom);

                final String SQL_BUSCAR_PASO_1 = "SELECT * FROM imagenes WHERE paso = ? AND num_orden = ?";

                Cursor cursorPaso1 = appDatabaseManager.realizarQuery(SQL_BUSCAR_PASO_1,
                        new String[]{
                                "1",
                                vom.getNorden()});

                // More than one step-1 image for this order logs a "DUPLICIDAD EN PASO 1" entry
                // and shows a toast. The save still goes on to navigation.
                if (cursorPaso1.getCount() > 1) {
                    appDatabaseManager.insertarExcepcion(
                            ManagerLogin.getUsuarioLogueado(CrearActaPaso1Activity.this),
                            ManagerLogin.getEmpresa(CrearActaPaso1Activity.this),
                            fecha + " < Fecha de la imagen",
                            "DUPLICIDAD EN PASO 1",
                            "",
                            "",
                            "",
                            "");

                    Toast.makeText(CrearActaPaso1Activity.this, "Duplicidad en paso 1", Toast.LENGTH_SHORT).show();
                }
                cursorPaso1.close();

                startActivity(new Intent(CrearActaPaso1Activity.this, FlujoInicialActivity.class));
                btnGuardar.setEnabled(true);
                finish();
            }
        } else if (idVista == R.id.btn_tomar_foto_cuest) {
            // When a permission request was just launched, it returns without opening the picker.
            // The user taps again after granting.
            if (pedirPermisosFaltantes()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(CrearActaPaso1Activity.this);
            builder.setMessage("Elija de donde tomar la imagen")
                    .setPositiveButton("CAMARA", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                List<String> datosFotografia = new ArrayList<>();
                                datosFotografia.add("CAMERA");
                                datosFotografia.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                                datosFotografia.add("Lat: " + CrearActaPaso1Activity.this.getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") +
                                        " - Lng: " + CrearActaPaso1Activity.this.getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));
                                String prefijoNombre;
                                // For example, order "123" gives the camera prefix "o-123_1_",
                                // while the gallery branch uses "o-123_1".
                                prefijoNombre = "o-" + nOrden + "_1_";
                                mediaManager.takePicture(prefijoNombre);
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(e.toString());
                                Log.e(TAG, "Error al tomar la foto " + e.getClass() + " " + e.getMessage());
                                String fe, horaTomada;
                                fe = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                horaTomada = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                                appDatabaseManager.insertarExcepcion(
                                        "",
                                        "",
                                        fe,
                                        horaTomada,
                                        "" + e.getClass(),
                                        e.getMessage(),
                                        "Intentó tomar foto en Crear acta paso 1",
                                        "Linea 457");
                                Toast.makeText(CrearActaPaso1Activity.this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("GALERIA", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                List<String> datosFotografia = new ArrayList<>();
                                datosFotografia.add("GALLERY");
                                datosFotografia.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                                datosFotografia.add("Lat: " + CrearActaPaso1Activity.this.getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") +
                                        " - Lng: " + CrearActaPaso1Activity.this.getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));
                                String prefijoNombre;
                                prefijoNombre = "o-" + nOrden + "_" + "1";
                                // Android 13 and newer use the API 33 content picker; older
                                // versions use getContent.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    mediaManager.getContentAPI33(prefijoNombre);
                                } else {
                                    mediaManager.getContent(prefijoNombre);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(e.toString());
                                Log.e(TAG, "Error al tomar la foto " + e.getClass() + ": " + e.getMessage());
                                String fe, horaTomada;
                                fe = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                horaTomada = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                                appDatabaseManager.insertarExcepcion(
                                        "",
                                        "",
                                        fe,
                                        horaTomada,
                                        "" + e.getClass(),
                                        e.getMessage(),
                                        "Intentó tomar foto en Crear acta paso 1",
                                        "Linea 457");
                                Toast.makeText(CrearActaPaso1Activity.this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the callback no longer writes to this finished activity. The
        // null checks cover the fields not being set.
        if (posicionCliente != null && miPosicionCallback != null) {
            posicionCliente.removeLocationUpdates(miPosicionCallback);
        }
    }

    /**
     * Receives the location updates requested in onCreate.
     */
    private class PosicionesCallback extends LocationCallback {
        public PosicionesCallback() {
            super();
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            if (locationResult != null) {
                // For a batch of fixes, each one overwrites the previous, so posicion and the
                // "POS" lat and lng strings end on the last fix. The photo dialog reads these
                // strings back, falling back to "NULL".
                for (Location location : locationResult.getLocations()) {
                    posicion = location;
                    getSharedPreferences("POS", MODE_PRIVATE).edit().putString("lat", String.valueOf(location.getLatitude()))
                            .putString("lng", String.valueOf(location.getLongitude())).apply();
                }
            }
        }

        @Override
        public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }
    }
}
