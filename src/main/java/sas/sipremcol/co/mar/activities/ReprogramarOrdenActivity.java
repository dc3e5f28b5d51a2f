/*
 * Lets a technician reschedule a work order. It loads or creates the OrdenesReprogramadas row for
 * the order number passed in the "orden" extra and fills an anomaly spinner from the rescheduling
 * anomaly table. Each spinner choice and each observations edit is written straight back to that
 * row. Photos come from a MediaManager whose callback moves to the main thread and stores the file
 * as an Imagen row, after which loadImages re-reads the order's images from the database. The
 * signature is captured by FirmaActivity, and its path is read from the "firmas" preferences in
 * onResume. onClickReport validates the form, marks the row to be sent, stores the signature
 * image, changes the order state, clears the stored signature paths and starts
 * SendRescheduledOrderService.
 */
package sas.sipremcol.co.mar.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Pair;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.adapters.ImagenesAdapter;
import sas.sipremcol.co.mar.adapters.TextWithIDAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.OrdenesReprogramadasDao;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forAdapters.TextWithID;
import sas.sipremcol.co.mar.models.forDatabase.OrdenesReprogramadas;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.open.OpenOrdenes;
import sas.sipremcol.co.mar.services.intent.SendRescheduledOrderService;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

public class ReprogramarOrdenActivity extends AppCompatActivity {

    private AppDatabaseManager appDatabaseManager;
    /**
     * Built first in onCreate, before appDatabaseManager and openOrdenes exist; its callback only
     * runs after a capture or pick, by which time both are set.
     */
    private MediaManager mediaManager;

    private static final int INTENT_CAMARA = 1001;
    private static final int INTENT_GALERIA = 1002;

    private RecyclerView recyclerViewImagenes;
    private EditText editTextActa;
    private TextInputEditText textInputEditTextObservaciones;
    private CardView cardViewActa;
    private ImageView imageViewSignature;
    private Spinner spinnerReport;
    private TextView textViewNotImages;

    private Button buttonSign;
    private Button buttonReport;

    /**
     * The order loaded by the number in the intent; its NUM_OS keys both the rescheduling row and
     * the image rows.
     */
    private OpenOrdenes openOrdenes;
    /**
     * loadImages replaces this with a fresh list each time. Its size drives the five-photo limit
     * in onClickAddImage and the at-least-one-image check in validate.
     */
    private ArrayList<Imagen> arrayListImagenes;
    private ImagenesAdapter imagenesAdapter;

    private String orden;
    /**
     * Fixed when the screen opens, as "yyyy-MM-dd HH:mm:ss". onClickReport saves it as
     * fecha_reprogramacion, so the stored time is when the screen opened, not when the report was
     * tapped.
     */
    private String date;

    /**
     * The "firmas" file; "rutaFirmaTecnico" holds the technician signature path, and an empty
     * string is treated as unsigned.
     */
    private SharedPreferences sharedPreferences;

    /**
     * The single row edited by the whole screen; each listener mutates it and calls update, so it
     * must be non-null before instanceObjects runs.
     */
    private OrdenesReprogramadas ordenesReprogramadas;

