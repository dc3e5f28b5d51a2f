/*
 * Lets the user fill in one seal's data and returns it to the calling screen as a Sello in the
 * activity result. The caller's intent supplies the seal text, its number, its kind, the order and
 * an optional image-name suffix; the kind decides which containers are visible. An image can come
 * from the camera or the gallery through a MediaManager, whose listener hands the file back to
 * saveImage on the main thread, which shows it and keeps its path in rutaImg. Saving first runs
 * validarCampos, whose checks depend on the visible containers, then builds the Sello from the
 * text field and the four spinner positions.
 */
package sas.sipremcol.co.mar.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.modelsOLD.data.Sello;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

public class DiligenciarSelloActivity extends AppCompatActivity {
    //Interfaces
    public interface Tipos {
        /**
         * Values for the ARG_TIPO_SELLO extra. onCreate hides the state selector and the image
         * card only for INSTALADOS.
         */
        int ENCONTRADO = 0;
        int INSTALADOS = 1;
    }

    //Constantes
    public static final String ARG_TIPO_SELLO = "ARG_TIPO_SELLO";
    /**
     * Intent keys for the values the caller passes in; each one is read once in onCreate.
     */
    public static final String ARG_SELLO = "ARG_SELLO";
    public static final String ARG_CON_IMAGEN = "ARG_CON_IMAGEN";
    public static final String ARG_NUM_SELLO = "ARG_NUM_SELLO";
    public static final String ARG_ORDEN = "ARG_ORDEN";
    public static final String ARG_POST_FIJO_NOMBRE_IMG = "ARG_POST_FIJO_NOMBRE_IMG";
    /**
     * Key under which the filled Sello is returned. Its text differs from the constant's name, so
     * callers must read the result through this constant.
     */
    public static final String EXTRA_SELLO_DILIGENCIADO = "ARG_SELLO_DILIGENCIADO";
    //Atributos
    private EditText edtSello;
    private Spinner spnEstados, spnPosiciones, spnTipos, spnColores;
    private CardView cardContImg;
    private ImageView img;
    /**
     * rutaImg stays null until an image is loaded; validarCampos relies on that to demand an image
     * while the image card is visible.
     */
    private String rutaImg, orden, postFijoNombreImg;
    private Button btnAddImg;
    private int numSello;
    private LinearLayout contDatos, contEstado;


    private MediaManager mediaManager;

