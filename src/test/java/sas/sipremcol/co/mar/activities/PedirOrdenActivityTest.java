/*
 * Drives the request-a-new-order flow under Robolectric and checks both sides of it: what
 * ServidorSustituto saved under its getRecibidos folder, and what the local database kept. Each
 * test opens MainActivity. The helpers chain as pedir = llenar, then enviar, then cerrar, and
 * llenar ends with agregarFoto, so every filled form carries one gallery photo. The send button
 * only records a service intent, so enviar runs SendRequestOrdersIntentService itself on the test
 * thread through handleIntent. Setup syncs and logs in the user, clears the draft preferences and
 * sets a last known GPS fix, which the first test later finds in the stored request.
 */
package sas.sipremcol.co.mar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.esperar;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.jpeg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.services.intent.SendRequestOrdersIntentService;
import sas.sipremcol.co.mar.utils.PedirOrdenPref;

/**
 * Pedir una orden nueva desde el botón de la pantalla principal: el formulario con una
 * irregularidad y una foto se envía al servidor sustituto; un segundo pedido del mismo NIC vuelve
 * con existe_nic. El detalle muestra la petición guardada.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // fotos JPEG reales
public class PedirOrdenActivityTest {

    /**
     * User id used for sync and login; the server also stores uploaded photos in a subfolder named
     * after it.
     */
    private static final String USUARIO = "1045123456";
    /**
     * Every form in these tests is filled with this NIC, so the second request of the first test
     * repeats it.
     */
    private static final String NIC = "7999001";

    /**
     * A single instance per test, shared by the rule chain and the test body, so both see the same
     * getRecibidos folder.
     */
    private final ServidorSustituto servidor = new ServidorSustituto();

    /**
     * BaseDeDatosNueva is the outer rule, so its setup runs before the server's and its teardown
     * runs after it.
     */
    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    private File recibidos;
    private Application app;
    private AppDatabaseManager db;

    @Before
    public void sincronizar() throws Exception {
        recibidos = servidor.getRecibidos();
        app = RuntimeEnvironment.getApplication();
        db = new AppDatabaseManager(app);
        // Sync comes first in setup; the login follows once the draft preferences are cleared.
        servidor.sincronizar(USUARIO);
        // sin borrador
        new PedirOrdenPref(app).pref().edit().clear().commit();
        servidor.iniciarSesion(USUARIO, "clave123", "siprem_servienergia");

        ServidorSustituto.permitirYEncenderGps(); // los permisos que pide el manifiesto
        // Robolectric's LocationManager shadow returns this fix as the last known GPS location;
        // its coordinates are the ones asserted in the saved request.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location posicion = new Location(LocationManager.GPS_PROVIDER);
        posicion.setLatitude(10.99345);
        posicion.setLongitude(-74.80123);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicion);
    }

    @Test
    public void laPeticionConFotoLlegaAlServidorYOtraDelMismoNicVuelveConExisteNic() throws Exception {
        // The try-with-resources closes the MainActivity controller when the test ends.
        try (ActivityController<MainActivity> principal = Robolectric.buildActivity(MainActivity.class).setup()) {
            Activity main = principal.get();

            // The first request must be accepted: RESULT_OK and exactly one stored file under
            // peticiones.
            PedirOrdenActivity primera = pedir(main, "CL 50 # 10-20");
            assertEquals(Activity.RESULT_OK, shadowOf(primera).getResultCode());
            File[] guardadas = new File(recibidos, "peticiones").listFiles();
            assertEquals(1, guardadas.length);
            // The stored request is read as UTF-8 text and checked by substring, not parsed.
            String peticion = new String(Files.readAllBytes(guardadas[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(peticion, peticion.contains("\"nic\":\"" + NIC + "\""));
            assertTrue(peticion, peticion.contains("10.99345") && peticion.contains("-74.80123"));
            // Whitespace is removed first so the check does not depend on how the server formats
            // the JSON; 2 is the irregularity id returned to the form in llenar.
            assertTrue(peticion, peticion.replaceAll("\\s", "").contains("\"tipoIrregularidades\":[2]"));
            // Keeps only the text between the brackets of imagenesRecibidas: for
            // ..."imagenesRecibidas":["a.jpg"]... the result is "a.jpg" with its quotes. The (?s)
            // flag lets .* cross newlines.
            String imagenes = peticion.replaceAll("\\s", "").replaceAll("(?s).*\"imagenesRecibidas\":\\[([^]]*)].*", "$1");
            // A single comma-free entry means one image, but an empty array also splits into one
            // element, which is why the next assertion is needed.
            assertEquals(peticion, 1, imagenes.split(",").length);
            // An empty array leaves "" of length 0, and a quoted empty name leaves just two quote
            // characters, so more than 2 characters means a real image name.
            assertTrue(imagenes.length() > 2);
            // Exactly one photo file reached the user's image folder, matching the single photo
            // llenar adds.
            assertEquals(1, new File(recibidos, "imagenes_peticion/" + USUARIO).listFiles().length);
            // el borrador quedó limpio
            assertEquals(0, db.getImagenes("paso = ?", new String[]{"PO"}).size());

            // Same NIC as the first request, with a different address.
            PedirOrdenActivity segunda = pedir(main, "CL 50 # 10-22");
            // The rejected second request finishes with RESULT_FIRST_USER instead of RESULT_OK.
            assertEquals(Activity.RESULT_FIRST_USER, shadowOf(segunda).getResultCode());
            // The rejected request adds no file on the server, so the count stays at 1.
            assertEquals(1, new File(recibidos, "peticiones").listFiles().length);
            // Both requests are kept locally. Ordering by id puts the accepted one first, so it
            // must have estado 1 and the rejected one estado 6.
            try (Cursor c = db.realizarQuery("SELECT estado FROM peticiones_ordenes WHERE nic = ? ORDER BY id", new String[]{NIC})) {
                assertEquals(2, c.getCount());
                assertTrue(c.moveToFirst());
                assertEquals(1, c.getInt(0));
                assertTrue(c.moveToNext());
                assertEquals(6, c.getInt(0));
            }
        }
    }

    @Test
    public void trasSubirSoloParteDeLasFotosLaPeticionSePuedeEnviar() throws Exception {
        try (ActivityController<MainActivity> principal = Robolectric.buildActivity(MainActivity.class).setup()) {
            Activity main = principal.get();
            // llenar already adds one photo, so this form ends up with two.
            ActivityController<PedirOrdenActivity> c = llenar(main, "CL 50 # 10-20");
            PedirOrdenActivity a = c.get();
            Thread.sleep(1100); // las fotos se nombran por segundo
            // Second photo; the draft then holds two PO image rows, and index 1 is this one.
            agregarFoto(a);
            // el archivo de la segunda foto ya no está: esa subida falla
            new File(db.getImagenes("paso = ?", new String[]{"PO"}).get(1).getRuta()).delete();
            // The missing file makes this send stop after the first upload.
            enviar(a);
            // esperar polls until the toast about missing images appears.
            esperar(() -> "Faltaron imagenes por enviar, intente de nuevo".equals(ShadowToast.getTextOfLatestToast()));
            // Only the first photo reached the server, and no peticiones folder was created, so
            // the request itself was not sent.
            assertEquals(1, new File(recibidos, "imagenes_peticion/" + USUARIO).listFiles().length);
            assertFalse(new File(recibidos, "peticiones").exists());

            // se quita la foto perdida y se envía de nuevo
            RecyclerView fotos = a.findViewById(R.id.recycler_imgs_pedir_orden);
            // Measuring and laying out the RecyclerView makes it bind view holders; without this,
            // findViewHolderForAdapterPosition would find none.
            fotos.measure(0, 0);
            fotos.layout(0, 0, 1200, 400);
            // A long press on the second photo opens a confirmation dialog whose positive button
            // removes it.
            fotos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_imagen).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the removal posted to the main looper before the items are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, fotos.getAdapter().getItemCount());
            // This send has only the uploaded photo left, so it completes, and cerrar waits for
            // the screen to finish.
            enviar(a);
            cerrar(c);

            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            // Only the successful send stored a request.
            assertEquals(1, new File(recibidos, "peticiones").listFiles().length);
        }
    }

    @Test
    public void elDetalleMuestraLaPeticionEnviada() throws Exception {
        try (ActivityController<MainActivity> principal = Robolectric.buildActivity(MainActivity.class).setup()) {
            Activity main = principal.get();
            // One accepted request, whose row the detail screen will read.
            pedir(main, "CL 50 # 10-20");
            int id;
            // The id of that row is passed to the detail screen as ID_PETICION.
            try (Cursor c = db.realizarQuery("SELECT id FROM peticiones_ordenes WHERE nic = ?", new String[]{NIC})) {
                assertTrue(c.moveToFirst());
                id = c.getInt(0);
            }

            Intent intent = new Intent(app, DetallesPeticionOrdenActivity.class)
                    .putExtra(DetallesPeticionOrdenActivity.Extras.ID_PETICION, id);
            // setup runs create, start and resume, so the lists are filled when they are read.
            DetallesPeticionOrdenActivity detalle = Robolectric.buildActivity(DetallesPeticionOrdenActivity.class, intent).setup().get();
            // textos gathers the text of every bound row; the NIC and the state label "Enviada"
            // are in recycler_datos.
            assertTrue(textos(detalle.findViewById(R.id.recycler_datos)).contains(NIC));
            assertTrue(textos(detalle.findViewById(R.id.recycler_datos)).contains("Enviada"));
            // The irregularity picked in llenar appears by its name.
            assertTrue(textos(detalle.findViewById(R.id.recycler_irregularidades)).contains("ACOMETIDA PARALELA"));
        }
    }

    /** Abre el formulario desde el botón de la pantalla principal, lo llena y lo envía. */
    private PedirOrdenActivity pedir(Activity main, String direccion) throws Exception {
        // Returns the finished activity so callers can read its result code.
        ActivityController<PedirOrdenActivity> c = llenar(main, direccion);
        enviar(c.get());
        return cerrar(c);
    }

    /** Al terminar, la pantalla se destruye (y deja de escuchar los avisos del envío). */
    private static PedirOrdenActivity cerrar(ActivityController<PedirOrdenActivity> c) throws Exception {
        // Polls until the screen calls finish after the send, then moves it through pause, stop
        // and destroy.
        esperar(c.get()::isFinishing);
        c.pause().stop().destroy();
        // The destroyed activity is returned, and its shadow still holds the result code.
        return c.get();
    }

    /**
     * Leaves the form filled, with one photo, but not sent, for callers that add steps before
     * enviar.
     */
    private ActivityController<PedirOrdenActivity> llenar(Activity main, String direccion) throws Exception {
        // The button on MainActivity starts the form for result. Robolectric only records that
        // start, so the form is built here from the recorded intent.
        main.findViewById(R.id.fab_ir_pedir_orden).performClick();
        Intent abrir = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PedirOrdenActivity.class.getName(), abrir.getComponent().getClassName());
        ActivityController<PedirOrdenActivity> c = Robolectric.buildActivity(PedirOrdenActivity.class, abrir).setup();
        PedirOrdenActivity a = c.get();
        // Lets work posted during setup finish before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) a.findViewById(R.id.edt_num_medidor_marca)).setText("LG-1234");
        ((EditText) a.findViewById(R.id.edt_nic)).setText(NIC);
        ((EditText) a.findViewById(R.id.edt_direccion)).setText(direccion);

        // la irregularidad elegida en la lista (id 2, ACOMETIDA PARALELA)
        a.findViewById(R.id.btn_add_irregularidades).performClick();
        // The irregularities button must start ListaIrregularidadesActivity for result.
        ShadowActivity.IntentForResult lista = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ListaIrregularidadesActivity.class.getName(), lista.intent.getComponent().getClassName());
        // receiveResult delivers the result to the form's onActivityResult as if the list had
        // returned; the extras carry the id and the observation under these keys.
        shadowOf(a).receiveResult(lista.intent, Activity.RESULT_OK, new Intent()
                .putExtra("extra_id_tipo_irregularidad_seleccionado", 2).putExtra("extra_observacion", "cable por el techo"));

        agregarFoto(a);
        return c;
    }

    /** Una foto de la galería. */
    private void agregarFoto(PedirOrdenActivity a) throws Exception {
        RecyclerView fotos = a.findViewById(R.id.recycler_imgs_pedir_orden);
        // The photo count before adding, so the wait below knows when the new photo is in.
        int antes = fotos.getAdapter().getItemCount();
        // The add-photo button opens a dialog whose negative button chooses the gallery.
        a.findViewById(R.id.btn_add_img_pedir_orden).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so the gallery intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult galeria = shadowOf(a).getNextStartedActivityForResult();
        // jpeg writes a real JPEG image into a new file from servidor.getCarpeta().
        File elegida = jpeg(servidor.getCarpeta().newFile());
        // The picked image comes back as a file Uri in the result's data.
        shadowOf(a).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
        // The photo is added asynchronously, so the test polls until the adapter holds one more
        // item.
        esperar(() -> fotos.getAdapter().getItemCount() == antes + 1);
    }

    private void enviar(PedirOrdenActivity a) {
        // The send button only starts SendRequestOrdersIntentService; the service's work runs when
        // handleIntent is called below.
        a.findViewById(R.id.btn_pedir_orden).performClick();
        Intent envio = shadowOf(a).getNextStartedService();
        assertNotNull("el botón arranca el envío", envio);
        assertEquals(SendRequestOrdersIntentService.class.getName(), envio.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, so the server
        // already has the request when it returns.
        Robolectric.buildIntentService(SendRequestOrdersIntentService.class, envio).create().handleIntent();
    }

    private static String textos(RecyclerView recycler) {
        recycler.measure(0, 0);
        // A 480 by 2400 layout lets the list bind enough rows; only children that were laid out
        // are visited.
        recycler.layout(0, 0, 480, 2400);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) agregarTextos(recycler.getChildAt(i), s);
        return s.toString();
    }

    private static void agregarTextos(android.view.View v, StringBuilder s) {
        // EditText and Button are TextView subclasses, so their text is collected too; each text
        // is followed by a newline.
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
        // Recurses depth-first through every ViewGroup.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                agregarTextos(((android.view.ViewGroup) v).getChildAt(i), s);
            }
        }
    }
}
