/*
 * Loads, edits, validates and saves the meter test data for one order: currents and voltages, four
 * groups of tabular R/S/T test rows, nine spinner choices and five categories of photos. onCreate
 * reads the order number from the arguments. onCreateView creates the database manager and the
 * media manager, binds the views, loads stored images, then loads stored data; that last step
 * applies the phase count and technology from Principal3, which decide which containers are
 * visible. Container visibility then decides both what validarPruebas demands and what
 * guardarPruebas and guardarImagenesDePruebas write. A photo is added by an add button, which
 * records its category in tipoImgTomar, then by camera or gallery, and finally by the media
 * callback, which hands the file to saveImage on the main thread. The save button validates and,
 * only on success, replaces the order's images and test rows in the database and then notifies the
 * host.
 */
package sas.sipremcol.co.mar.fragments.pruebas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.adapters.ImagenesAdapter;
import sas.sipremcol.co.mar.adapters.PruebaRSTAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.data.Principal3;
import sas.sipremcol.co.mar.modelsOLD.data.PrincipalPruebasMec;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.PruebasRST;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.FechaUtils;
import sas.sipremcol.co.utils.media.manager.MediaManager;
import sas.sipremcol.co.utils.media.manager.MediaManagerBase;
import sas.sipremcol.co.utils.media.utils.MediaImageUtils;

/**
 * Acts as the image-click and long-click listener for all five image adapters, as the save
 * button's click listener, and as the receiver of the phase and technology spinner changes coming
 * from DatosDelMedidorFragment.
 */