    /**
     * Stores one captured or picked file as an image row of this order, then refreshes the grid. A
     * null pair returns silently, and a pair with both files null shows a toast. The first file's
     * path wins, and the second is used only when the first is null.
     */
    private void saveImage(Pair<File, File> pair) {
        if(pair == null) {
            return;
        }

        if(pair.getFirst() == null && pair.getSecond() == null) {
            Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String ruta = String.valueOf(pair.getFirst() != null ? pair.getFirst().getAbsolutePath() : pair.getSecond().getAbsolutePath());
            // Counts the images already stored for this order to number the new one. For example,
            // with 2 stored, the new image is labelled "R3" under the type "<NUM_OS> R".
            int size = appDatabaseManager.getImagenes("num_orden = ?", new String[]{openOrdenes.getNUM_OS()}).size();

            Imagen imagen = new Imagen(appDatabaseManager,
                    openOrdenes.getNUM_OS() + " R",
                    "R" + (size + 1),
                    ruta,
                    "",
                    "no_enviada",
                    FechaUtils.extraerFechaTomadaImagen(ruta),
                    "",
                    openOrdenes.getNUM_OS());

            long idImagen = imagen.insert();
            // A non-positive id means nothing was stored, so the list and the grid stay as they
            // were.
            if (idImagen > 0) {
                imagen.setId((int) idImagen);
                arrayListImagenes.add(imagen);
                loadImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Inconveniente al guardar la imagen", Toast.LENGTH_SHORT).show();
        }
    }

    private void instanceMediaManager() {
        MediaImageUtils mediaImageUtils = new MediaImageUtils(Constantes.PROVIDER, this);

        mediaManager = new MediaManagerBase(mediaImageUtils, (path, providerUri) -> {
            File image = new File(path);
            // Use the handler to save the image in sqlite on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // Both slots carry the same file, so saveImage always uses the first one's path.
            handler.post(() -> saveImage(new Pair<>(image, image)));
        });

        mediaManager.init(this);
    }

    /**
     * Order matters: the database manager and the order must exist before the rescheduling row is
     * looked up. That row must exist before instanceObjects reads it, and instanceObjects must
     * create the adapter before loadImages uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportar_orden);

        instanceMediaManager();

        appDatabaseManager = new AppDatabaseManager(this);
        arrayListImagenes = new ArrayList<>();
        // Throws at once if the activity was started without extras.
        orden = Objects.requireNonNull(getIntent().getExtras()).getString("orden");
        openOrdenes = appDatabaseManager.getDatosOrden(orden);

        sharedPreferences = getSharedPreferences("firmas", Context.MODE_PRIVATE);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        date = dateFormat.format(new Date());

        try {
            // An existing row is reused, so reopening the screen restores the earlier anomaly and
            // observations. Otherwise a new row keyed by NUM_OS is inserted.
            if (appDatabaseManager.ordenesReprogramadas().getBy(openOrdenes.getNUM_OS()) != null) {
                ordenesReprogramadas = appDatabaseManager.ordenesReprogramadas().getBy(openOrdenes.getNUM_OS());
            } else {
                ordenesReprogramadas = new OrdenesReprogramadas(openOrdenes.getNUM_OS());
                appDatabaseManager.ordenesReprogramadas().insert(ordenesReprogramadas);
            }
        } catch (android.database.SQLException err) {
            err.printStackTrace();
            // The dialog cannot be dismissed by back or an outside tap; its only button closes the
            // activity.
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Hubo un problema al momento de registrar la reprogramación: " + err.getMessage())
                    .setNegativeButton("Entendido", (dialog, which) -> finish())
                    .setCancelable(false).create().show();
        }

        instanceObjects();
        loadImages();
    }

    private void instanceObjects() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        textViewNotImages = findViewById(R.id.textView_not_images);
        TextView textViewOrden = findViewById(R.id.textView_orden);
        TextView textViewFecha = findViewById(R.id.textView_fecha);
        editTextActa = findViewById(R.id.editText_acta);
        textInputEditTextObservaciones = findViewById(R.id.textInputEditText_observaciones);
        CheckBox checkBoxPreforma = findViewById(R.id.checkBox_preforma);
        cardViewActa = findViewById(R.id.cardView_acta);
        imageViewSignature = findViewById(R.id.imageView_signature);
        spinnerReport = findViewById(R.id.spinner_anomalias);
        recyclerViewImagenes = findViewById(R.id.recyclerView_imagenes);

        buttonSign = findViewById(R.id.button_sign);
        buttonReport = findViewById(R.id.button_report);

        ArrayList<TextWithID> list = new ArrayList<>();
        // Position 0 is a placeholder with an empty id, and validate rejects it.
        list.add(new TextWithID("", getString(R.string.reprogramar_seleccione_anomalia)));
        Cursor c = appDatabaseManager.realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_OPEN_ANOM_REPROGRAMADA, null);
        if (c.moveToFirst()) {
            do {
                String id = c.getString(c.getColumnIndex(DatabaseInstancesHelper.U_COD));
                String title = c.getString(c.getColumnIndex("DESC_COD"));
                // Strips literal backslash-n character pairs from the description text, not real
                // line breaks.
                list.add(new TextWithID(id, title.replace("\\n", "")));
            } while (c.moveToNext());
        }
        c.close();

        TextWithIDAdapter textWithIDAdapter = new TextWithIDAdapter(this, list);

        spinnerReport.setAdapter(textWithIDAdapter);

        // Selects the entry whose id matches the saved code. With no saved code or no match, the
        // placeholder at 0 stays selected.
        for (int i = 0; i < list.size(); i++) {
            if (ordenesReprogramadas.getCod() != null)
                if (ordenesReprogramadas.getCod().equals(list.get(i).getId()))
                    spinnerReport.setSelection(i);
        }

        // Set before the TextWatcher is attached below, so filling in the saved text does not
        // trigger an extra update.
        textInputEditTextObservaciones.setText(ordenesReprogramadas.getObservaciones());

        imagenesAdapter = new ImagenesAdapter(this, arrayListImagenes, ImagenesAdapter.TIPO_GRILLA);
        recyclerViewImagenes.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewImagenes.setAdapter(imagenesAdapter);
        // A long press asks for confirmation and deletes the image row. The adapter entry is
        // removed only when the delete reports at least one row.
        imagenesAdapter.setLongClickListener((imagen, position) -> new AlertDialog.Builder(this)
            .setMessage("¿Seguro que quiere eliminar esta imagen?")
            .setPositiveButton("SI", (dialog, which) -> {
                imagen.setAppDatabaseManager(appDatabaseManager);
                if (imagen.delete() > 0) {
                    imagenesAdapter.eliminarImagen(position);
                    loadImages(); // Actualizar...
                }
            })
            .setNegativeButton("NO", null).create().show());

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Reprogramar Order");
            }
        }

        textViewOrden.setText(orden);

        // Shows only today's day on screen; the full timestamp saved with the report is the date
        // field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        textViewFecha.setText(dateFormat.format(new Date()));

        spinnerReport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner also reports its starting selection after layout, so this runs once
                // on open and rewrites the current choice. At the placeholder it stores an empty
                // code.
                TextWithID textWithID = (TextWithID) parent.getSelectedItem();
                ordenesReprogramadas.setCod(textWithID.getId());
                ordenesReprogramadas.setDesc_cod(textWithID.getText());
                appDatabaseManager.ordenesReprogramadas().update(ordenesReprogramadas);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        textInputEditTextObservaciones.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every keystroke, so text survives leaving the screen without reporting.
                ordenesReprogramadas.setObservaciones(s.toString());
                appDatabaseManager.ordenesReprogramadas().update(ordenesReprogramadas);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        // Only shows or hides the acta card; onClickReport reads editTextActa whatever its
        // visibility.
        checkBoxPreforma.setOnCheckedChangeListener((buttonView, isChecked) -> cardViewActa.setVisibility(isChecked ? View.VISIBLE : View.GONE));
    }

    /**
     * Rebuilds the list from the database instead of patching it in memory, so the grid and the
     * checks reflect what is actually stored after an add or a delete.
     */
    private void loadImages() {
        arrayListImagenes = new ArrayList<>();
        Collection<Imagen> imagenes = appDatabaseManager.getImagenes("num_orden = ?", new String[]{openOrdenes.getNUM_OS()});
        arrayListImagenes.addAll(imagenes);

        imagenesAdapter.setImagenes(arrayListImagenes);

        // The "no images" label is visible exactly when the order has no stored images.
        if (arrayListImagenes.isEmpty()) {
            textViewNotImages.setVisibility(View.VISIBLE);
        } else {
            textViewNotImages.setVisibility(View.GONE);
        }
    }

    public void onClickAddImage(View view) {
        // Allows a new image while fewer than five are stored; at five or more, only the toast is
        // shown.
        if (arrayListImagenes.size() < 5) {
            new AlertDialog.Builder(this)
                .setMessage("Elija de donde tomar la imagen")
                .setPositiveButton("CAMARA", (dialog, which) -> {
                    try {
                        List<String> extrasWatermark = new ArrayList<>();
                        extrasWatermark.add("CAMERA");
                        extrasWatermark.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                        extrasWatermark.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lng", "NULL"));

                        // Name prefix for the captured file. The result arrives through the
                        // callback set up in instanceMediaManager, not through onActivityResult.
                        String data = "r-" + openOrdenes.getNUM_OS() + "_REPORTE_";
                        mediaManager.takePicture(data);
                    } catch (Exception e) {
                        // A camera that fails to start is logged to Crashlytics and reported with
                        // a toast; no image is saved.
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        Toast.makeText(this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("GALERIA", (dialog, which) -> {
                    List<String> extrasWatermark = new ArrayList<>();
                    extrasWatermark.add("CAMERA");
                    extrasWatermark.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    extrasWatermark.add("Lat: " + getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL") + " - Lng: " + getSharedPreferences("POS", MODE_PRIVATE).getString("lng", "NULL"));

                    String data = "r-" + openOrdenes.getNUM_OS() + "_REPORTE_";

                    // Android 13 (API 33) and later use a separate gallery entry point of the
                    // media manager.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mediaManager.getContentAPI33(data);
                    } else {
                        mediaManager.getContent(data);
                    }
                })
                .create().show();
        } else {
            Toast.makeText(this, "No se pueden añadir más de cinco fotos", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the signature screen for the technician of this order. Nothing is returned here;
     * onResume later reads the saved path from the preferences.
     */
    public void onClickSign(View view) {
        Intent intent = new Intent(this, FirmaActivity.class);
        intent.putExtra("quien", "tecnico");
        intent.putExtra("orden", orden);
        startActivity(intent);
    }

    public void onClickReport(View view) {
        // Disabled to block double taps. It is re-enabled when validation or the update fails.
        buttonReport.setEnabled(false);

        // Copies every form value into the row at report time. The anomaly and observations are
        // written again even though the listeners already saved them.
        if (validate()) {
            TextWithID textWithID = (TextWithID) spinnerReport.getSelectedItem();

            ordenesReprogramadas.setActa(editTextActa.getText().toString());
            ordenesReprogramadas.setTipo_os(openOrdenes.getTIP_OS());
            ordenesReprogramadas.setLote(openOrdenes.getNUM_LOTE());
            ordenesReprogramadas.setFecha_reprogramacion(date);
            // The technician code comes from the stored client record.
            ordenesReprogramadas.setTecnico(String.valueOf(appDatabaseManager.clientes().get().getCodcliente()));
            ordenesReprogramadas.setCod(textWithID.getId());
            ordenesReprogramadas.setDesc_cod(textWithID.getText());
            ordenesReprogramadas.setObservaciones(Objects.requireNonNull(textInputEditTextObservaciones.getText()).toString());
            // Marks the row as pending sending.
            ordenesReprogramadas.setEstado(OrdenesReprogramadasDao.ESTADO_POR_ENVIAR);

            // Only a positive update count moves on to storing the signature and leaving the
            // screen. Otherwise the button is enabled again for another try.
            long respuesta = appDatabaseManager.ordenesReprogramadas().update(ordenesReprogramadas);

            if (respuesta > 0) {
                // Stores the technician signature as an image row of this order, using the path
                // that validate just confirmed is not empty.
                Imagen imagen = new Imagen(appDatabaseManager, "Tecnico", "7",
                        sharedPreferences.getString("rutaFirmaTecnico", ""), "",
                        "no_enviada",
                        FechaUtils.extraerFechaTomadaImagen( sharedPreferences.getString("rutaFirmaTecnico", "")),
                        "",
                        orden
                );
                imagen.insert();

                // The service intent is built here but started only after the main screen is
                // launched, just before this activity finishes.
                Intent i = new Intent(this.getApplicationContext(), SendRescheduledOrderService.class);
                i.setAction("sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES_REPROGRAMADAS");

                // Changes the local state of the order to 10.
                appDatabaseManager.cambiaEstadoOrden(openOrdenes.getNUM_OS(), 10);

                // Clears both signature paths so the next order starts unsigned; validate and
                // onResume treat the empty string as no signature.
                SharedPreferences.Editor md = sharedPreferences.edit();
                md.putString("rutaFirmaUsuario", "");
                md.putString("rutaFirmaTecnico", "");
                md.apply();

                startActivity(new Intent(this, MainActivity.class));
                startService(i);
                finish();
            } else {
                Toast.makeText(this, "No se pudo guardar la anomalía", Toast.LENGTH_LONG).show();
                buttonReport.setEnabled(true);
            }
        } else {
            buttonReport.setEnabled(true);
        }
    }

    /**
     * Checks run in this order: anomaly, observations, at least one image, technician signature.
     * Spinner position 0 is the placeholder: no anomaly chosen. The technician signature is
     * stored as an image row coded "7" only once the report is saved.
     */
    private boolean validate() {
        if (spinnerReport.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Debe seleccionar una anomalía para continuar", Toast.LENGTH_LONG).show();
            spinnerReport.requestFocus();
            return false;
        }

        // Only a fully empty field fails; text made of spaces passes.
        if (Objects.requireNonNull(textInputEditTextObservaciones.getText()).toString().isEmpty()) {
            textInputEditTextObservaciones.setError("Este campo es obligatorios");
            textInputEditTextObservaciones.requestFocus();
            return false;
        }

        if (arrayListImagenes.isEmpty()) {
            Toast.makeText(this, "Debe adjuntar una imagen mínimo para continuar", Toast.LENGTH_LONG).show();
            recyclerViewImagenes.requestFocus();
            return false;
        }

        if (!Objects.requireNonNull(sharedPreferences.getString("rutaFirmaTecnico", "")).equals("")) {
            return true;
        }

        Toast.makeText(this, "El tecnico debe firmar.", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Runs on first display and again on return from FirmaActivity. This shows a newly saved
     * signature, and the button then reads "CAMBIAR FIRMA".
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!Objects.requireNonNull(sharedPreferences.getString("rutaFirmaTecnico", "")).equals("")) {
            // The disk and memory caches are skipped so a new signature written to the same path
            // is shown instead of an older cached copy.
            Glide.with(this)
                .load(sharedPreferences.getString("rutaFirmaTecnico", ""))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageViewSignature);

            buttonSign.setText("CAMBIAR FIRMA");
        }
    }
}
