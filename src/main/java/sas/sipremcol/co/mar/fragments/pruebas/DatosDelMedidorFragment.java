/*
 * Shows and edits the meter data of one order, reading from and writing to the local database
 * through AppDatabaseManager. onCreateView binds the views and fills them from the order record,
 * the principal record, the Principal3 record and any image already stored for this fragment's
 * step. Tapping save runs validarDatosMedidor, then guardarMedidor, which writes into several
 * tables, and then tells the parent callback with the value 2. The image button opens a camera or
 * gallery dialog through MediaManager, whose listener hands the chosen file's path back on the
 * main thread to saveImage. Spinner choices are stored as item positions, so the order of items in
 * each spinner is part of the saved data.
 */
package sas.sipremcol.co.mar.fragments.pruebas;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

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
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.data.Principal3;
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.principales.Principal;
import sas.sipremcol.co.mar.utils.ActivityUtils;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.utils.media.manager.MediaListener;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DatosDelMedidorFragment#getInstance} factory method to
 * create an instance of this fragment.
 */

public class DatosDelMedidorFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys: getInstance writes the order number under NUM_ORDEN and onCreate reads it back.
     */
    public interface Args {
        String NUM_ORDEN = "num_orden";
    }

    /**
     * Step value kept in the paso column of the imagenes table; it is also part of the capture
     * name and of the queries that read and delete this fragment's image.
     */
    public interface Imgs {
        String VUELTA_MEDIDOR = "VM_VM";
    }

    private EditText edtNumMedidor;
    private EditText edtMarca;
    private EditText edtTipoMedidor;
    private EditText edtNFases;
    private EditText edtLectura;
    private EditText edtDigitos;

    private CardView cardRevision;
    private Spinner spnTiposRevision;

    /**
     * Container for the extra device fields; its visibility decides whether validarDatosMedidor
     * checks those fields and whether guardarMedidor stores them.
     */
    private LinearLayout contDatosAparatoVm;

    private Spinner spnNumeroFases;
    /**
     * Optional outside listener, given the new spinner position on each phase selection; when it
     * is null nobody is told.
     */
    private OnChangeSpnNumFases onChangeSpnNumFasesListener;

    private Spinner spnTecnologias;
    /**
     * Optional outside listener, given the new technology spinner position on each selection; null
     * is skipped.
     */
    private OnChangeSpnTecnologia onChangeSpnTecnologiaListener;

    private Spinner spnPropiedades;
    private EditText edtNumCertCelebracion;
    private EditText edtLaboratorio;
    private EditText edtProtocolo;
    private EditText edtResolucionAcreditacion;

    private ImageView imgVueltaMedidor;
    private Button btnTomarImgVueltaMedidor;
    /**
     * Absolute path of the image now on screen. It stays null until a stored image is loaded or a
     * new one is picked, and validation fails while it is null and the device container is
     * visible.
     */
    private String rutaImgVueltaMedidor;
    private Spinner spnKdKh;
    private EditText edtValorKdKh;

    private EditText edtDecimales;

    private Spinner spnVoltajesNominales;
    private EditText edtCorrienteMaxima;
    private EditText edtCorrienteMinima;

    private Button btnGuardar;

    /**
     * Parent callback, called with 2 only after a save that passed validation.
     */
    private TabsPruebasFragment.OnClickGuardarPruebasFragment onClickGuardarPruebasFragment;
    /**
     * Order number from the arguments; every query and update in this fragment is keyed on it.
     */
    private String orden;
    private AppDatabaseManager db;
    /**
     * Maximum minus minimum current, set by validarDatosMedidor and saved as med_corriente. It is
     * only recomputed when the device container is visible, so otherwise it keeps its last value,
     * 0 at first. Example: minimum 5 and maximum 60 give 55.
     */
    private int rangoDeCorrienteMedidor;
    
    private static final int INTENT_CAMARA = 453;
    private static final int INTENT_GALERIA = 390;
    /**
     * Request code passed to the permission check before the camera or gallery dialog is shown.
     */
    private static final int COD_PERMISOS = 587;
    /**
     * Built again by instanceMediaManager on each onCreateView.
     */
    private MediaManager mediaManager;

    /**
     * Creates the media manager with the app's provider authority and a listener for picked or
     * captured files. The listener wraps the single path in a Pair holding the same file twice and
     * posts saveImage to the main looper, because saveImage touches views and shows toasts.
     */
    private void instanceMediaManager(){

        MediaImageUtils optionsManager = new MediaImageUtils(Constantes.PROVIDER,requireContext());
        MediaListener listener = (sourcePath, content) -> {
            File file = new File(sourcePath);
            Pair<File, File> fileResult = new Pair<>(file, file);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() ->{
            saveImage(fileResult);
            });
        };
        mediaManager = new MediaManagerBase(optionsManager, listener);
        // init needs the host activity as an AppCompatActivity; any other host makes this cast
        // throw ClassCastException.
        mediaManager.init((AppCompatActivity) requireActivity());
    }

    /**
     * Shows the picked image and remembers its path. A null pair is ignored, and a pair with both
     * sides null only shows a toast. Otherwise the first file is used and the second is the
     * fallback.
     */
    private void saveImage(Pair<File, File> fileResult){

        if (fileResult != null) {
            if (fileResult.getFirst() == null && fileResult.getSecond() == null) {
                Toast.makeText(getContext(), "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    String path;
                    if (fileResult.getFirst() != null) {
                        path = fileResult.getFirst().getAbsolutePath();
                    }else {
                        path = fileResult.getSecond().getAbsolutePath();
                    }
                    // Memory and disk caching are off, so a new file written under the same
                    // capture name is read again instead of being served from an earlier load.
                    Glide.with(getContext())
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imgVueltaMedidor);

                    // The path is stored only after the load call returns; an exception keeps the
                    // previous path and shows a toast.
                    rutaImgVueltaMedidor = path;
                    // Asks the button's parent to bring the button into view after the image
                    // changes.
                    btnTomarImgVueltaMedidor.getParent().requestChildFocus(btnTomarImgVueltaMedidor,btnTomarImgVueltaMedidor);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Inconveniente al guardar la imagen", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public DatosDelMedidorFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that puts the order number into the arguments, so the value survives re-creation of
     * the fragment; onCreate reads it back.
     */
    public static DatosDelMedidorFragment getInstance(String orden){
        DatosDelMedidorFragment fragment = new DatosDelMedidorFragment();
        Bundle args = new Bundle();

        args.putString(Args.NUM_ORDEN, orden);

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments orden stays null, and the database queries below are then keyed on
        // null.
        if (getArguments() != null) {
            orden = getArguments().getString(Args.NUM_ORDEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_datos_del_medidor, container, false);

        // The database manager must exist before consultarAndLlenarDatos runs.
        db = new AppDatabaseManager(getContext());
        instanceMediaManager();

        // Binding has to come before loading, because loading sets text and spinner positions on
        // these views.
        enlazarXML(view);
        consultarAndLlenarDatos();

        return view;
    }

    /**
     * Finds every view in the inflated layout and attaches the click and selection listeners.
     * Selections made in code are also reported to these listeners, including the setSelection
     * calls in consultarAndLlenarDatos.
     */
    public void enlazarXML(View view) {
        edtNumMedidor = view.findViewById(R.id.edtNumMedidorPp);
        edtMarca = view.findViewById(R.id.edtMarcaPp);
        edtTipoMedidor = view.findViewById(R.id.edtTipoMedidorPp);
        edtNFases = view.findViewById(R.id.edtNFasesPp);
        edtLectura = view.findViewById(R.id.edtLecturaPp);
        edtDigitos = view.findViewById(R.id.edtDigitosPp);

        cardRevision = view.findViewById(R.id.card_revision);
        spnTiposRevision = view.findViewById(R.id.spn_tipos_revision);

        contDatosAparatoVm = view.findViewById(R.id.cont_existe_aparato_vm);

        spnNumeroFases = view.findViewById(R.id.spn_numero_fases);
        // Passes the phase position to the outside listener if one has been set.
        spnNumeroFases.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (onChangeSpnNumFasesListener != null) {
                    onChangeSpnNumFasesListener.onChangeSpnNumFases(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        spnTecnologias = view.findViewById(R.id.spn_tecnologias);
        spnPropiedades = view.findViewById(R.id.spn_propiedades);
        edtNumCertCelebracion = view.findViewById(R.id.edt_num_cert_calibracion);
        edtLaboratorio = view.findViewById(R.id.edt_laboratorios);
        edtProtocolo = view.findViewById(R.id.edt_protocolo);
        edtResolucionAcreditacion = view.findViewById(R.id.edt_resolucion_acreditacion);

        imgVueltaMedidor = view.findViewById(R.id.img_vuelta_medidor);
        btnTomarImgVueltaMedidor = view.findViewById(R.id.btn_tomar_img_vuelta_medidor);
        btnTomarImgVueltaMedidor.setOnClickListener(this);

        spnKdKh = view.findViewById(R.id.spn_kd_kh);
        edtValorKdKh = view.findViewById(R.id.edt_valor_kd_kh);
        edtDecimales = view.findViewById(R.id.edt_decimales);
        spnVoltajesNominales = view.findViewById(R.id.spn_voltajes_nominales);
        edtCorrienteMaxima = view.findViewById(R.id.edt_corriente_maxima);
        edtCorrienteMinima = view.findViewById(R.id.edt_corriente_minima);

        btnGuardar = view.findViewById(R.id.btn_guardar_medidor);
        btnGuardar.setOnClickListener(this);

        // Passes the technology position to the outside listener if one has been set.
        spnTecnologias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (onChangeSpnTecnologiaListener != null) {
                    onChangeSpnTecnologiaListener.onChangeSpnTecnologia(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Positions 0 and 4 hide the device container and any other position shows it. For
        // example, choosing position 2 shows the fields and choosing 4 hides them again.
        spnTiposRevision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 || position == 4) {
                    contDatosAparatoVm.setVisibility(View.GONE);
                } else {
                    contDatosAparatoVm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Registers or clears the phase listener. Passing null stops the notifications.
     */
    public void setOnChangeSpnNumFasesListener(OnChangeSpnNumFases listener) {
        onChangeSpnNumFasesListener = listener;
    }

    public interface OnChangeSpnNumFases {
        void onChangeSpnNumFases(int itemSelected);
    }

    /**
     * Registers or clears the technology listener. Passing null stops the notifications.
     */
    public void setOnChangeSpnTecnologiaListener(OnChangeSpnTecnologia listener) {
        onChangeSpnTecnologiaListener = listener;
    }

    public interface OnChangeSpnTecnologia {
        void onChangeSpnTecnologia(int itemSelected);
    }

    /**
     * Sets the callback that is told after a successful save.
     */
    public void setOnClickGuardarPruebasFragment(TabsPruebasFragment.OnClickGuardarPruebasFragment onClickGuardarPruebasFragment) {
        this.onClickGuardarPruebasFragment = onClickGuardarPruebasFragment;
    }

    @Override
    public void onClick(View view) {
        // Sends the click to save or to image capture depending on the view id.
        int id = view.getId();
        if (id == R.id.btn_guardar_medidor) {
                // Nothing is written unless validation passes. After the write the parent is told
                // with 2.
                if (validarDatosMedidor()) {
                    guardarMedidor();

                    if (onClickGuardarPruebasFragment != null) { onClickGuardarPruebasFragment.onFragmentClickGuardar(2); }
                }

        } else if (id == R.id.btn_tomar_img_vuelta_medidor) {
                // The dialog only appears when the permission helper reports the permissions as
                // granted.
                if (ActivityUtils.estanLosPermisosConsedidos(requireActivity(),COD_PERMISOS,true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Elija de donde tomar la imagen")
                            .setPositiveButton("CAMARA", (dialogInterface, i) -> {
                                try {
                                    List<String> datos = new ArrayList<>();
                                    datos.add("CAMERA");
                                    datos.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));

                                    String lat = getContext().getSharedPreferences("POS",
                                            Context.MODE_PRIVATE).getString("lat","NULL");
                                    String lng = getContext().getSharedPreferences("POS",
                                            Context.MODE_PRIVATE).getString("lng","NULL");
                                    datos.add("Lat: "+lat+" - Lng: "+lng);
                                    mediaManager.takePicture("o-"+orden+"_VM_"+Imgs.VUELTA_MEDIDOR);

                                }catch (Exception e){
                                    Toast.makeText(getContext(), "No se pudo iniciar la camara.", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("GALERIA", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    List<String> datos = new ArrayList<>();
                                    datos.add("GALLERY");
                                    datos.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));

                                    String lat = getContext().getSharedPreferences("POS",
                                            Context.MODE_PRIVATE).getString("lat","NULL");
                                    String lng = getContext().getSharedPreferences("POS",
                                            Context.MODE_PRIVATE).getString("lng","NULL");
                                    datos.add("Lat: "+lat+" - Lng: "+lng);
                                    String content = "o-"+orden+"_VM_"+Imgs.VUELTA_MEDIDOR;
                                    // On Android 13 (API 33) and later getContentAPI33 is used;
                                    // older versions use getContent.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                                        mediaManager.getContentAPI33(content);
                                    }else{
                                        mediaManager.getContent(content);
                                    }

                                }
                            });
                    builder.create().show();

                }
        }
    }

    /**
     * Fills the form from the database. The order record and the Principal3 record must be
     * non-null, because their getters are called without checks. The meter number, brand and type,
     * phase descriptions, reading and digits come first, then the Principal3 fields, then the
     * stored image.
     */
    private void consultarAndLlenarDatos() {
        String username = ManagerLogin.getUsuarioLogueado(getContext());
        FormVerOrdenMovil verOrdenMovil = db.getVerOrdenMovil(orden, username);

        // The principal record is looked up by order number and by the order type from the order
        // record.
        Principal principal = db.verActaOrden(orden, verOrdenMovil.getTipoOs());

        if (principal.getMed_num() != null) { edtNumMedidor.setText(principal.getMed_num()); }
        // The regex matches a literal backslash followed by n, so text stored as "ABC\nDEF" with
        // those two characters shows as "ABCDEF".
        if (verOrdenMovil.getMarca() != null) { edtMarca.setText(verOrdenMovil.getMarca() != null ? verOrdenMovil.getMarca().replaceAll("\\\\n", "") : ""); }
        if (verOrdenMovil.getTIP_APA() != null) {
            // TIP_APA is a code that getDescripcionOpenTipos turns into text; a null description
            // leaves the field empty.
            String s = db.getDescripcionOpenTipos(verOrdenMovil.getTIP_APA());
            edtTipoMedidor.setText(s != null ? s.replaceAll("\\\\n", "") : "");
        }

        if (verOrdenMovil.getTIP_FASE() != null) {
            String s = db.getDescripcionOpenTipos(verOrdenMovil.getTIP_FASE());
            edtNFases.setText(s != null ? s.replaceAll("\\\\n", "") : "");
        }
            // The reading is joined with an empty string to make it text, so whatever value it
            // holds is shown as is.
            edtLectura.setText(principal.getLectura() + "");
            // A wheel count of 0 is shown as an empty field rather than "0".
            edtDigitos.setText(verOrdenMovil.getNUM_RUE() != 0 ? verOrdenMovil.getNUM_RUE() + "" : "");

        Principal3 p3 = db.consultarPrincipal3(orden);
        // The stored revision type is used directly as the spinner position.
        spnTiposRevision.setSelection(p3.getTipoRev());

        // Any stored revision type other than 0 shows the container and fills every device field
        // from Principal3, again using stored numbers as spinner positions.
        if (spnTiposRevision.getSelectedItemPosition() > 0) {
            contDatosAparatoVm.setVisibility(View.VISIBLE);

            spnNumeroFases.setSelection(p3.getNumFases());
            spnTecnologias.setSelection(p3.getTecnologia());
            spnPropiedades.setSelection(p3.getPropiedad());
            edtNumCertCelebracion.setText(p3.getCertCalibracion());
            edtLaboratorio.setText(p3.getLaboratorio());
            edtProtocolo.setText(p3.getProtocolo());
            edtResolucionAcreditacion.setText(p3.getResolAcreditacion());
            spnKdKh.setSelection(p3.getKdkh());
            edtValorKdKh.setText(p3.getValorKdkh());
            edtDecimales.setText(p3.getDecimales());
            spnVoltajesNominales.setSelection(p3.getVoltajeNominal());
            edtCorrienteMinima.setText(p3.getcMin());
            edtCorrienteMaxima.setText(p3.getcMax());
        }

        // Only the first image row found for this step and order is shown, with caching off as in
        // saveImage.
        ArrayList<Imagen> lstImgs = db.getImagenes("paso = ? AND num_orden = ?", new String[]{Imgs.VUELTA_MEDIDOR, orden});

        if (!lstImgs.isEmpty()) {
            rutaImgVueltaMedidor = lstImgs.get(0).getRuta();
            Glide.with(getContext())
                    .load(rutaImgVueltaMedidor)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgVueltaMedidor);
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast, and also an
     * error mark and focus for text fields. The device fields are checked only while their
     * container is visible. As a side effect it sets rangoDeCorrienteMedidor, which guardarMedidor
     * saves.
     */
    public boolean validarDatosMedidor() {
        // Position 0 of the revision spinner counts as nothing chosen. The same rule holds for the
        // other spinners below.
        if (spnTiposRevision.getSelectedItemPosition() == 0) {
            Toast.makeText(getContext(), "Debe seleccionar un tipo de revisión", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (contDatosAparatoVm.getVisibility() == View.VISIBLE) {
                if (spnNumeroFases.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Debe seleccionar un numero de fase", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (spnTecnologias.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Debe seleccionar una tecnología", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (spnKdKh.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Debe seleccionar KH o KD", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (edtValorKdKh.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), "Digite el valor KD o KH", Toast.LENGTH_SHORT).show();
                    edtValorKdKh.setError(getString(R.string.campo_obligatorio));
                    edtValorKdKh.requestFocus();
                    return false;
                } else if (edtDecimales.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), "Digite los decimales", Toast.LENGTH_SHORT).show();
                    edtDecimales.setError(getString(R.string.campo_obligatorio));
                    edtDecimales.requestFocus();
                    return false;
                } else if (spnVoltajesNominales.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Debe seleccionar el voltaje nominal", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (edtCorrienteMinima.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), "Digite la corriente minima", Toast.LENGTH_SHORT).show();
                    edtCorrienteMinima.setError(getString(R.string.campo_obligatorio));
                    edtCorrienteMinima.requestFocus();
                    return false;
                } else if (edtCorrienteMaxima.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), "Digite la corriente maxima", Toast.LENGTH_SHORT).show();
                    edtCorrienteMaxima.setError(getString(R.string.campo_obligatorio));
                    edtCorrienteMaxima.requestFocus();
                    return false;
                } else if (rutaImgVueltaMedidor == null) {
                    Toast.makeText(getContext(), "Debe tomar la imagen de la vuelta del medidor", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Both currents are read as whole numbers. Equal values pass with a range of
                    // 0. Minimum 5 with maximum 3 is rejected; minimum 5 with maximum 60 gives 55.
                    int iCMin = Integer.parseInt(edtCorrienteMinima.getText().toString().trim());
                    int iCMax = Integer.parseInt(edtCorrienteMaxima.getText().toString().trim());

                    if (iCMax < iCMin) {
                        Toast.makeText(getContext(), "La corriente maxima debe ser mayor a la minima", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    rangoDeCorrienteMedidor = iCMax - iCMin;
                }
            }
        }

        return true;
    }

    /**
     * Writes the form back to the database in order: the wheel count in openr_lectuapa, then
     * principal, principal_2 and Principal3, plus the image row when the container is visible. It
     * relies on validarDatosMedidor having run first for rangoDeCorrienteMedidor.
     */
    private void guardarMedidor() {
        String u = ManagerLogin.getUsuarioLogueado(getContext());
        FormVerOrdenMovil fvom = db.getVerOrdenMovil(orden, u);

        // The wheel count in openr_lectuapa is updated only when open_apaconen has at least one
        // row for this order.
        Cursor cursor = db.realizarQuery("SELECT count(*) as apaconen FROM open_apaconen WHERE NUM_OS=?", new String[]{orden.trim()});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(cursor.getColumnIndex("apaconen")) > 0) {
                db.ejecutarSQL("UPDATE openr_lectuapa SET NUM_RUEDAS=? WHERE NUM_OS=?", new String[]{edtDigitos.getText().toString().trim(), orden.trim()});
            }
        }
        // The cursor is closed after reading so its database resources are freed.
        cursor.close();

        // The meter type comes from the order record's TIP_APA code, not from the type text field,
        // which only shows its description.
        db.ejecutarSQL("UPDATE principal SET med_num=?, med_tipo=?, med_marca=? WHERE ca_orden=?", new String[]{
                edtNumMedidor.getText().toString().trim(),
                fvom.getTIP_APA(),
                edtMarca.getText().toString().trim(),
                orden
        });

        // The KD/KH value goes to one column chosen by the spinner, and the other column is
        // cleared. Position 1 fills med_kh and position 2 fills med_kd, so value 3.6 at position 2
        // stores kh "" and kd "3.6".
        db.ejecutarSQL("UPDATE principal_2 SET med_digitos=?, med_kh=?, med_kd=?, med_corriente=?, med_fases=? WHERE ca_orden=?", new String[]{
                edtDigitos.getText().toString().trim(),
                spnKdKh.getSelectedItemPosition() == 1 ? edtValorKdKh.getText().toString() : "",
                spnKdKh.getSelectedItemPosition() == 2 ? edtValorKdKh.getText().toString() : "",
                "" + rangoDeCorrienteMedidor,
                fvom.getTIP_FASE(),
                orden
        });

        // The existing Principal3 record is loaded and then changed, so fields not set here keep
        // their stored values. This includes every device field when the container is hidden.
        Principal3 p3 = db.consultarPrincipal3(orden);

        p3.setCaOrden(orden);
        p3.setTipoRev(spnTiposRevision.getSelectedItemPosition());

        if (contDatosAparatoVm.getVisibility() == View.VISIBLE) {
            int numFasesPos = spnNumeroFases.getSelectedItemPosition();
            // Technology position 3 is stored as 2 and every other position is stored as it is.
            // For example, 1 stays 1 and 3 becomes 2.
            int tecnologiasPos = spnTecnologias.getSelectedItemPosition() == 3 ? 2 : spnTecnologias.getSelectedItemPosition();
            int propiedadesPos = spnPropiedades.getSelectedItemPosition();
            String numCertCalibracion = edtNumCertCelebracion.getText().toString().trim();
            String laboratorio = edtLaboratorio.getText().toString().trim();
            String protocolo = edtProtocolo.getText().toString().trim();
            String resolAcreditacion = edtResolucionAcreditacion.getText().toString().trim();
            int kdKhPos = spnKdKh.getSelectedItemPosition();
            String valor = edtValorKdKh.getText().toString().trim();
            String decimales = edtDecimales.getText().toString().trim();
            int voltajesNoPos = spnVoltajesNominales.getSelectedItemPosition();
            String corrienteMax = edtCorrienteMaxima.getText().toString().trim();
            String corrienteMin = edtCorrienteMinima.getText().toString().trim();

            p3.setNumFases(numFasesPos);
            p3.setTecnologia(tecnologiasPos);
            p3.setPropiedad(propiedadesPos);
            p3.setCertCalibracion(numCertCalibracion);
            p3.setLaboratorio(laboratorio);
            p3.setProtocolo(protocolo);
            p3.setResolAcreditacion(resolAcreditacion);
            p3.setKdkh(kdKhPos);
            p3.setValorKdkh(valor);
            p3.setDecimales(decimales);
            p3.setVoltajeNominal(voltajesNoPos);
            p3.setcMax(corrienteMax);
            p3.setcMin(corrienteMin);

            // Earlier image rows for this order and step are deleted first, so this save leaves at
            // most one such row.
            db.ejecutarSQL("DELETE FROM imagenes WHERE num_orden = ? AND paso = ?", new String[]{orden, Imgs.VUELTA_MEDIDOR});

            if (rutaImgVueltaMedidor != null) {
                Imagen imagen = new Imagen(
                        db,
                        orden,
                        Imgs.VUELTA_MEDIDOR,
                        rutaImgVueltaMedidor,
                        "",
                        "temporal",
                        FechaUtils.extraerFechaTomadaImagen(rutaImgVueltaMedidor),
                        "",
                        orden
                );
                imagen.insert();
            }
        }

        // The Principal3 record is written on every save, so the revision type is stored even when
        // the device container is hidden.
        db.actualizarPrincipal3(p3, orden);
    }
}
