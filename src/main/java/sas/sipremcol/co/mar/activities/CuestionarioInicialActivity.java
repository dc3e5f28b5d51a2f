/*
 * Shows a safety questionnaire, collects one answer per question plus one photo, and stores the
 * result locally and on a web service. onCreate downloads the question table and replaces the
 * local copy. On success or failure alike, extraerPreguntas then builds one row with a spinner per
 * stored question, preselecting the user's stored answers. Each spinner choice is kept in
 * posSpinnerSeleccionado, indexed by question id. The camera button starts MediaManager, whose
 * listener shows the photo and keeps its path in rutaImg. The save button requires every answer at
 * the first choice and a photo, then writes an image record and the answer record locally, sends
 * the answers and returns to MainActivity.
 */
package sas.sipremcol.co.mar.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.Mensaje;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPrincipalPreguntasSeguridad;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalPreguntasSeguridad;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.PermissionHelper;
import sas.sipremcol.co.mar.webService.SipremWebService;
import sas.sipremcol.co.mar.webService.WebServiceInstance;
import sas.sipremcol.co.utils.deprecated.utils.PermissionsUtils;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

/**
 * Acts as the click listener for its own three buttons; onClick tells them apart by view id.
 */
public class CuestionarioInicialActivity extends AppCompatActivity implements View.OnClickListener{

    private TableLayout tblEncuesta;
    private EditText edtObservacionEncu;
    private ImageView imgFotoEncu;
    private Button btnTomarFotoEncu;
    private Button btnGuardarEncu;
    private Button btnCancelarEncu;
    private ProgressBar progressBar;
    private TextView txtPreguntaNoApta;
    /**
     * Index is the question id and value is the chosen spinner position, from 0 for the first
     * choice up to 3; index 0 is padding. Null until extraerPreguntas first runs.
     */
    private ArrayList<Integer> posSpinnerSeleccionado;
    /**
     * True when the last row added got the grey background; agregarFila flips it after every row.
     */
    private boolean fondoGris = false;
    private static final int INTENT_CAMARA = 2314;
    private final int COD_PERMISOS = 444;
    /**
     * Created in instanceMediaManager; starts the camera and reports the saved file through the
     * listener built there.
     */
    private MediaManager mediaManager;
    private LinearLayout layoutProgresoImagen;

    /**
     * Path of the photo shown in imgFotoEncu; null until a capture is shown, and while null
     * validarCampos refuses to save.
     */
    private String rutaImg;
    private Bitmap bitmap;
    /**
     * Filled by estanLosPermisosConsedidos with the name of each permission that is not granted.
     */
    private ArrayList<String> permisosFaltantes;
    private AppDatabaseManager appDatabaseManager;
    private SipremWebService sipremWebService;
    private String TAG = "CuestionarioInicial";
    /**
     * Outcome code of the user's stored questionnaire; -1 selects the insert path on save, and
     * validarCampos replaces any other value with 1 or 2.
     */
    private int estado;
    /**
     * Outcome code for a first record, set by validarCampos and used only when estado is -1.
     */
    private int nuevoEstado;

    /**
     * Shows the captured photo and records its path. The first file of the pair is preferred and
     * the second is the fallback; if both are null a toast is shown and rutaImg keeps its old
     * value, and a null pair does nothing.
     */
    private void saveImage(Pair<File, File> imageFile) {
        if (imageFile != null) {
            if (imageFile.getFirst() == null && imageFile.getSecond() == null) {
                Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
                return;
            }

            File file = imageFile.getFirst() != null ? imageFile.getFirst() : imageFile.getSecond();
            String path = file.getAbsolutePath();

            try {
                // Caching is off in memory and on disk, so the view always reads the file as it is
                // now, even when the same path is loaded again.
                Glide.with(getApplicationContext())
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imgFotoEncu);

                // Set only after the load call returned without throwing, so a path is kept only
                // for an image that was handed to the view.
                rutaImg = path;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "No se pudo guardar la imagen.", Toast.LENGTH_SHORT).show();
                // Clearing the path makes the next save attempt ask for a photo again.
                rutaImg=null;

                // Loading an empty string with a placeholder resets the view to the add-image
                // drawable instead of leaving the previous picture.
                Glide
                        .with(getApplicationContext())
                        .load("")
                        .placeholder(R.drawable.img_add_image)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imgFotoEncu);