public class PruebasMedidorFragment extends Fragment implements ImagenesAdapter.ImagenesListener,
                                                                ImagenesAdapter.ImagenesLongClickListener,
                                                                View.OnClickListener,
                                                                DatosDelMedidorFragment.OnChangeSpnTecnologia,
                                                                DatosDelMedidorFragment.OnChangeSpnNumFases {

    private static final int COD_CAMERA = 534;
    private static final int COD_GALERIA = 781;

    /**
     * Rebuilt on every onCreateView by instanceMediaManager; its result callback is the only way a
     * captured or picked image reaches saveImage.
     */
    private MediaManager mediaManager;

    /**
     * Argument key written by getInstance and read back in onCreate.
     */
    public interface Args { String NUM_ORDEN = "num_orden"; }

    /**
     * Each value is stored as the "paso" column of the images table, filters
     * consultarAndSetearImgs per category, selects the saveImage branch through tipoImgTomar, and
     * lists the rows deleted by guardarImagenesDePruebas.
     */
    public interface Imgs {
        String PRUEBAS_ALTAS = "VM_PA";
        String PRUEBAS_BAJA = "VM_PB";
        String PRUEBAS_FUNCIONAMIENTO = "VM_F";
        String CARGA  = "VM_C";
        String DOSIFICACION = "VM_D";
    }

    /**
     * The RS field sits in contVoltRS and the ST and RT fields in contVoltStAndRt; while those
     * containers are hidden, the fields are skipped by validation and saved as empty strings.
     */
    private EditText edtCorrienteN, edtCorrienteFN, edtVoltajeNT, edtVoltajeST, edtVoltajeRT, edtVoltajeRS;

    /**
     * Five parallel sets, one per Imgs category: empty-state text, horizontal list, add button and
     * adapter. A change to one category has to be mirrored in enlazarXML, listenerClickAddImg,
     * saveImage, consultarAndSetearImgs, validarPruebas and guardarImagenesDePruebas.
     */
    private TextView txtNoHayImgPruebasAltas, txtNoHayImgPruebasBaja, txtNoHayImgPruebasFuncionamiento, txtNoHayImgCargas, txtNoHayImgDosificacion;
    private RecyclerView recyclerImgPruebasAltas, recyclerImgPruebasBaja, recyclerImgPruebasFuncionamiento, recyclerImgCargas, recyclerImgDosificacion;
    private Button btnAddImgPruebasAltas, btnAddImgPruebasBaja, btnAddImgPruebasFuncionamiento, btnAddImgCargas, btnAddImgDosificacion;
    private ImagenesAdapter imgPruebasAltasAdapter, imgPruebasBajaAdapter, imgPruebasFuncionamientoAdapter, imgCargasAdapter, imgDosificacionAdapter;

    /**
     * tipoImgTomar is written by listenerClickAddImg before capture starts and read by saveImage
     * when the file comes back, so it links each result to the button that asked for it. orden
     * comes only from the fragment arguments.
     */
    private String tipoImgTomar, orden;
    private LinearLayout contVoltRS, contVoltStAndRt, contGiroRozamiento, contDosificacion;
    private AppDatabaseManager db;

    /**
     * Position 0 of every spinner is the empty choice; a saved value is stored as position minus
     * one, with -1 for the empty choice.
     */
    private Spinner spnGiroPp, spnRozamientoPp, spnMedidorPp, spnConexionesPp, spnContinuidadPp, spnPruebasPp, spnDisplayPp, spnEstadoIntegradorPp, spnRequiereRevisionPp;
    private RecyclerView recyclerViewPruebasPorAlta, recyclerPruebasBaja, recyclerCargas, recyclerDosificaciones;
    /**
     * guardarPruebas reads rows from these adapters by fixed index: alta rows 0 to 3, baja rows 0
     * to 2 and dosificación row 4. The lists loaded or seeded in consultarAndLLenarDatos must
     * therefore keep at least those lengths and that order.
     */
    private PruebaRSTAdapter pruebaAltasAdapter, pruebasBajaAdapter, cargasAdapter, dosificacionesAdapter;
    private Button btnGuardarPruebas;
    private TabsPruebasFragment.OnClickGuardarPruebasFragment onClickGuardarPruebasFragment;

    /**
     * spnNumFasesPosicion is passed to every insertarPruebas call. tipoRevisionPosicion is checked
     * first in validarPruebas, where the values 2 and 4 skip every check.
     */
    private int spnNumFasesPosicion, tipoRevisionPosicion;

    /**
     * Stores the order number in the arguments so that it survives the framework re-creating the
     * fragment; a fragment built with the empty constructor and no arguments is left with orden
     * null.
     */
    public static PruebasMedidorFragment getInstance(final String numOrden) {
        final PruebasMedidorFragment fragment = new PruebasMedidorFragment();
        final Bundle args = new Bundle();

        args.putString(Args.NUM_ORDEN, numOrden);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callback gets a path and a name and uses only the path. It posts to the main looper so
     * that saveImage, which changes adapters and views, runs on the main thread whichever thread
     * calls the callback. It passes the same File as both members of the pair.
     */
    private void instanceMediaManager() {
        mediaManager = new MediaManagerBase(
                new MediaImageUtils(Constantes.PROVIDER, requireActivity()),
                (pathImagen, nameImagen) -> {
                    File imageFile = new File(pathImagen);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() ->
                            saveImage(new Pair<>(imageFile, imageFile))
                    );
                });

        // init receives the host activity cast to AppCompatActivity, so this fragment must be
        // hosted by one; the call is repeated every time the view is created.
        mediaManager.init((AppCompatActivity) requireActivity());

    }

    /**
     * Adds the returned image to the category named by tipoImgTomar, in memory only; nothing
     * reaches the database until guardarImagenesDePruebas runs on save. For example, with
     * tipoImgTomar set to CARGA, an Imagen of type VM_C is built with name orden + " P", the file
     * path, state "temporal" and the date from FechaUtils.extraerFechaTomadaImagen, then appended
     * to imgCargasAdapter. A tipoImgTomar that matches no case adds nothing.
     */
    private void saveImage(Pair<File, File> resultMediaManager) {
        if(resultMediaManager!= null) {
            String absolutePath = null;
            File fileImg = null;

            if (resultMediaManager.getFirst() == null && resultMediaManager.getSecond() == null) {
                Toast.makeText(getContext(), "FIRST, SECOND ARE NULL.", Toast.LENGTH_SHORT).show();
                return;
            }else{
                // Prefers the first file and falls back to the second; the null check above
                // guarantees that one of the two is set.
                fileImg = resultMediaManager.getFirst() != null ? resultMediaManager.getFirst() : resultMediaManager.getSecond();
            }

            absolutePath = fileImg.getAbsolutePath();

            switch (tipoImgTomar) {
                case Imgs.CARGA:
                    Imagen imagenC = new Imagen(db, orden + " P", Imgs.CARGA, absolutePath, "",  "temporal", FechaUtils.extraerFechaTomadaImagen(absolutePath), "", orden);
                    imgCargasAdapter.agregarImagen(imagenC);
                    // Scrolls the horizontal list back to its start so that the updated list is
                    // shown from its first item.
                    recyclerImgCargas.smoothScrollToPosition(0);
                    // Hides the empty-state text once the category holds at least one image.
                    if (txtNoHayImgCargas.getVisibility() == View.VISIBLE) txtNoHayImgCargas.setVisibility(View.GONE);
                    // Asks the parent to bring the add button into view, so the section the user
                    // came from stays on screen after the camera or gallery returns.
                    btnAddImgCargas.getParent().requestChildFocus(btnAddImgCargas, btnAddImgCargas);
                    break;
                case Imgs.DOSIFICACION:
                    Imagen imagenD = new Imagen(db, orden + " P", Imgs.DOSIFICACION, absolutePath, "",  "temporal", FechaUtils.extraerFechaTomadaImagen(absolutePath), "", orden);
                    imgDosificacionAdapter.agregarImagen(imagenD);
                    recyclerImgDosificacion.smoothScrollToPosition(0);
                    if (txtNoHayImgDosificacion.getVisibility() == View.VISIBLE) txtNoHayImgDosificacion.setVisibility(View.GONE);
                    btnAddImgDosificacion.getParent().requestChildFocus(btnAddImgDosificacion, btnAddImgDosificacion);
                    break;
                case Imgs.PRUEBAS_FUNCIONAMIENTO:
                    Imagen imagenF = new Imagen(db, orden + " P", Imgs.PRUEBAS_FUNCIONAMIENTO, absolutePath, "",  "temporal", FechaUtils.extraerFechaTomadaImagen(absolutePath), "", orden);
                    imgPruebasFuncionamientoAdapter.agregarImagen(imagenF);
                    recyclerImgPruebasFuncionamiento.smoothScrollToPosition(0);
                    if (txtNoHayImgPruebasFuncionamiento.getVisibility() == View.VISIBLE) txtNoHayImgPruebasFuncionamiento.setVisibility(View.GONE);
                    btnAddImgPruebasFuncionamiento.getParent().requestChildFocus(btnAddImgPruebasFuncionamiento, btnAddImgPruebasFuncionamiento);
                    break;
                case Imgs.PRUEBAS_ALTAS:
                    Imagen imagenPA = new Imagen(db, orden + " P", Imgs.PRUEBAS_ALTAS, absolutePath, "",  "temporal", FechaUtils.extraerFechaTomadaImagen(absolutePath), "", orden);
                    imgPruebasAltasAdapter.agregarImagen(imagenPA);
                    recyclerImgPruebasAltas.smoothScrollToPosition(0);
                    if (txtNoHayImgPruebasAltas.getVisibility() == View.VISIBLE) txtNoHayImgPruebasAltas.setVisibility(View.GONE);
                    btnAddImgPruebasAltas.getParent().requestChildFocus(btnAddImgPruebasAltas, btnAddImgPruebasAltas);
                    break;
                case Imgs.PRUEBAS_BAJA:
                    Imagen imagenPB = new Imagen(db, orden + " P", Imgs.PRUEBAS_BAJA, absolutePath, "",  "temporal", FechaUtils.extraerFechaTomadaImagen(absolutePath), "", orden);
                    imgPruebasBajaAdapter.agregarImagen(imagenPB);
                    recyclerImgPruebasBaja.smoothScrollToPosition(0);
                    if (txtNoHayImgPruebasBaja.getVisibility() == View.VISIBLE) txtNoHayImgPruebasBaja.setVisibility(View.GONE);
                    btnAddImgPruebasBaja.getParent().requestChildFocus(btnAddImgPruebasBaja, btnAddImgPruebasBaja);
                    break;
            }
        }
    }

    /**
     * An empty public constructor lets the framework re-create the fragment; the data comes only
     * through getInstance's arguments.
     */
    public PruebasMedidorFragment() { }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, orden stays null, and every later query and file name is built from
        // that null.
        if (getArguments() != null) orden = getArguments().getString(Args.NUM_ORDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pruebas_medidor, container, false);
        // One database manager per view, shared by the loaders, saveImage's Imagen objects and
        // both save methods.
        db = new AppDatabaseManager(getContext());
        instanceMediaManager();

        // Binding must come first because both loaders below write into the adapters and views
        // created here. Data loading runs last so that its phase and technology step acts on
        // adapters that already hold their rows.
        enlazarXML(view);
        consultarAndSetearImgs();
        consultarAndLLenarDatos();

        return view;
    }

    /**
     * Binds every view and builds five horizontal image lists and four vertical test lists, each
     * with its own adapter. A RecyclerView needs its own LayoutManager, so each list gets a new
     * one.
     */
    private void enlazarXML(final View view) {
        edtCorrienteN = view.findViewById(R.id.edt_corriente_n);
        edtCorrienteFN = view.findViewById(R.id.edt_corriente_fn);
        edtVoltajeNT = view.findViewById(R.id.edt_voltaje_nt);
        edtVoltajeST = view.findViewById(R.id.edt_voltaje_st);
        edtVoltajeRT = view.findViewById(R.id.edt_voltaje_rt);

        contVoltRS = view.findViewById(R.id.cont_volt_rs);
        edtVoltajeRS = view.findViewById(R.id.edt_voltaje_rs);

        contVoltStAndRt = view.findViewById(R.id.cont_volt_st_y_rt);


        contGiroRozamiento = view.findViewById(R.id.cont_giro_rozamiento);

        contDosificacion = view.findViewById(R.id.cont_dosificacion);

        txtNoHayImgCargas = view.findViewById(R.id.txt_no_hay_imgs_cargas);
        recyclerImgCargas = view.findViewById(R.id.recycler_imgs_cargas);
        btnAddImgCargas = view.findViewById(R.id.btn_add_imgs_cargas);

        txtNoHayImgDosificacion = view.findViewById(R.id.txt_no_hay_imgs_dosificacion);
        recyclerImgDosificacion = view.findViewById(R.id.recycler_imgs_dosificacion);
        btnAddImgDosificacion = view.findViewById(R.id.btn_add_imgs_dosificacion);

        txtNoHayImgPruebasAltas = view.findViewById(R.id.txt_no_hay_imgs_prueba_alta);
        recyclerImgPruebasAltas = view.findViewById(R.id.recycler_imgs_prueba_alta);
        btnAddImgPruebasAltas = view.findViewById(R.id.btn_add_imgs_prueba_alta);

        txtNoHayImgPruebasBaja = view.findViewById(R.id.txt_no_hay_imgs_prueba_baja);
        recyclerImgPruebasBaja = view.findViewById(R.id.recycler_imgs_prueba_baja);
        btnAddImgPruebasBaja = view.findViewById(R.id.btn_add_imgs_prueba_baja);

        txtNoHayImgPruebasFuncionamiento = view.findViewById(R.id.txt_no_hay_imgs_prueba_funcionamiento);
        recyclerImgPruebasFuncionamiento = view.findViewById(R.id.recycler_imgs_prueba_funcionamiento);
        btnAddImgPruebasFuncionamiento = view.findViewById(R.id.btn_add_imgs_prueba_funcionamiento);

        // The local variable names do not all match the lists they end up on; the setLayoutManager
        // calls below decide which list gets which manager.
        LinearLayoutManager linearLayoutManagerPruebasAltas = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerPruebasBaja = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerPruebasTensiones = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerPruebasFuncionamiento = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerPruebasDosificacion = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerImgPruebasAltas.setLayoutManager(linearLayoutManagerPruebasAltas);
        recyclerImgPruebasBaja.setLayoutManager(linearLayoutManagerPruebasBaja);
        recyclerImgPruebasFuncionamiento.setLayoutManager(linearLayoutManagerPruebasTensiones);
        recyclerImgCargas.setLayoutManager(linearLayoutManagerPruebasFuncionamiento);
        recyclerImgDosificacion.setLayoutManager(linearLayoutManagerPruebasDosificacion);

        // Image adapters start empty and are filled by consultarAndSetearImgs right after binding.
        imgPruebasAltasAdapter = new ImagenesAdapter(getContext(), new ArrayList<>(), ImagenesAdapter.TIPO_HORIZONTAL);
        imgPruebasBajaAdapter = new ImagenesAdapter(getContext(), new ArrayList<>(), ImagenesAdapter.TIPO_HORIZONTAL);
        imgPruebasFuncionamientoAdapter = new ImagenesAdapter(getContext(), new ArrayList<>(), ImagenesAdapter.TIPO_HORIZONTAL);
        imgCargasAdapter = new ImagenesAdapter(getContext(), new ArrayList<>(), ImagenesAdapter.TIPO_HORIZONTAL);
        imgDosificacionAdapter = new ImagenesAdapter(getContext(), new ArrayList<>(), ImagenesAdapter.TIPO_HORIZONTAL);

        // The fragment implements these listener interfaces with empty bodies, so clicks and long
        // clicks on images have no effect.
        imgPruebasAltasAdapter.setListener(this);
        imgPruebasAltasAdapter.setLongClickListener(this);

        imgPruebasBajaAdapter.setListener(this);
        imgPruebasBajaAdapter.setLongClickListener(this);

        imgPruebasFuncionamientoAdapter.setListener(this);
        imgPruebasFuncionamientoAdapter.setLongClickListener(this);

        imgCargasAdapter.setListener(this);
        imgCargasAdapter.setLongClickListener(this);

        imgDosificacionAdapter.setListener(this);
        imgDosificacionAdapter.setLongClickListener(this);

        recyclerImgPruebasAltas.setAdapter(imgPruebasAltasAdapter);
        recyclerImgPruebasBaja.setAdapter(imgPruebasBajaAdapter);
        recyclerImgPruebasFuncionamiento.setAdapter(imgPruebasFuncionamientoAdapter);
        recyclerImgCargas.setAdapter(imgCargasAdapter);
        recyclerImgDosificacion.setAdapter(imgDosificacionAdapter);

        // All five add buttons share one listener, which tells them apart by view id.
        btnAddImgPruebasAltas.setOnClickListener(listenerClickAddImg);
        btnAddImgPruebasBaja.setOnClickListener(listenerClickAddImg);
        btnAddImgPruebasFuncionamiento.setOnClickListener(listenerClickAddImg);
        btnAddImgCargas.setOnClickListener(listenerClickAddImg);
        btnAddImgDosificacion.setOnClickListener(listenerClickAddImg);

        spnGiroPp = view.findViewById(R.id.spnGiroPp);
        spnRozamientoPp = view.findViewById(R.id.spnRozamientoPp);
        spnMedidorPp = view.findViewById(R.id.spnMedidorPp);
        spnConexionesPp = view.findViewById(R.id.spnConexionesPp);
        spnContinuidadPp = view.findViewById(R.id.spnContinuidadPp);
        spnPruebasPp = view.findViewById(R.id.spnPruebasPp);
        spnDisplayPp = view.findViewById(R.id.spnDisplayPp);
        spnEstadoIntegradorPp = view.findViewById(R.id.spnEstadoIntegradorPp);
        spnRequiereRevisionPp = view.findViewById(R.id.spnRequiereRevisionPp);
        btnGuardarPruebas = view.findViewById(R.id.btnGuardarPruebas);
        btnGuardarPruebas.setOnClickListener(this);

        recyclerViewPruebasPorAlta = view.findViewById(R.id.recycler_pruebas_alta);
        LinearLayoutManager linearLayoutManagerPA = new LinearLayoutManager(getContext());
        // Nested scrolling is turned off so that these vertical lists do not handle nested scroll
        // themselves and leave scrolling to their parent.
        recyclerViewPruebasPorAlta.setNestedScrollingEnabled(false);
        recyclerViewPruebasPorAlta.setLayoutManager(linearLayoutManagerPA);
        // Test adapters start empty; consultarAndLLenarDatos fills them with stored rows or
        // default rows.
        pruebaAltasAdapter = new PruebaRSTAdapter(new ArrayList<>());
        recyclerViewPruebasPorAlta.setAdapter(pruebaAltasAdapter);

        recyclerPruebasBaja = view.findViewById(R.id.recycler_pruebas_baja);
        LinearLayoutManager linearLayoutManagerPB = new LinearLayoutManager(getContext());
        recyclerPruebasBaja.setLayoutManager(linearLayoutManagerPB);
        recyclerPruebasBaja.setNestedScrollingEnabled(false);
        pruebasBajaAdapter = new PruebaRSTAdapter(new ArrayList<>());
        recyclerPruebasBaja.setAdapter(pruebasBajaAdapter);

        recyclerCargas = view.findViewById(R.id.recycler_cargas);
        LinearLayoutManager layoutCargas = new LinearLayoutManager(getContext());
        recyclerCargas.setLayoutManager(layoutCargas);
        recyclerCargas.setNestedScrollingEnabled(false);
        cargasAdapter = new PruebaRSTAdapter(new ArrayList<>());
        recyclerCargas.setAdapter(cargasAdapter);

        recyclerDosificaciones = view.findViewById(R.id.recycler_dosificacion);
        LinearLayoutManager layoutDosi = new LinearLayoutManager(getContext());
        recyclerDosificaciones.setLayoutManager(layoutDosi);
        recyclerDosificaciones.setNestedScrollingEnabled(false);
        dosificacionesAdapter = new PruebaRSTAdapter(new ArrayList<>());
        recyclerDosificaciones.setAdapter(dosificacionesAdapter);

    }

    /**
     * Builds a file name of the form "o-<orden>_VM_<TAG>_<n>", where n is the category's current
     * image count plus one. For example, orden "123" with two cargas images gives
     * "o-123_VM_CARGA_3". It also records the category in tipoImgTomar and then lets the user pick
     * camera or gallery. An unmatched id leaves the name as "o-123_VM_" and tipoImgTomar
     * unchanged.
     */
    private final View.OnClickListener listenerClickAddImg = v -> {
        String formatoNombre = "o-" + orden + "_VM_";
        final String nombreImg;

        switch (v.getId()) {
            case R.id.btn_add_imgs_prueba_alta:
                formatoNombre += "PALTA_" + (imgPruebasAltasAdapter.getItemCount() + 1);
                tipoImgTomar = Imgs.PRUEBAS_ALTAS;
                break;

            case R.id.btn_add_imgs_prueba_baja:
                formatoNombre += "PBAJA_" + (imgPruebasBajaAdapter.getItemCount() + 1);
                tipoImgTomar = Imgs.PRUEBAS_BAJA;
                break;

            case R.id.btn_add_imgs_prueba_funcionamiento:
                formatoNombre += "PFUNC_" + (imgPruebasFuncionamientoAdapter.getItemCount() + 1);
                tipoImgTomar = Imgs.PRUEBAS_FUNCIONAMIENTO;
                break;

            case R.id.btn_add_imgs_cargas:
                formatoNombre += "CARGA_" + (imgCargasAdapter.getItemCount() + 1);
                tipoImgTomar = Imgs.CARGA;
                break;

            case R.id.btn_add_imgs_dosificacion:
                formatoNombre += "DOSI_" + (imgDosificacionAdapter.getItemCount() + 1);
                tipoImgTomar = Imgs.DOSIFICACION;
                break;
        }

        nombreImg = formatoNombre;

        // Positive button goes to the camera and negative button to the gallery; in both cases the
        // result comes back through the callback set in instanceMediaManager.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog alertDialog = builder.setMessage("Elija de donde tomar la imagen")
                .setPositiveButton("CAMARA", (dialogInterface, i) -> {
                    // Any exception raised on the camera path is caught and shown as a short
                    // toast, and no image is added.
                    try {
                        List<String> originImg = new ArrayList<>();
                        originImg.add("CAMERA");
                        originImg.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                        String lat = getContext().getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL");
                        originImg.add("Lat: " + lat + " - Lng: " + getContext().getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));
                        // Uses the name built above; the image file itself arrives later through
                        // the media manager callback.
                        mediaManager.takePicture(nombreImg);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Inconveniente al tomar la foto", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("GALERIA", (dialogInterface, i) -> {
                    List<String> originImg = new ArrayList<>();
                    originImg.add("CAMERA");
                    originImg.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    String lat = getContext().getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", "NULL");
                    originImg.add("Lat: " + lat + " - Lng: " + getContext().getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lng", "NULL"));

                    // Android 13 (TIRAMISU, API 33) and later use getContentAPI33; older versions
                    // use getContent. The return keeps the two calls exclusive.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        mediaManager.getContentAPI33(nombreImg);
                        return;
                    }
                    mediaManager.getContent(nombreImg);
                })
                .create();

        alertDialog.show();
    };

    /**
     * These three handlers exist only because the adapter listener interfaces require them; they
     * do nothing.
     */
    @Override
    public void longClickImg(Imagen imagen, int posicion) {}

    @Override
    public void clickImg(Imagen imagen, int posicion) { }

    @Override
    public void clickAddImgBorrada(Imagen imagenBorrada, int posicion) { }

    /**
     * Saving runs validation first and writes nothing if validation fails. Images are written
     * before the tests, and the host listener, if one is set, is then called with 3.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnGuardarPruebas:
                if(validarPruebas()){
                    guardarImagenesDePruebas();
                    guardarPruebas();
                    if(onClickGuardarPruebasFragment!=null){
                        onClickGuardarPruebasFragment.onFragmentClickGuardar(3);
                    }

                }
                break;
        }
    }

    /**
     * Fills the screen from the database for orden. Stored test rows replace the defaults, and any
     * empty group is seeded with default rows whose ids go to the PruebasRST constructors. The
     * spinners are restored from principal_pruebas_baja, and the phase and technology come last
     * from Principal3.
     */
    private void consultarAndLLenarDatos() {

        PrincipalPruebasMec principalPruebasMec = db.consultarPrincipalPruebasMec(orden);
        // When no PrincipalPruebasMec row exists, the text fields keep their layout contents.
        if (principalPruebasMec != null) {
            edtCorrienteN.setText(principalPruebasMec.getCn());
            edtCorrienteFN.setText(principalPruebasMec.getCfn());
            edtVoltajeNT.setText(principalPruebasMec.getVnt());
            edtVoltajeST.setText(principalPruebasMec.getVst());
            edtVoltajeRT.setText(principalPruebasMec.getVrt());
            edtVoltajeRS.setText(principalPruebasMec.getVrs());
        }


        ArrayList<PruebasRST> pruebasCargas = db.consultarPruebasCargas(orden);
        // Seeds three default cargas rows, with ids 1, 2 and 3, when none are stored.
        if(pruebasCargas.isEmpty()){
            pruebasCargas.add(new PruebasRST(1));
            pruebasCargas.add(new PruebasRST(2));
            pruebasCargas.add(new PruebasRST(3));
        }
        cargasAdapter.setPruebas(pruebasCargas);


        ArrayList<PruebasRST> pruebasAlta = db.consultarPruebasPorAlta(orden);
        // Seeds four alta rows. guardarPruebas reads index 0, index 1 and index 2 by position and
        // copies index 3 (id 26 here) into id 27, so this order must be kept.
        if(pruebasAlta.isEmpty()){
            pruebasAlta.add(new PruebasRST(4));
            pruebasAlta.add(new PruebasRST(6));
            // Uses the four-argument constructor with flags true, false, false instead of the
            // id-only constructor used by the rows around it.
            pruebasAlta.add(new PruebasRST(11, true, false, false));
            pruebasAlta.add(new PruebasRST(26));
        }
        pruebaAltasAdapter.setPruebas(pruebasAlta);


        ArrayList<PruebasRST> pruebasBaja = db.consultarPruebasBaja(orden);
        // Seeds three baja rows. guardarPruebas reads index 0 and index 1 and copies index 2 (id
        // 28 here) into id 29.
        if(pruebasBaja.isEmpty()){
            pruebasBaja.add(new PruebasRST(13));
            pruebasBaja.add(new PruebasRST(14));
            pruebasBaja.add(new PruebasRST(28));
        }
        pruebasBajaAdapter.setPruebas(pruebasBaja);

        ArrayList<PruebasRST> pruebaDosificacion = db.consultarPruebasDosificacion(orden);
        if(pruebaDosificacion.isEmpty()){
            // Seeds five dosificación rows; guardarPruebas copies index 4 (id 24 here) into id 25.
            pruebaDosificacion.add(new PruebasRST(19, true, false, false));
            pruebaDosificacion.add(new PruebasRST(20, true, false, false));
            PruebasRST prueba21 = new PruebasRST(21, true, false, false);
            // Only rows 21 and 22 get a maximum length of 9 for their R field.
            prueba21.setMaxLengthR(9);
            pruebaDosificacion.add(prueba21);
            PruebasRST prueba22 = new PruebasRST(22, true, false, false);
            prueba22.setMaxLengthR(9);
            pruebaDosificacion.add(prueba22);
            pruebaDosificacion.add(new PruebasRST(24, true, false, false));
        }
        dosificacionesAdapter.setPruebas(pruebaDosificacion);

        // Reads back the values guardarPruebas stored as position minus one. Column freno feeds
        // spnMedidorPp, puentes feeds spnPruebasPp and revision_lab feeds spnRequiereRevisionPp.
        // For example, a stored 2 selects position 3, and a stored -1 selects position 0.
        Cursor c =  db.realizarQuery("SELECT * FROM principal_pruebas_baja WHERE ca_orden = ? ", new String[]{orden});

        if(c.moveToFirst()){
            // The Range lint warning is suppressed because getColumnIndex may return -1 when a
            // column is missing, and that index goes straight into getInt.
            @SuppressLint("Range") int giro = c.getInt(c.getColumnIndex("giro"));
            @SuppressLint("Range") int rozamiento = c.getInt(c.getColumnIndex("rozamiento"));
            @SuppressLint("Range") int medidor = c.getInt(c.getColumnIndex("freno"));
            @SuppressLint("Range") int conexiones = c.getInt(c.getColumnIndex("conexiones"));
            @SuppressLint("Range") int continuidad = c.getInt(c.getColumnIndex("continuidad"));
            @SuppressLint("Range") int prueba = c.getInt(c.getColumnIndex("puentes"));
            @SuppressLint("Range") int display = c.getInt(c.getColumnIndex("display"));
            @SuppressLint("Range") int integrador = c.getInt(c.getColumnIndex("integrador"));
            @SuppressLint("Range") int requiereRevision = c.getInt(c.getColumnIndex("revision_lab"));

            // La posición 0 de cada spinner es la opción vacía
            spnGiroPp.setSelection(giro + 1);
            spnRozamientoPp.setSelection(rozamiento + 1);
            spnMedidorPp.setSelection(medidor + 1);
            spnConexionesPp.setSelection(conexiones + 1);
            spnContinuidadPp.setSelection(continuidad + 1);
            spnPruebasPp.setSelection(prueba + 1);
            spnDisplayPp.setSelection(display + 1);
            spnEstadoIntegradorPp.setSelection(integrador + 1);
            spnRequiereRevisionPp.setSelection(requiereRevision + 1);
        }
        // The cursor is closed whether or not a row was found.
        c.close();

        // The result is used without a null check, so a Principal3 row must exist for orden before
        // this view is created. Phases are applied before technology, and both run after the
        // adapters hold their rows, so cambiarFaseEnTodos reaches every loaded row.
        Principal3 mPrincipal = db.consultarPrincipal3(orden);
        setSpnNumFasePosicion(mPrincipal.getNumFases());
        setSpnTecnologiasPosicion(mPrincipal.getTecnologia());

    }

    /**
     * Called by DatosDelMedidorFragment when its phase spinner changes. It touches bound views, so
     * it must only arrive after onCreateView has run.
     */
    @Override
    public void onChangeSpnNumFases(int posicionNumFases) {
        setSpnNumFasePosicion(posicionNumFases);
    }

    /**
     * Called by DatosDelMedidorFragment when its technology spinner changes; it reapplies
     * container visibility and the validation shortcut.
     */
    @Override
    public void onChangeSpnTecnologia(int posicionSpnTecnologias) {
        setSpnTecnologiasPosicion(posicionSpnTecnologias);
    }

    /**
     * Loads each category's images by order number and paso value. The empty-state text is only
     * ever hidden here, so an empty category keeps it as the layout defines it.
     */
    private void consultarAndSetearImgs(){
        ArrayList<Imagen> imagenesCargas = db.getImagenes("num_orden = ? AND paso = ?", new String[]{orden, Imgs.CARGA});
        imgCargasAdapter.setImagenes(imagenesCargas);
        if (!imagenesCargas.isEmpty()) txtNoHayImgCargas.setVisibility(View.GONE);

        ArrayList<Imagen> imagenesPruebasAlta = db.getImagenes("num_orden = ? AND paso = ?", new String[]{orden, Imgs.PRUEBAS_ALTAS});
        imgPruebasAltasAdapter.setImagenes(imagenesPruebasAlta);
        if (!imagenesPruebasAlta.isEmpty()) txtNoHayImgPruebasAltas.setVisibility(View.GONE);

        ArrayList<Imagen> imagenesPruebasBaja = db.getImagenes("num_orden = ? AND paso = ?", new String[]{orden, Imgs.PRUEBAS_BAJA});
        imgPruebasBajaAdapter.setImagenes(imagenesPruebasBaja);
        if (!imagenesPruebasBaja.isEmpty()) txtNoHayImgPruebasBaja.setVisibility(View.GONE);

        ArrayList<Imagen> imagenesFuncionamiento = db.getImagenes("num_orden = ? AND paso = ?", new String[]{orden, Imgs.PRUEBAS_FUNCIONAMIENTO});
        imgPruebasFuncionamientoAdapter.setImagenes(imagenesFuncionamiento);
        if (!imagenesFuncionamiento.isEmpty()) txtNoHayImgPruebasFuncionamiento.setVisibility(View.GONE);

        ArrayList<Imagen> imagenesDosificacion = db.getImagenes("num_orden = ? AND paso = ?", new String[]{orden, Imgs.DOSIFICACION});
        imgDosificacionAdapter.setImagenes(imagenesDosificacion);
        if (!imagenesDosificacion.isEmpty()) txtNoHayImgDosificacion.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing either a field error with
     * focus or a toast. Technology positions 2 and 4 skip every check. Fields and groups inside
     * hidden containers are skipped, so visibility set by the two spinner setters decides what is
     * required.
     */
    public boolean validarPruebas(){
        if(tipoRevisionPosicion == 2 || tipoRevisionPosicion == 4){
            return true;
        }
        // Text is trimmed, so a field holding only spaces counts as empty.
        if(edtCorrienteN.getText().toString().trim().isEmpty()){
            edtCorrienteN.setError(getString(R.string.campo_obligatorio));
            edtCorrienteN.requestFocus();
            return false;
        }else if(edtCorrienteFN.getText().toString().trim().isEmpty()){
            edtCorrienteFN.setError(getString(R.string.campo_obligatorio));
            edtCorrienteFN.requestFocus();
            return false;
        }else if(edtVoltajeNT.getText().toString().trim().isEmpty()){
            edtVoltajeNT.setError(getString(R.string.campo_obligatorio));
            edtVoltajeNT.requestFocus();
            return false;
        }else if(contVoltRS.getVisibility() == View.VISIBLE && edtVoltajeRS.getText().toString().trim().isEmpty()){
            edtVoltajeRS.setError(getString(R.string.campo_obligatorio));
            edtVoltajeRS.requestFocus();
            return false;
        }else if(contVoltStAndRt.getVisibility() == View.VISIBLE && edtVoltajeST.getText().toString().trim().isEmpty()){
            edtVoltajeST.setError(getString(R.string.campo_obligatorio));
            edtVoltajeST.requestFocus();
            return false;
        }else if(contVoltStAndRt.getVisibility() == View.VISIBLE && edtVoltajeRT.getText().toString().trim().isEmpty()){
            edtVoltajeRT.setError(getString(R.string.campo_obligatorio));
            edtVoltajeRT.requestFocus();
            return false;
        }


        // getCampoFaltantePorLlenar returns null when every field in the group is filled, and
        // otherwise returns the name that goes into the toast.
        String campoVacioC = cargasAdapter.getCampoFaltantePorLlenar();
        if (campoVacioC != null) {
            Toast.makeText(getContext(), "Falta llenar el campo " + campoVacioC + " en las cargas", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (imgCargasAdapter.getItemCount() == 0){
            Toast.makeText(getContext(), "Debe tomar al menos una imagen de las cargas", Toast.LENGTH_SHORT).show();
            return false;
        }

        String campoVacioPA = pruebaAltasAdapter.getCampoFaltantePorLlenar();
        if (campoVacioPA != null) {
            Toast.makeText(getContext(), "Falta llenar el campo " + campoVacioPA + " en las pruebas por alta", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (imgPruebasAltasAdapter.getItemCount() == 0){
            Toast.makeText(getContext(), "Debe tomar al menos una imagen de pruebas por alta", Toast.LENGTH_SHORT).show();
            return false;
        }

        String campoVacioPB = pruebasBajaAdapter.getCampoFaltantePorLlenar();
        if (campoVacioPB != null) {
            Toast.makeText(getContext(), "Falta llenar el campo " + campoVacioPB + " en las pruebas por baja", Toast.LENGTH_SHORT).show();
            return false;
        }

        // setSpnTecnologiasPosicion makes this container visible for positions 2 and 3, hides it
        // for 1 and leaves it in its layout state for 0. Because position 2 already returned true
        // above, these checks run in practice only at position 3 or when the layout shows the
        // container.
        if (contGiroRozamiento.getVisibility() == View.VISIBLE){
            if (spnGiroPp.getSelectedItemPosition() == 0){
                Toast.makeText(getContext(), "Seleccione el giro", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (spnRozamientoPp.getSelectedItemPosition() == 0){
                Toast.makeText(getContext(), "Seleccione si hay rozamiento", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (spnMedidorPp.getSelectedItemPosition() == 0){
                Toast.makeText(getContext(), "Seleccione si se frena el medidor", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (imgPruebasBajaAdapter.getItemCount() == 0){
            Toast.makeText(getContext(), "Debe tomar al menos una imagen de pruebas por baja", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Dosificación rows and images are required only while contDosificacion is visible, and
        // guardarImagenesDePruebas and guardarPruebas write them under the same condition.
        if(contDosificacion.getVisibility() == View.VISIBLE){
            String campoVacioD = dosificacionesAdapter.getCampoFaltantePorLlenar();
            if (campoVacioD != null) {
                Toast.makeText(getContext(), "Falta llenar el campo " + campoVacioD + " en las pruebas de dosificación", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (imgDosificacionAdapter.getItemCount() == 0){
                Toast.makeText(getContext(), "Debe tomar al menos una imagen de dosificación", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Each spinner must leave position 0, the empty choice, before saving is allowed.
        if(spnConexionesPp.getSelectedItemPosition() == 0){
            Toast.makeText(getContext(), "Selecciones las conexiones", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(spnContinuidadPp.getSelectedItemPosition() == 0){
            Toast.makeText(getContext(), "Selecciones la continuidad", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(spnPruebasPp.getSelectedItemPosition() == 0){
            Toast.makeText(getContext(), "Selecciones las pruebas puentes", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(spnDisplayPp.getSelectedItemPosition() == 0){
            Toast.makeText(getContext(), "Selecciones el display", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(spnConexionesPp.getSelectedItemPosition() == 0){
            Toast.makeText(getContext(), "Selecciones las conexiones", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(spnEstadoIntegradorPp.getSelectedItemPosition() == 0){
            Toast.makeText(getContext(), "Selecciones el estado del integrador", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(spnRequiereRevisionPp.getSelectedItemPosition() == 0){
            Toast.makeText(getContext(), "Selecciones si requiere revisión de laboratorio", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (imgPruebasFuncionamientoAdapter.getItemCount() == 0){
            Toast.makeText(getContext(), "Debe tomar al menos una imagen de pruebas de funcionamiento", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Deletes every stored image of the five categories for orden, then inserts whatever the
     * adapters currently hold, so the database ends up matching the screen. Dosificación images
     * are reinserted only when contDosificacion is visible, so while it is hidden the delete
     * removes them and nothing puts them back.
     */
    private void guardarImagenesDePruebas(){
        db.ejecutarSQL("DELETE FROM imagenes " +
                " WHERE num_orden = ? " +
                " AND (" +
                "        paso = ?" +
                "        OR paso = ?" +
                "        OR paso = ?" +
                "        OR paso = ?" +
                "        OR paso = ?" +
                "      )", new String[]{orden, Imgs.PRUEBAS_ALTAS, Imgs.PRUEBAS_BAJA, Imgs.CARGA, Imgs.PRUEBAS_FUNCIONAMIENTO, Imgs.DOSIFICACION});

        for (Imagen im : imgPruebasAltasAdapter.getImagenes()) im.insert();
        for (Imagen im : imgPruebasBajaAdapter.getImagenes()) im.insert();
        for (Imagen im : imgPruebasFuncionamientoAdapter.getImagenes()) im.insert();
        for (Imagen im : imgCargasAdapter.getImagenes()) im.insert();
        if (contDosificacion.getVisibility() == View.VISIBLE){
            for (Imagen im : imgDosificacionAdapter.getImagenes()) im.insert();
        }
    }

    /**
     * Replaces the order's stored tests. It deletes both principal rows by the trimmed order and
     * inserts one alta row and one baja row. It then rewrites the PrincipalPruebasMec data and
     * calls insertarPruebas for cargas, alta, baja and, when visible, dosificación, all with the
     * current phase position. validarPruebas must have run first.
     */
    private void guardarPruebas(){
        db.ejecutarSQL("DELETE FROM principal_pruebas_alta WHERE ca_orden=?", new String[]{orden.trim()});
        db.ejecutarSQL("DELETE FROM principal_pruebas_baja WHERE ca_orden=?", new String[]{orden.trim()});

        ArrayList<PruebasRST> pruebasAltas = pruebaAltasAdapter.getPruebas();
        // 25 columns and 25 values. Row 0's R, S and T go to voltaje_fn, row 2's go to voltaje_nt,
        // and row 1's go to cte_fase; the other columns are left null.
        db.ejecutarSQL("INSERT INTO principal_pruebas_alta (ca_orden, voltaje_fn_r, voltaje_ff_r, voltaje_nt_r, cte_fase_r, cte_fn_r, tiempo_r, vueltas_r, factor_r," +
                        " voltaje_fn_s, voltaje_ff_s, voltaje_nt_s, cte_fase_s, cte_fn_s, tiempo_s, vueltas_s, factor_s," +
                        " voltaje_fn_t, voltaje_ff_t, voltaje_nt_t, cte_fase_t, cte_fn_t, tiempo_t, vueltas_t, factor_t)" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new String[]{orden.trim(), pruebasAltas.get(0).getValorEdtR(), null, pruebasAltas.get(2).getValorEdtR(), pruebasAltas.get(1).getValorEdtR(), null, null, null, null,
                        pruebasAltas.get(0).getValorEdtS(), null, pruebasAltas.get(2).getValorEdtS(), pruebasAltas.get(1).getValorEdtS(), null, null, null, null,
                        pruebasAltas.get(0).getValorEdtT(), null, pruebasAltas.get(2).getValorEdtT(), pruebasAltas.get(1).getValorEdtT(), null, null, null, null});

        // Each spinner is stored as position minus one, with position 0 stored as -1. For example,
        // position 3 is stored as "2", and consultarAndLLenarDatos adds one back.
        String giro, rozamiento, medidor, conexiones, continuidad, prueba, display, integrador, requiereRevision;

        if(spnGiroPp.getSelectedItemPosition() > 0) {
            giro = spnGiroPp.getSelectedItemPosition() - 1 + "";
        }else{
            giro = "-1";
        }
        if(spnRozamientoPp.getSelectedItemPosition() > 0) {
            rozamiento = spnRozamientoPp.getSelectedItemPosition() - 1 + "";
        }else{
            rozamiento = "-1";
        }
        if(spnMedidorPp.getSelectedItemPosition() > 0) {
            medidor = spnMedidorPp.getSelectedItemPosition() - 1 + "";
        }else{
            medidor = "-1";
        }
        if(spnConexionesPp.getSelectedItemPosition() > 0) {
            conexiones = spnConexionesPp.getSelectedItemPosition() - 1 + "";
        }else{
            conexiones = "-1";
        }
        if(spnContinuidadPp.getSelectedItemPosition() > 0) {
            continuidad = spnContinuidadPp.getSelectedItemPosition() - 1 + "";
        }else{
            continuidad = "-1";
        }
        if(spnPruebasPp.getSelectedItemPosition() > 0) {
            prueba = spnPruebasPp.getSelectedItemPosition() - 1 + "";
        }else{
            prueba = "-1";
        }
        if(spnDisplayPp.getSelectedItemPosition() > 0) {
            display = spnDisplayPp.getSelectedItemPosition() - 1 + "";
        }else{
            display = "-1";
        }
        if(spnEstadoIntegradorPp.getSelectedItemPosition() > 0) {
            integrador = spnEstadoIntegradorPp.getSelectedItemPosition() - 1 + "";
        }else{
            integrador = "-1";
        }
        if(spnRequiereRevisionPp.getSelectedItemPosition() > 0) {
            requiereRevision = spnRequiereRevisionPp.getSelectedItemPosition() - 1 + "";
        }else{
            requiereRevision = "-1";
        }

        // Only the R value of baja rows 0 and 1 is written here, as voltaje and corriente. The
        // spinner values take the matching columns, and the remaining columns are null.
        db.ejecutarSQL("INSERT INTO principal_pruebas_baja (ca_orden, voltaje, corriente, tiempo, vueltas, giro, rozamiento, freno, conexiones, continuidad," +
                        " puentes, display, integrador, revision_lab, factor) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new String[]{orden.trim(), pruebasBajaAdapter.getPruebas().get(0).getValorEdtR(), pruebasBajaAdapter.getPruebas().get(1).getValorEdtR(), null, null, giro, rozamiento, medidor, conexiones, continuidad,
                        prueba, display, integrador, requiereRevision, null});




        // Fields in hidden containers are saved as empty strings instead of whatever text they
        // still hold.
        PrincipalPruebasMec princi = new PrincipalPruebasMec();
        princi.setCn(edtCorrienteN.getText().toString().trim());
        princi.setCfn(edtCorrienteFN.getText().toString().trim());
        princi.setVnt(edtVoltajeNT.getText().toString().trim());
        princi.setVrs(contVoltRS.getVisibility() == View.VISIBLE ? edtVoltajeRS.getText().toString().trim() : "");
        princi.setVst(contVoltStAndRt.getVisibility() == View.VISIBLE ? edtVoltajeST.getText().toString().trim() : "");
        princi.setVrt(contVoltStAndRt.getVisibility() == View.VISIBLE ? edtVoltajeRT.getText().toString().trim() : "");

        // Clears the order's rows before inserting, so saving twice does not duplicate them.
        db.limpiarPruebasMec(orden);
        db.insertarPruebasMec(princi, orden);

        db.limpiarPruebas(orden);
        // The order's test rows are cleared once here, before any of the insertarPruebas calls
        // below.
        db.insertarPruebas(cargasAdapter.getPruebas(),orden,spnNumFasesPosicion);

        // Se duplica el último campo de cada grupo con otro id
        ArrayList<PruebasRST> clonarpruebasAltas = pruebaAltasAdapter.clonarPruebas();
        // The row is copied with clonar before its id changes to 27, and the copy is appended to
        // the list from clonarPruebas, which is the list inserted below.
        PruebasRST tecnologiaCampo = clonarpruebasAltas.get(3).clonar();
        tecnologiaCampo.setId(27);
        clonarpruebasAltas.add(tecnologiaCampo);

        ArrayList<PruebasRST> clonarPruebasBaja = pruebasBajaAdapter.clonarPruebas();
        // Copies baja row index 2 into a new row with id 29.
        PruebasRST estadoIntegradorCampo = clonarPruebasBaja.get(2).clonar();
        estadoIntegradorCampo.setId(29);
        clonarPruebasBaja.add(estadoIntegradorCampo);

        ArrayList<PruebasRST> clonarPruebasDosificacion = dosificacionesAdapter.clonarPruebas();
        // Copies dosificación row index 4 into a new row with id 25; the list is built even when
        // it is not inserted.
        PruebasRST tecnologiaCampoDosificacion = clonarPruebasDosificacion.get(4).clonar();
        tecnologiaCampoDosificacion.setId(25);
        clonarPruebasDosificacion.add(tecnologiaCampoDosificacion);

        db.insertarPruebas(clonarpruebasAltas, orden, spnNumFasesPosicion);
        db.insertarPruebas(clonarPruebasBaja,orden, spnNumFasesPosicion);

        // Dosificación rows are written only while contDosificacion is visible, matching the image
        // save and validation.
        if(contDosificacion.getVisibility() == View.VISIBLE){
            db.insertarPruebas(clonarPruebasDosificacion, orden, spnNumFasesPosicion);
        }
    }

    /**
     * Stores the phase position and maps it to voltage visibility and the adapters' phase. 1 hides
     * both voltage containers, 2 shows only RS and 3 shows both. 0, or any value outside 1 to 3,
     * leaves visibility unchanged and leaves the adapters alone. For example, 2 shows RS, hides ST
     * and RT, and sets phase 2 on all four test adapters.
     */
    public void setSpnNumFasePosicion(int spnNumFasesPosicion) {
        this.spnNumFasesPosicion = spnNumFasesPosicion;

        int tipoCampo = 0;
        switch (spnNumFasesPosicion) {
            case 0:
                tipoCampo = 0;
            break;
            case 1:
                tipoCampo = 1;
                contVoltRS.setVisibility(View.GONE);
                contVoltStAndRt.setVisibility(View.GONE);
                break;
            case 2:
                tipoCampo = 2;
                contVoltRS.setVisibility(View.VISIBLE);
                contVoltStAndRt.setVisibility(View.GONE);
                break;
            case 3:
                tipoCampo = 3;
                contVoltRS.setVisibility(View.VISIBLE);
                contVoltStAndRt.setVisibility(View.VISIBLE);
                break;
        }

        if (tipoCampo > 0){
            cargasAdapter.cambiarFaseEnTodos(tipoCampo);
            pruebaAltasAdapter.cambiarFaseEnTodos(tipoCampo);
            pruebasBajaAdapter.cambiarFaseEnTodos(tipoCampo);
            dosificacionesAdapter.cambiarFaseEnTodos(tipoCampo);
        }
    }

    /**
     * Stores the technology position used by validarPruebas and sets two containers. 1 hides
     * dosificación and giro/rozamiento, 2 and 3 show both, and 0 or any other value leaves them as
     * they are.
     */
    public void setSpnTecnologiasPosicion(int spnTecnologiasPosicion) {
        this.tipoRevisionPosicion = spnTecnologiasPosicion;

        switch (spnTecnologiasPosicion) {
            case 0:break;
            case 1:
                contDosificacion.setVisibility(View.GONE);
                contGiroRozamiento.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                contDosificacion.setVisibility(View.VISIBLE);
                contGiroRozamiento.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Registers the host callback. If none is registered, saving still writes to the database but
     * notifies no one.
     */
    public void setonClickGuardarPruebasFragment(TabsPruebasFragment.OnClickGuardarPruebasFragment onClickGuardarPruebasFragment) {
        this.onClickGuardarPruebasFragment = onClickGuardarPruebasFragment;
    }
}