    /**
     * Shows a captured or picked image and records its path. The first file of the pair is used,
     * else the second. When both are null, only a toast appears and rutaImg keeps its earlier
     * value; a null pair is ignored silently.
     */
    private void saveImage(Pair<File, File> imgFiles) {
        if (imgFiles != null) {
            File file = null;
            if (imgFiles.getFirst() != null || imgFiles.getSecond() != null) {
                try {
                    if (imgFiles.getFirst() != null)
                        file = imgFiles.getFirst();
                    else
                        file = imgFiles.getSecond();

                    String pathImg = file.getAbsolutePath();
                    // Memory and disk caching are both off, so a new image written to the same
                    // path is loaded again instead of the earlier one being reused.
                    Glide.with(getApplicationContext())
                            .load(pathImg)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(img);

                    // The path is stored only after the Glide call returns without throwing. On an
                    // exception it is left unchanged.
                    this.rutaImg = pathImg;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Inconveniente al guardar la imagen", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void instanceMediaManager() {
        MediaImageUtils mediaUtil = new MediaImageUtils(Constantes.PROVIDER, this);
        // The callback is posted to the main looper so saveImage touches the views on the UI
        // thread, whatever thread the manager calls it from. Both members of the pair get the same
        // file.
        MediaListener listener = (imgPath, imgName) -> {
            File imgFile = new File(imgPath);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> saveImage(new Pair<>(imgFile, imgFile)));
        };

        mediaManager = new MediaManagerBase(mediaUtil, listener);
        // init runs in onCreate, before any click can reach takePicture or getContent.
        mediaManager.init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diligenciar_sello);

        instanceMediaManager();

        String sello = this.getIntent().getStringExtra(ARG_SELLO);
        // A missing number gives 0, and enlazarXML then leaves the number out of the title. It
        // must be read before enlazarXML runs, because the title is built there.
        this.numSello = this.getIntent().getIntExtra(ARG_NUM_SELLO, 0);
        // -1 marks a missing kind, which closes the screen after the views are bound.
        int tipoSello = this.getIntent().getIntExtra(ARG_TIPO_SELLO, -1);
        this.orden = this.getIntent().getStringExtra(ARG_ORDEN);
        //si postFijoNombreImg sale vacío, se va a renombrar la imagen buscando el sello en edtSello, si está vacía se asigna simplemente
        //el numSello en la organización de la cadena
        this.postFijoNombreImg = this.getIntent().getStringExtra(ARG_POST_FIJO_NOMBRE_IMG);

        this.enlazarXML();

        this.edtSello.setText(sello);
        if (tipoSello == -1) {
            Toast.makeText(this, "Tipo no especificado", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // For installed seals, the state spinner is preset to position 2 and hidden, the data
        // fields are shown and the image card is hidden. validarCampos then asks for position,
        // type and color but no image. Any other kind keeps the layout defaults.
        if (tipoSello == Tipos.INSTALADOS) {
            this.spnEstados.setSelection(2);
            this.contEstado.setVisibility(View.GONE);
            this.contDatos.setVisibility(View.VISIBLE);
            this.cardContImg.setVisibility(View.GONE);
        }
    }

    private void enlazarXML() {
        Toolbar toolbarPlantillaCuadrilla = (Toolbar) this.findViewById(R.id.toolbar_gestion_sello);
        this.setSupportActionBar(toolbarPlantillaCuadrilla);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The seal number is appended only when positive; e.g. numSello 3 gives the text
            // followed by 3, while 0 leaves the bare text.
            String titulo = "Digilenciar sello ";
            if (this.numSello > 0)
                titulo += this.numSello;
            this.getSupportActionBar().setTitle(titulo);
        }

        this.edtSello = this.findViewById(R.id.edt_sello);
        this.spnEstados = this.findViewById(R.id.spn_estados_sello);
        this.spnPosiciones = this.findViewById(R.id.spn_posiciones_sello);
        this.spnTipos = this.findViewById(R.id.spn_tipos_sello);
        this.spnColores = this.findViewById(R.id.spn_colores_sello);
        this.cardContImg = this.findViewById(R.id.card_cont_img);
        this.img = this.findViewById(R.id.img_sello);
        this.btnAddImg = this.findViewById(R.id.btn_add_img_sello);
        this.contDatos = this.findViewById(R.id.cont_datos_sello);
        this.contEstado = this.findViewById(R.id.cont_estado);

        // The state choice drives the data container: positions 0, 1 and 7 hide it, and any other
        // position shows it. The preset of position 2 for installed seals therefore also ends with
        // the container shown.
        this.spnEstados.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posicionSeleccionada, long id) {
                if (posicionSeleccionada != 0 && posicionSeleccionada != 1 && posicionSeleccionada != 7)
                    contDatos.setVisibility(View.VISIBLE);
                else
                    contDatos.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Click handler with a View parameter. It returns a result and closes only when validarCampos
     * passes; otherwise the screen stays open with the error shown.
     */
    public void guardarDiligenciaSello(View view) {
        if (this.validarCampos()) {
            String sello = this.edtSello.getText().toString().trim();
            // Spinner positions are stored as they are, so the order of each spinner's entries
            // defines the saved codes. With the data container hidden, position, type and color
            // can still be 0.
            int estado = this.spnEstados.getSelectedItemPosition();
            int posicion = this.spnPosiciones.getSelectedItemPosition();
            int tipo = this.spnTipos.getSelectedItemPosition();
            int color = this.spnColores.getSelectedItemPosition();

            Sello selloDiligenciado = new Sello();
            selloDiligenciado.setSello(sello);
            selloDiligenciado.setEstado(estado);
            selloDiligenciado.setPosicion(posicion);
            selloDiligenciado.setTipo(tipo);
            selloDiligenciado.setColor(color);
            // rutaImg can be null here when no image was required, e.g. for installed seals.
            selloDiligenciado.setRutaImg(this.rutaImg);

            Intent intentResultado = new Intent();
            intentResultado.putExtra(EXTRA_SELLO_DILIGENCIADO, selloDiligenciado);
            this.setResult(RESULT_OK, intentResultado);
            this.finish();
        }
    }

    /**
     * Asks whether to take the image from the camera or the gallery, then passes the manager an
     * image name built from the order.
     */
    public void clickAddImgSello(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Elija de donde tomar la imagen").setPositiveButton("CAMARA", (dialogInterface, i) -> {
            try {
                List<String> messages = new ArrayList<>();
                messages.add("CAMERA");
                messages.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                SharedPreferences preferences = DiligenciarSelloActivity.this.getSharedPreferences("POS", MODE_PRIVATE);
                String lat = preferences.getString("lat", "NULL");
                String lon = preferences.getString("lng", "NULL");

                //si postFijoNombreImg sale vacio, se va a renombrar la imagen buscando el sello en edtSello, si está vacía se asigna simplemente
                // el numSello en la organización de la cadena
                String imgName = this.postFijoNombreImg.isEmpty() ? (!this.edtSello.getText().toString().isEmpty() ? "o-" + orden + "_" + this.edtSello.getText().toString() + "_" : "o-" + orden + "_TEMP" + this.numSello+"_") : "o-" + orden + "_" + this.postFijoNombreImg + "_";
                messages.add("Lat: " + lat + " - Lng: " + lon);

                // A non-empty suffix wins, else the typed seal, else TEMP plus numSello. E.g.
                // order 123 with seal ABC and no suffix gives o-123_ABC_; an empty seal with
                // numSello 2 gives o-123_TEMP2_. The gallery branch builds the same names without
                // the trailing underscore.
                mediaManager.takePicture(imgName);
            } catch (Exception e) {
                // A failure to start the camera shows only this toast and leaves rutaImg
                // unchanged.
                Toast.makeText(DiligenciarSelloActivity.this, "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton("GALERIA", (dialogInterface, i) -> {
            List<String> messages = new ArrayList<>();
            messages.add("GALLERY");
            messages.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            SharedPreferences preferences = DiligenciarSelloActivity.this.getSharedPreferences("POS", MODE_PRIVATE);
            String lat = preferences.getString("lat", "NULL");
            String lon = preferences.getString("lng", "NULL");

            //se renombra la imagen de igual manera si no se tiene un sello en detalles presente, como en el boton de cámara
            String imgName = this.postFijoNombreImg.isEmpty() ? (!this.edtSello.getText().toString().isEmpty() ? "o-" + orden + "_" + this.edtSello.getText().toString() : "o-" + orden + "_TEMP" + this.numSello) : "o-" + orden + "_" + this.postFijoNombreImg;

            messages.add("Lat: " + lat + " - Lng: " + lon);

            // Android 13 (API 33) and later go through a separate content request in the manager;
            // older versions use getContent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mediaManager.getContentAPI33(imgName);
            } else {
                mediaManager.getContent(imgName);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks stop at the first failure, which is reported by a field error or a toast. Position 0
     * of each spinner counts as nothing selected.
     */
    private boolean validarCampos() {
        if (this.edtSello.getText().toString().trim().isEmpty()) {
            this.edtSello.setError("Campo obligatorio");
            this.edtSello.requestFocus();
            return false;
        }
        if (this.spnEstados.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Debe seleccionar el estado", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Position, type, color and image are required only while the data container is visible.
        // The state listener and the installed-seal setup decide that visibility.
        if (this.contDatos.getVisibility() == View.VISIBLE) {
            if (this.spnPosiciones.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Debe seleccionar la posición", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (this.spnTipos.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Debe seleccionar el tipo", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (this.spnColores.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Debe seleccionar el color", Toast.LENGTH_SHORT).show();
                return false;
            }
            // An image is demanded only when the image card is visible as well and no image has
            // been loaded yet.
            if (this.cardContImg.getVisibility() == View.VISIBLE && this.rutaImg == null) {
                Toast.makeText(this, "Debe tomar la imagen", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