                String fechaActual = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                String horaActual = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                // The failure goes to the local exceptions table with date, time, exception class
                // and message, plus the path that could not be shown.
                appDatabaseManager.insertarExcepcion("", "", fechaActual, horaActual, "" + e.getClass(), e.getMessage(), "No se pudo copiar la imagen a la carpeta sipremImagnes", "Ruta original " + path);
            }
        }
    }

    /**
     * Builds the media manager used by the camera button; onCreate calls this first so that
     * mediaManager exists before any click can reach takePicture.
     */
    private void instanceMediaManager() {
        MediaImageUtils mediaImageUtils = new MediaImageUtils(Constantes.PROVIDER, this);
        // Only the path is used; it is wrapped in a File for saveImage.
        MediaListener mediaListener = (path, captureDate) -> {
            File imageFile = new File(path);

            // No thread is assumed for the listener: posting to the main looper keeps the Glide
            // load, the toast and the field writes in saveImage on the UI thread. The same file
            // fills both members of the pair, so saveImage takes the first.
            android.os.Handler uiHandler = new android.os.Handler(Looper.getMainLooper());
            uiHandler.post(() -> {
                saveImage(new Pair<>(imageFile, imageFile));
            });
        };

        mediaManager = new MediaManagerBase(mediaImageUtils, mediaListener);
        mediaManager.init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuestionario_inicial);

        instanceMediaManager();
        setToolbar();
        rutaImg=null;

        bitmap = null;
        txtPreguntaNoApta = null;

        permisosFaltantes=new ArrayList<>();

        // Views must be bound before the request below, because its callbacks use progressBar and
        // extraerPreguntas fills tblEncuesta.
        referenciaVistas();
        appDatabaseManager = new AppDatabaseManager(this);
        sipremWebService= WebServiceInstance.getWebService("");
        // Stays visible until extraerPreguntas has added the rows, or until a failed request hides
        // it.
        progressBar.setVisibility(View.VISIBLE);
        // Whatever the request's outcome, the rows are built from the local table, so the form
        // still appears offline with the last stored questions.
        sipremWebService.pedirTablaPreguntas(  "listarTabla", "siprem_servienergia", "principal_preguntas_seguridad")
                .enqueue(new Callback<RespuestaPrincipalPreguntasSeguridad>() {
                    @Override
                    public void onResponse(Call<RespuestaPrincipalPreguntasSeguridad> call, Response<RespuestaPrincipalPreguntasSeguridad> response) {
                        if (response.isSuccessful()){
                            Log.v("responsePreguntas", "exitoso");
                            Log.v("raw", response.raw().toString());
                            RespuestaPrincipalPreguntasSeguridad respuestaPrincipalPreguntasSeguridad = response.body();
                            // Local questions are deleted only after a successful response, so a
                            // failed request keeps the previous set.
                            appDatabaseManager.borrarPreguntasCuestionario();
                            for (PrincipalPreguntasSeguridad principalPreguntasSeguridad : respuestaPrincipalPreguntasSeguridad.getPrincipal_preguntas_seguridad()){
                                appDatabaseManager.insertarModelo(principalPreguntasSeguridad);
                            }
                            // The progress bar is not hidden on this path; extraerPreguntas hides
                            // it once the rows exist.
                            extraerPreguntas();
                        } else {
                            Log.v("responsePreguntas", "no exitoso");
                            progressBar.setVisibility(View.GONE);
                            extraerPreguntas();
                        }
                    }

                    @Override
                    public void onFailure(Call<RespuestaPrincipalPreguntasSeguridad> call, Throwable t) {
                        Log.v("responsePreguntas", "onFailure " + t.getClass() + " -> " + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        extraerPreguntas();
                    }
                });

        // Listeners are attached at once, so the buttons work before the questions arrive; saving
        // while posSpinnerSeleccionado is still null makes validarCampos return false.
        btnTomarFotoEncu.setOnClickListener(this);
        btnGuardarEncu.setOnClickListener(this);
        btnCancelarEncu.setOnClickListener(this);
    }

    /**
     * Uses the layout's toolbar as the action bar only when the layout contains one.
     */
    private void setToolbar() {
        Toolbar mtoolbar = (Toolbar) findViewById(R.id.toolbar_app);
        if (mtoolbar != null) {
            setSupportActionBar(mtoolbar);
        }
    }

    /**
     * Binds every view field; it must run before any method that touches these views.
     */
    private void referenciaVistas() {
        tblEncuesta=(TableLayout)findViewById(R.id.tbl_encuesta);
        edtObservacionEncu=(EditText)findViewById(R.id.edt_observacion_encu);
        imgFotoEncu=(ImageView)findViewById(R.id.imgFoto_encu);
        btnTomarFotoEncu=(Button)findViewById(R.id.btn_tomarFoto_encu);
        btnGuardarEncu=(Button)findViewById(R.id.btn_guardar_encu);
        btnCancelarEncu=(Button)findViewById(R.id.btn_cancelar_encu);
        progressBar = findViewById(R.id.progressbar_preguntas_seguridad);
        layoutProgresoImagen=findViewById(R.id.layout_progreso_macta);
    }

    /**
     * Downloads the stored answer table, replaces the local answers with it and builds the rows
     * again from local data. An unsuccessful response or a failure only hides the progress bar,
     * leaving the local answers as they were.
     */
    public void pedirInsertarRespuestasAnteriores(){
        sipremWebService.pedirTablaRespuestas(  "listarTabla", "siprem_servienergia", "principal_respuestas_seguridad")
                .enqueue(new Callback<RespuestaPrincipalRespuestasSeguridad>() {
                    @Override
                    public void onResponse(Call<RespuestaPrincipalRespuestasSeguridad> call, Response<RespuestaPrincipalRespuestasSeguridad> response) {
                        if (response.isSuccessful()){
                            Log.v("responseRespuestas", "exitoso");
                            Log.v("raw", response.raw().toString());
                            RespuestaPrincipalRespuestasSeguridad respuestaPrincipalRespuestasSeguridad = response.body();
                            // Deletion happens only after a successful response, so the old
                            // answers survive any failed download.
                            appDatabaseManager.borrarRespuestasAnterioresCuestionario();
                            for (PrincipalRespuestasSeguridad principalRespuestasSeguridad : respuestaPrincipalRespuestasSeguridad.getPrincipal_respuestas_seguridad()){
                                appDatabaseManager.insertarModelo(principalRespuestasSeguridad);
                            }
                            extraerPreguntas();
                        } else {
                            Log.v("responsePreguntas", "no exitoso");
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<RespuestaPrincipalRespuestasSeguridad> call, Throwable t) {
                        Log.v("responseRespuestas", "onFaillure");
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reads the questions on a worker thread, then moves to the UI thread to read the user's
     * stored state and answers and add one row per question. The list is recreated on each call,
     * so the id index starts again from the padding entry.
     */
    private void extraerPreguntas(){
        // La posición 0 es de relleno: los índices siguen el id de cada pregunta
        posSpinnerSeleccionado=new ArrayList<>(30);
        posSpinnerSeleccionado.add(0,0);
        // The database read runs off the UI thread; rows can only be added on the UI thread, hence
        // runOnUiThread.
        Thread extraerPreguntas = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PrincipalPreguntasSeguridad> listaPreguntas = appDatabaseManager.getPreguntasSeguridad();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When this is -1 the cursor is not read and every spinner starts at
                        // position 0; on save the record is then inserted rather than updated.
                        estado = appDatabaseManager.getEstadoCuestionarioInicial(ManagerLogin.getUsuarioLogueado(CuestionarioInicialActivity.this));
                        Cursor cursor = appDatabaseManager.getRespuestasCuestionarioInicial(ManagerLogin.getUsuarioLogueado(CuestionarioInicialActivity.this));
                        for (PrincipalPreguntasSeguridad principalPreguntasSeguridad : listaPreguntas) {
                            int respuesta = 0;
                            // Answer columns are named after the question id: the question with id
                            // 7 is read from column p7.
                            String colName = "p" + principalPreguntasSeguridad.getId();
                            if (estado != -1){
                                respuesta = cursor.getInt(cursor.getColumnIndex(colName));
                            }

                            agregarFila(principalPreguntasSeguridad.getId(), principalPreguntasSeguridad.getPregunta(), principalPreguntasSeguridad.getOpcion(), respuesta);
                        }
                        cursor.close();
                        // Hidden only here, after every row has been added.
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });

        extraerPreguntas.start();
    }

    /**
     * Adds one row with the question text and a spinner. opciones is how many of the four fixed
     * choices are offered, taken from the start of the list: 2 gives only the two Si choices, 4
     * gives all. It must be between 0 and 4, and seleccion must be a position among those choices.
     */
    private void agregarFila(final int idPregunta, String pregunta, int opciones, int seleccion){
        TableRow linea = new TableRow(this);
        TextView textView = null;
        Spinner opcionesEnc = null;
        String[] op = new String[]{"Si, buen estado","Si, mal estado", "No", "No aplica"};
        String[] respuestas = new String[opciones];

        for (int i = 0; i < opciones; i++){
            respuestas[i] = op[i];
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,respuestas);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        linea.setClickable(true);
        // The weights set below split the row into three fifths for the question and two fifths
        // for the spinner.
        linea.setWeightSum(5f);

        textView = new TextView(this);
        opcionesEnc = new Spinner(this);
        textView.setText(pregunta);
        textView.setTextSize(16f);
        textView.setPadding(5,5,5,5);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 3f));
        opcionesEnc.setAdapter(adapter);
        // Shows the stored answer; with no stored record this is 0, the first choice.
        opcionesEnc.setSelection(seleccion, true);
        opcionesEnc.setPadding(10,15,15,10);
        opcionesEnc.setGravity(Gravity.CENTER);
        opcionesEnc.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2f));
        // add(index, value) inserts at the id, so ids must arrive as 1, 2, 3 and so on in order.
        // After the padding entry the size is 1, so id 1 is accepted, but a first id of 2 throws
        // IndexOutOfBoundsException, and a repeated id shifts later entries.
        posSpinnerSeleccionado.add(idPregunta, seleccion);
        opcionesEnc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites the entry for this question with the chosen position; this value is
                // what validarCampos checks and onClick sends.
                posSpinnerSeleccionado.set(idPregunta, position);
                Log.v("posicion seleccionado", idPregunta + " -> " + posSpinnerSeleccionado.get(idPregunta));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        linea.addView(textView);
        linea.addView(opcionesEnc);

        // Alternates backgrounds: the first row added is light grey, the second keeps the default,
        // and so on.
        if (!fondoGris){
            linea.setBackgroundColor(Color.LTGRAY);
        }

        fondoGris = !fondoGris;
        tblEncuesta.addView(linea);
    }

    /**
     * Only delegates to the superclass; a granted permission does not start the camera, so the
     * user taps the camera button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true only when every answer is at position 0, Si buen estado, and a photo path
     * exists. It also records the outcome as 1 (not met) or 2 (met): in estado when a stored
     * record exists, otherwise in nuevoEstado, and onClick sends that value.
     */
    private boolean validarCampos() {
        boolean satisfactorio = true;
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setPositiveButton("Okay", null);
        // Null means no questions have been loaded yet.
        if (posSpinnerSeleccionado == null) {
            return false;
        }
        // Logs each answer that is not the first choice; the result does not depend on this loop.
        for (int cod:posSpinnerSeleccionado){
            if (cod > 0) {
                Log.e("Campo no apto", String.valueOf(cod));

            }
        }

        // Any position from 1 to 4 fails the check; for example entries [0,0,2,0] for ids 0 to 3
        // contain 2 and fail. Index 0 always holds 0, so the padding never fails it.
        if (posSpinnerSeleccionado.contains(1) || posSpinnerSeleccionado.contains(2) || posSpinnerSeleccionado.contains(3) || posSpinnerSeleccionado.contains(4)){
            dialogo1.setMessage("No cumple con las condiciones requeridas");
            dialogo1.create();
            Toast.makeText(this, "No se cumplen las condiciones requeridas.", Toast.LENGTH_SHORT).show();
            // The code is stored before returning false, and a later passing check overwrites it
            // with 2.
            if (estado != -1) {
                estado = 1;
            } else {
                nuevoEstado = 1;
            }

            // Returns before the photo check, so a missing photo is not reported while an answer
            // fails.
            return false;
        } else {
            if (estado != -1) {
                estado = 2;
            } else {
                nuevoEstado = 2;
            }
        }

        // Reached only when all answers pass, so the code is already 2 even if this check then
        // returns false.
        if (rutaImg == null) {
            dialogo1.setMessage("Debe tomar una imagen");
            dialogo1.create().show();
            satisfactorio = false;
        }

        return satisfactorio;
    }

    /**
     * Checks six permissions one by one and returns true only if all are granted. Each missing one
     * is appended to permisosFaltantes, which is not cleared here, so names from earlier calls
     * remain in it.
     */
    private boolean estanLosPermisosConsedidos() {
        boolean permitirPermisos = true;
        boolean tienePermisoCamara = false;
        boolean tienePermisoEscreturaMemoria = false;
        boolean tienePermisoLecturaMemoria = false;
        boolean tienePermisoUbicacionGPS = false;
        boolean tienePermisoUbicacionRed = false;
        boolean tienePermisoPhoneState = false;


        tienePermisoCamara = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        tienePermisoEscreturaMemoria = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        tienePermisoLecturaMemoria = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        tienePermisoUbicacionGPS = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        tienePermisoUbicacionRed = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // 0 is the value of PackageManager.PERMISSION_GRANTED, so this matches the checks above.
        tienePermisoPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==0;


        if (tienePermisoCamara==false){
            permisosFaltantes.add(android.Manifest.permission.CAMERA);
            permitirPermisos = false;
        }

        if (tienePermisoEscreturaMemoria == false){
            permisosFaltantes.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permitirPermisos = false;
        }

        if (tienePermisoLecturaMemoria == false){
            permisosFaltantes.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            permitirPermisos = false;
        }

        if (tienePermisoUbicacionGPS == false){
            permisosFaltantes.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permitirPermisos = false;
        }

        if (tienePermisoUbicacionRed == false){
            permisosFaltantes.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permitirPermisos = false;
        }

        if (tienePermisoPhoneState == false){
            permisosFaltantes.add(Manifest.permission.READ_PHONE_STATE);
            permitirPermisos = false;
        }

        return permitirPermisos;
    }

    /**
     * Returns true when a permission from PermissionHelper's list is missing and a request was
     * started, and false when all are already granted. The local boolean hides the
     * permisosFaltantes field, which this method leaves untouched.
     */
    private boolean pedirPermisosFaltantes() {
        boolean permisosFaltantes = false;
        if (!PermissionsUtils.INSTANCE.areAllPermission(this, PermissionHelper.INSTANCE.getPermissions())) {
            PermissionsUtils.INSTANCE.grantAllPermissions(this, PermissionHelper.INSTANCE.getPermissions(), PermissionHelper.INSTANCE.getPermissionsName());
            permisosFaltantes = true;
        }
        return permisosFaltantes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tomarFoto_encu) {
                // The camera starts only when nothing was missing; if a request was started, this
                // tap does nothing more.
                if(!pedirPermisosFaltantes()) {
                    try {

                        List<String> informacion = new ArrayList<>(  );
                        informacion.add( "CAMERA" );
                        SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.getDefault() );
                        String formattedDate1 = sdf1.format( new Date() );
                        informacion.add(formattedDate1);
                        String lat = getSharedPreferences( "POS", 0 ).getString( "lat", "NULL" );
                        String lng = getSharedPreferences( "POS", 0 ).getString( "lng", "NULL" );
                        informacion.add("Lat: " + lat+ " - "+"Lng: "+lng);

                        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd", Locale.getDefault() );
                        String formattedDate = sdf.format( new Date() );
                        // Name is c-, the logged-in user, an underscore and the date as yyyyMMdd;
                        // for user u123 it is c-u123_ followed by eight digits. Photos taken by
                        // one user on the same day get the same name argument.
                        String fotoMacta = "c-" + ManagerLogin.getUsuarioLogueado( this ) + "_" + formattedDate;

                        // The result arrives later through the listener built in
                        // instanceMediaManager, not as a return value.
                        mediaManager.takePicture(fotoMacta);
                    } catch (Exception e) {
                        // A failure to start the camera goes to Crashlytics, to the log and to the
                        // local exceptions table along with the SDK level.
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        Log.e(TAG, "Error al tomar la foto " + e.getClass() + " " + e.getMessage());
                        String fechaActual = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        String horaActual = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                        appDatabaseManager.insertarExcepcion("", "", fechaActual, horaActual, "" + e.getClass(), e.getMessage(), "Intentó tomar foto en cuestionario inicial", "Version android " + Build.VERSION.SDK_INT);
                        Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                    }
                }
        } else if (id == R.id.btn_guardar_encu) {
                if (validarCampos()) {
                    // Disabled to block a second submit while saving; it is enabled again on each
                    // exit below, the failed image insert and both network callbacks.
                    btnGuardarEncu.setEnabled(false);
                    Log.v("ClickModificar", "Campos confirmados");
                    String tabla = "Cuestionario";
                    String hijo = "";
                    String ruta = rutaImg;
                    String origen = "";
                    String estadoIm = "no_enviada";
                    String FechaCompleta = FechaUtils.extraerFechaTomadaImagen(ruta);
                    String usuario = "";
                    String empresa = "";

                    // The photo is registered under table name Cuestionario with state no_enviada;
                    // its date string is derived from the path by FechaUtils.
                    Imagen imagen = new Imagen(appDatabaseManager, tabla, hijo, ruta, origen, estadoIm, FechaCompleta, usuario, empresa);

                    long val = imagen.insert();
                    // A result of zero or less counts as a failed insert; the answers are then
                    // neither stored nor sent.
                    if (val <= 0) {
                        Toast.makeText(this, "Inconveniente al insertar la imagen, intente de nuevo", Toast.LENGTH_SHORT).show();
                        btnGuardarEncu.setEnabled(true);
                        return;
                    }

                    Date date = new Date();
                    SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String fechaEnvio = formateador.format(date);

                    PrincipalRespuestasSeguridad principalRespuestasSeguridad = new PrincipalRespuestasSeguridad();
                    principalRespuestasSeguridad.setUsuario(ManagerLogin.getUsuarioLogueado(this));
                    principalRespuestasSeguridad.setFecha(fechaEnvio);
                    principalRespuestasSeguridad.setAccion("manageTabla");
                    principalRespuestasSeguridad.setId(0);
                    principalRespuestasSeguridad.setEmpresa(ManagerLogin.getEmpresa(this));
                    // P1 to P20 take the positions for question ids 1 to 20, so the list must hold
                    // at least 21 entries or get throws IndexOutOfBoundsException; entries beyond
                    // id 20 are not sent.
                    principalRespuestasSeguridad.setP1(posSpinnerSeleccionado.get(1));
                    principalRespuestasSeguridad.setP2(posSpinnerSeleccionado.get(2));
                    principalRespuestasSeguridad.setP3(posSpinnerSeleccionado.get(3));
                    principalRespuestasSeguridad.setP4(posSpinnerSeleccionado.get(4));
                    principalRespuestasSeguridad.setP5(posSpinnerSeleccionado.get(5));
                    principalRespuestasSeguridad.setP6(posSpinnerSeleccionado.get(6));
                    principalRespuestasSeguridad.setP7(posSpinnerSeleccionado.get(7));
                    principalRespuestasSeguridad.setP8(posSpinnerSeleccionado.get(8));
                    principalRespuestasSeguridad.setP9(posSpinnerSeleccionado.get(9));
                    principalRespuestasSeguridad.setP10(posSpinnerSeleccionado.get(10));
                    principalRespuestasSeguridad.setP11(posSpinnerSeleccionado.get(11));
                    principalRespuestasSeguridad.setP12(posSpinnerSeleccionado.get(12));
                    principalRespuestasSeguridad.setP13(posSpinnerSeleccionado.get(13));
                    principalRespuestasSeguridad.setP14(posSpinnerSeleccionado.get(14));
                    principalRespuestasSeguridad.setP15(posSpinnerSeleccionado.get(15));
                    principalRespuestasSeguridad.setP16(posSpinnerSeleccionado.get(16));
                    principalRespuestasSeguridad.setP17(posSpinnerSeleccionado.get(17));
                    principalRespuestasSeguridad.setP18(posSpinnerSeleccionado.get(18));
                    principalRespuestasSeguridad.setP19(posSpinnerSeleccionado.get(19));
                    principalRespuestasSeguridad.setP20(posSpinnerSeleccionado.get(20));
                    // Here estado is 2 from validarCampos when a stored record existed, otherwise
                    // still -1 and replaced below.
                    principalRespuestasSeguridad.setEstado(estado);
                    principalRespuestasSeguridad.setObservacion(edtObservacionEncu.getText().toString());

                    // A stored record is updated; otherwise the record is inserted with
                    // nuevoEstado, which is 2 because validarCampos only returns true after
                    // setting it.
                    if (estado != -1) {
                        Log.v("estado a actualizar", principalRespuestasSeguridad.getEstado() + "");
                        appDatabaseManager.actualizarRespuestasSeguridad(principalRespuestasSeguridad);
                    } else {
                        principalRespuestasSeguridad.setEstado(nuevoEstado);
                        Log.v("estado a insertar", principalRespuestasSeguridad.getEstado() + "");
                        appDatabaseManager.insertarModelo(principalRespuestasSeguridad);
                    }

                    Log.v("datosEnviados", principalRespuestasSeguridad.getAccion() + ", " + principalRespuestasSeguridad.getValoresRespuestas() + ", " + principalRespuestasSeguridad.getNombreTabla() + ", " + principalRespuestasSeguridad.getEmpresa());
                    String accion = "insertTabla";
                    // The answers are sent whether or not the local write took effect; the first
                    // argument is the record's action manageTabla and the second is insertTabla.
                    sipremWebService.enviarTabla(principalRespuestasSeguridad.getAccion(), accion, principalRespuestasSeguridad.getValoresRespuestas(), principalRespuestasSeguridad.getNombreTabla(), principalRespuestasSeguridad.getEmpresa())
                            .enqueue(new Callback<Mensaje>() {
                                @Override
                                public void onResponse(Call<Mensaje> call, Response<Mensaje> response) {
                                    if (response.isSuccessful()){
                                        Log.v("reponse", response.body().getMensaje());
                                    } else {
                                        Log.v("responsePreguntas", "no exitoso");
                                    }
                                    // The screen closes on any server outcome, since the answers
                                    // are already stored locally.
                                    irMainActivity();
                                    btnGuardarEncu.setEnabled(true);
                                }

                                @Override
                                public void onFailure(Call<Mensaje> call, Throwable t) {
                                    Log.v("onFailure:",  t.getClass() + "->" + t.getMessage());
                                    irMainActivity();
                                    btnGuardarEncu.setEnabled(true);
                                }
                            });
                }
        } else if (id == R.id.btn_cancelar_encu) {
                // Closes the screen without saving; spinner choices and any photo path are
                // dropped.
                finish();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and removes activities
     * above it; finish then closes this screen as well.
     */
    private void irMainActivity(){
        Log.e("intent", " la main activity");
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
