/*
 * Robolectric tests of MainActivity: three of them log in through LoginActivity and run the sync
 * service by hand, then build MainActivity from the intent the login started, and the tutorial
 * test builds it on a session and answers it sets up itself. The tests check the order tabs, the
 * daily questionnaire and its upload, the tutorial and the side menu. The RuleChain puts
 * BaseDeDatosNueva outside ServidorSustituto, so the database rule starts first and ends last
 * around each test. The esperar helper idles the main looper and polls until work from other
 * threads shows up, and iniciadas drains the queue of started screens, so each call sees only
 * screens started since the previous one.
 */
package sas.sipremcol.co.mar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import androidx.viewpager.widget.ViewPager;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.activities.login.LoginActivity;
import sas.sipremcol.co.mar.adapters.TextWithIDAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.services.intent.SendImagesIntentService;
import sas.sipremcol.co.mar.services.intent.SyncDatosLoginIntentService;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import sas.sipremcol.co.utils.media.utils.FileHelpers;

/** The main screen after a login from the launcher, and the daily safety questionnaire it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The login user; it also appears in the saved photo's name prefix, in the database lookups,
     * in the uploaded answers and in the name of the sent database file.
     */
    private static final String USUARIO = "1045123456";

    /**
     * Kept as a field as well as a rule, so tests can read what it received (getRecibidos) and
     * open a session on it.
     */
    private final ServidorSustituto servidor = new ServidorSustituto();

    /**
     * outerRule/around order: BaseDeDatosNueva wraps servidor, so its setup runs before the
     * server's and its teardown after it.
     */
    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    private Application app;
    private AppDatabaseManager db;

    @Before
    public void iniciar() {
        app = RuntimeEnvironment.getApplication();
        // A new AppDatabaseManager per test, built on the application context, used to set order
        // states and read back what the screens saved.
        db = new AppDatabaseManager(app);
        // Both steps run before any activity is built, so screens that need GPS or network find
        // them available from their first lifecycle call.
        ServidorSustituto.permitirYEncenderGps();
        ServidorSustituto.conectarRed();
    }

    @After
    public void detener() {
        // The camera's FileProvider keeps the roots it resolved (this test's storage) in a static cache.
        try {
            // sCache is a private static field, so it is reached by reflection, and get(null)
            // reads the static value; without clearing it, the next test would resolve camera uris
            // against the roots cached for this test's storage.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of leaving the cache in
            // place.
            throw new AssertionError(e);
        }
    }

    /**
     * Polls up to 400 times, each time idling the main looper and then sleeping 25 ms, so it gives
     * up after about 10 s plus idle time. It returns the first value that is neither null nor
     * Boolean.FALSE, so a Boolean condition such as getChildCount() == 20 returns TRUE once it
     * holds. On timeout it returns null, which is why callers wrap it in assertNotNull or
     * dereference the result.
     */
    private static <T> T esperar(Supplier<T> valor) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = valor.get();
            // Boolean.FALSE.equals is false for non-Boolean values, so any non-null intent or
            // string counts as ready.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(25);
        }
        return null;
    }

    /** Login from the launcher and the first sync, as LoginActivityTest; returns the intent of the main screen. */
    private Intent ingresar() throws Exception {
        // The launcher intent makes LoginActivity start as it would from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        org.robolectric.android.controller.ActivityController<LoginActivity> controlador =
                Robolectric.buildActivity(LoginActivity.class, launch).setup();
        LoginActivity login = controlador.get();
        ((EditText) login.findViewById(R.id.edit_text_company)).setText("SERV");
        ((EditText) login.findViewById(R.id.edit_text_user)).setText(USUARIO);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("clave123");
        // Calls the login button's click handler directly with no view.
        login.actionClickLogin(null);
        // Robolectric records started services without running them, so the test waits for the
        // sync intent and then runs handleIntent itself on this thread.
        Intent sync = esperar(() -> shadowOf(app).getNextStartedService());
        Robolectric.buildIntentService(SyncDatosLoginIntentService.class, sync).create().handleIntent();
        Intent main = esperar(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Destroying the finished login takes its receivers down, which the last test relies on
        // when the image upload ends with ACCION_FIN_EXITOSO_SYNC.
        controlador.pause().stop().destroy(); // as the system ends a finished screen
        return main;
    }

    /** The screens MainActivity started on its own (questionnaire, tutorial), by class name. */
    private static List<String> iniciadas(Activity activity) {
        List<String> nombres = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue. An
        // intent with no component, such as the camera, is listed by its action.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            nombres.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return nombres;
    }

    /** The order numbers listed in each tab, in tab order. */
    private static List<List<String>> pestanas(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.pager);
        // Raising the offscreen limit to the page count makes the pager build every page, so each
        // tab's ListView becomes a child of the pager after the idle.
        pager.setOffscreenPageLimit(pager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        List<ListView> listas = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView) listas.add((ListView) pager.getChildAt(i));
        }
        // Pager children are not kept in tab order, but pages are laid out left to right, so
        // sorting by getLeft gives tab order.
        listas.sort((a, b) -> Integer.compare(a.getLeft(), b.getLeft()));
        List<List<String>> ids = new ArrayList<>();
        for (ListView lista : listas) {
            List<String> enLista = new ArrayList<>();
            TextWithIDAdapter adapter = (TextWithIDAdapter) lista.getAdapter();
            // Each item's getId is the order number shown in the row.
            for (int i = 0; i < adapter.getCount(); i++) enLista.add(adapter.getItem(i).getId());
            ids.add(enLista);
        }
        return ids;
    }

    @Test
    public void laPantallaPrincipalListaLasOrdenesPorEstadoYAbreLaTocada() throws Exception {
        Intent intentMain = ingresar();
        // States are changed before MainActivity is built so that its first load already sorts the
        // orders into tabs.
        db.cambiaEstadoOrden("7401002", 3);
        db.cambiaEstadoOrden("7401003", 10);
        db.cambiaEstadoOrden("7401004", 4);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intentMain).setup().get();
        // The fresh database has no answers for today, so the main screen starts the questionnaire
        // on its own.
        assertTrue(iniciadas(main).contains(CuestionarioInicialActivity.class.getName()));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DIALOG_WHATS_NEW"));
        // Exactly one job is pending in the JobScheduler once the main screen is set up.
        assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());

        List<List<String>> tabs = pestanas(main);
        assertEquals(4, tabs.size());
        // Tab 0 lists 7401001, 7401005 and 7401004 (state 4) in that order. 7401002 (state 3) and
        // 7401003 (state 10) each sit alone in tabs 1 and 2, and tab 3 holds two orders.
        assertEquals(List.of("7401001", "7401005", "7401004"), tabs.get(0));
        assertEquals(List.of("7401002"), tabs.get(1));
        assertEquals(List.of("7401003"), tabs.get(2));
        assertEquals(2, tabs.get(3).size());

        // an order sent in the background moves to the executed tab on the broadcast
        db.cambiaEstadoOrden("7401001", 5);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app)
                .sendBroadcast(new Intent(Constantes.ACCION_ACTUALIZAR_LISTA_ORDENES));
        assertEquals(List.of("7401002", "7401001"), pestanas(main).get(1));

        // tapping the committed order in the first tab opens it
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        ListView pendientes = null;
        ViewPager pager = main.findViewById(R.id.pager);
        // The page whose left edge is 0 is the first tab, as pages are laid out left to right.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) pendientes = (ListView) pager.getChildAt(i);
        }
        View fila = pendientes.getAdapter().getView(1, null, pendientes);
        pendientes.performItemClick(fila, 1, 1);
        Intent abierta = shadowOf(main).getNextStartedActivity();
        assertEquals(VerOrdenMovilActivity.class.getName(), abierta.getComponent().getClassName());
        // The chosen order number is stored through ManagerOrden before VerOrdenMovilActivity
        // opens.
        assertEquals("7401004", ManagerOrden.getOrden(app));
        Activity verOrden = Robolectric.buildActivity(VerOrdenMovilActivity.class, abierta).setup().get();
        // The detail screen stays open, so it found the stored order.
        assertFalse(verOrden.isFinishing());
    }

    @Test
    public void elCuestionarioGuardaLasRespuestasDeHoyYElServidorLasRecibe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ingresar()).setup().get();
        Intent cuestionarioIntent = null;
        // Keeps the last questionnaire intent and drops any other started screens.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(CuestionarioInicialActivity.class.getName())) cuestionarioIntent = i;
        }
        assertNotNull("without today's answers the main screen opens the questionnaire", cuestionarioIntent);

        ActivityController<CuestionarioInicialActivity> controlador = Robolectric.buildActivity(CuestionarioInicialActivity.class,
                cuestionarioIntent).setup();
        CuestionarioInicialActivity antes = controlador.get();
        TableLayout tablaAntes = antes.findViewById(R.id.tbl_encuesta);
        // The 20 question rows arrive asynchronously, so the table is polled until it has all of
        // them.
        assertNotNull("the questions come from the server", esperar(() -> tablaAntes.getChildCount() == 20));

        // the photo, taken with the camera; the screen turns while the camera is open
        antes.findViewById(R.id.btn_tomarFoto_encu).performClick();
        ShadowActivity.IntentForResult camara = shadowOf(antes).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes to the file behind the provider's uri (made empty before the launch)
        File archivo = buscar(app.getFilesDir().getParentFile(), salida.getLastPathSegment());
        if (archivo == null) archivo = buscar(app.getExternalFilesDir(null).getParentFile(), salida.getLastPathSegment());
        // Writes a 40x30 JPEG into that file, as the camera would.
        try (OutputStream out = new java.io.FileOutputStream(archivo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        controlador.recreate();
        CuestionarioInicialActivity cuestionario = controlador.get();
        TableLayout tabla = cuestionario.findViewById(R.id.tbl_encuesta);
        esperar(() -> tabla.getChildCount() == 20);
        // The result carries null data, so the new instance must find the photo through state kept
        // across the recreation and not through the result intent.
        shadowOf(cuestionario).callOnActivityResult(camara.requestCode, Activity.RESULT_OK, null);
        File carpeta = FileHelpers.INSTANCE.getImageFolder(app);
        assertNotNull("the photo is saved", esperar(() -> {
            // Saved photos are named with the prefix c-, the user and an underscore.
            String[] fotos = carpeta.list((d, n) -> n.startsWith("c-" + USUARIO + "_"));
            return fotos != null && fotos.length > 0;
        }));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) cuestionario.findViewById(R.id.edt_observacion_encu)).setText("Todo en orden");
        cuestionario.findViewById(R.id.btn_guardar_encu).performClick();

        Intent vuelta = esperar(() -> {
            Intent i = shadowOf(cuestionario).getNextStartedActivity();
            while (i != null && i.getComponent() == null) i = shadowOf(cuestionario).getNextStartedActivity(); // the camera
            return i;
        });
        assertNotNull("the questionnaire goes back to the main screen", vuelta);
        assertEquals(MainActivity.class.getName(), vuelta.getComponent().getClassName());
        // The questionnaire row for the user now has estado 2, the same value the tutorial test
        // inserts for answers given today.
        assertEquals(2, db.getEstadoCuestionarioInicial(USUARIO));
        // Exactly one image row is still marked no_enviada.
        assertEquals(1, db.getImagenes("estado = ?", new String[]{"no_enviada"}).size());

        // Today's date, formatted as the tutorial test formats the answer date, is expected in the
        // server's log.
        String hoy = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The server logs the received table rows to this file; the user, today's date and the
        // observation must all appear in it.
        String recibido = new String(Files.readAllBytes(
                new File(servidor.getRecibidos(), "tablas/principal_respuestas_seguridad.log").toPath()));
        assertTrue(recibido, recibido.contains(USUARIO) && recibido.contains(hoy) && recibido.contains("Todo en orden"));

        // answered today: the main screen no longer opens it
        MainActivity otra = Robolectric.buildActivity(MainActivity.class, vuelta).setup().get();
        // Built from the intent the questionnaire started, the second main screen finds today's
        // answers and does not start the questionnaire.
        assertFalse(iniciadas(otra).contains(CuestionarioInicialActivity.class.getName()));
    }

    @Test
    public void conElCuestionarioDeHoyRespondidoMuestraElTutorialHastaCerrarlo() throws Exception {
        // This test skips ingresar and opens the session on the server directly, with no login
        // screen.
        servidor.iniciarSesion(USUARIO, "clave123", "siprem_servienergia");
        // Inserting an answer row for today with estado 2 keeps the main screen from starting the
        // questionnaire.
        PrincipalRespuestasSeguridad respuestas = new PrincipalRespuestasSeguridad();
        respuestas.setUsuario(USUARIO);
        respuestas.setFecha(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        respuestas.setEstado(2);
        db.insertarModelo(respuestas);
        // Clearing the tutorial preferences makes the tutorial flag read its default.
        app.getSharedPreferences("tutoriales", Context.MODE_PRIVATE).edit().clear().commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the questionnaire answered, the first screen started is the tutorial.
        Intent tutorial = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialUsoActivity.class.getName(), tutorial.getComponent().getClassName());

        TutorialUsoActivity uso = Robolectric.buildActivity(TutorialUsoActivity.class, tutorial).setup().get();
        ViewPager paginas = uso.findViewById(R.id.pager_tutorial);
        assertEquals(4, paginas.getAdapter().getCount());
        // One click on siguiente per page; the fourth click, on the last page, finishes the
        // tutorial.
        for (int i = 0; i < 4; i++) uso.findViewById(R.id.btn_siguiente).performClick();
        assertTrue(uso.isFinishing());
        // The read defaults to true, so false means the tutorial wrote the flag when it finished.
        assertFalse(app.getSharedPreferences("tutoriales", Context.MODE_PRIVATE)
                .getBoolean("mostrar_tutorial_uso_2018_11_14", true));

        MainActivity otra = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the flag written and today's answers saved, the main screen starts nothing.
        assertTrue(iniciadas(otra).isEmpty());
    }

    @Test
    public void elMenuLateralEnviaElInformeAlServidor() throws Exception {
        Intent intentMain = ingresar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intentMain).setup().get();
        // Drains the screens started during setup so later checks see only new intents.
        iniciadas(main);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();

        menu.performIdentifierAction(R.id.item_enviar_informe, 0);
        // The supplier returns the toast text only once it equals Informe enviado, so esperar
        // waits for that toast.
        assertEquals("Informe enviado", esperar(() -> "Informe enviado".equals(ShadowToast.getTextOfLatestToast())
                ? ShadowToast.getTextOfLatestToast() : null));
        // The server stores exactly one database file under bd, named after the user.
        String[] informes = new File(servidor.getRecibidos(), "bd").list();
        assertEquals(1, informes.length);
        assertTrue(informes[0], informes[0].endsWith(USUARIO + "_dbsiprem.sqlite"));

        // the material movements the sync brought, the newest first; one opens with its materials and series
        menu.performIdentifierAction(R.id.item_notificaciones, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The notifications item shows an AlertDialog whose list holds the material movements
        // brought by the sync.
        ListView avisos = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, avisos.getAdapter().getCount());
        assertEquals("2024-06-05 14:40 - Albarán 3312", avisos.getAdapter().getItem(0).toString());
        // Clicking the first movement opens the DIALOG_NOTIFICATION_CONTENT fragment with one
        // material and two series.
        avisos.performItemClick(avisos.getAdapter().getView(0, null, avisos), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View contenido = main.getSupportFragmentManager().findFragmentByTag("DIALOG_NOTIFICATION_CONTENT").requireView();
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) contenido.findViewById(R.id.recycler_view_materials)).getAdapter().getItemCount());
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) contenido.findViewById(R.id.recycler_view_series)).getAdapter().getItemCount());

        // sending the images ends with ACCION_FIN_EXITOSO_SYNC, which the finished login no longer hears
        menu.performIdentifierAction(R.id.item_enviar_imagenes, 0);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment enviar = (androidx.fragment.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("DIALOG_SEND_IMAGES");
        enviar.requireDialog().findViewById(R.id.materialbutton_send_images).performClick();
        Intent envio = shadowOf(app).getNextStartedService();
        assertEquals(SendImagesIntentService.class.getName(), envio.getComponent().getClassName());
        Robolectric.buildIntentService(SendImagesIntentService.class, envio).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity starts after the upload ends, because the login that listened for the end
        // broadcast was destroyed in ingresar.
        assertTrue(iniciadas(main).isEmpty());
    }

    /**
     * Depth-first search that returns the first regular file with that exact name. A null
     * listFiles (not a directory or not readable) counts as nothing found.
     */
    private static File buscar(File carpeta, String nombre) {
        File[] hijos = carpeta.listFiles();
        if (hijos == null) return null;
        for (File hijo : hijos) {
            if (hijo.isDirectory()) {
                File f = buscar(hijo, nombre);
                if (f != null) return f;
            } else if (hijo.getName().equals(nombre)) {
                return hijo;
            }
        }
        return null;
    }
}
