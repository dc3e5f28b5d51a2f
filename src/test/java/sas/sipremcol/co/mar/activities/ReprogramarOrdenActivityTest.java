/*
 * Exercises rescheduling an unexecuted order. reprogramar drives VerOrdenMovilActivity,
 * ReprogramarOrdenActivity and FirmaActivity through the UI and returns the intent for
 * SendRescheduledOrderService without running it. The test then runs that service itself. Through
 * a Timber tree, it reprograms a second order at the moment the service logs that it got the
 * server's answer, to check that only the order being sent moves to state 11. Setup syncs the
 * user's orders, clears saved signatures, logs in, and turns on GPS and the network.
 */
package sas.sipremcol.co.mar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.esperar;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.jpeg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.services.intent.SendRescheduledOrderService;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import timber.log.Timber;

/**
 * Reprogramar una orden sin ejecutar desde su detalle: motivo, foto y firma del técnico la dejan
 * en estado 10; el envío la lleva al servidor sustituto y la deja en 11.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // fotos y firma JPEG reales
public class ReprogramarOrdenActivityTest {

    /**
     * Same user for sync, login and the database lookups.
     */
    private static final String USUARIO = "1045123456";
    /**
     * ORDEN is the order the test sends.
     */
    private static final String ORDEN = "7401003";
    /**
     * OTRA is reprogrammed during that send and must stay unsent.
     */
    private static final String OTRA = "7401001";

    private final ServidorSustituto servidor = new ServidorSustituto();

    /**
     * BaseDeDatosNueva wraps the server rule, so the database is set up first and torn down last.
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
        servidor.sincronizar(USUARIO);
        // Clears the firmas preferences so no signature from an earlier run is already stored.
        app.getSharedPreferences("firmas", Context.MODE_PRIVATE).edit().clear().commit();
        servidor.iniciarSesion(USUARIO, "clave123", "siprem_servienergia");

        ServidorSustituto.permitirYEncenderGps(); // los permisos que pide el manifiesto
        ServidorSustituto.conectarRed();
    }

    @Test
    public void laOrdenReprogramadaPasaDe10A11YElServidorLaTiene() throws Exception {
        // Only prepares the send; the service runs below.
        Intent envio = reprogramar(ORDEN, "El cliente pide venir el lunes");
        // otra orden reprogramada mientras el envío espera la respuesta del servidor queda por enviar
        boolean[] otraReprogramada = {false};
        // The tree sees every Timber log call. The first message starting with "Recibió respuesta"
        // triggers reprogramar for OTRA inside the service's run, and the one-element array
        // records that this happened, so it happens once.
        Timber.Tree enVuelo = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.startsWith("Recibió respuesta") && !otraReprogramada[0]) {
                    otraReprogramada[0] = true;
                    try {
                        reprogramar(OTRA, "Nadie en casa");
                    } catch (Exception e) {
                        // log cannot throw checked exceptions, so failures are rethrown as
                        // AssertionError and surface in the test.
                        throw new AssertionError(e);
                    }
                }
            }
        };
        Timber.plant(enVuelo);
        try {
            // handleIntent runs the service synchronously, so the tree fires on the test thread in
            // the middle of the send.
            Robolectric.buildIntentService(SendRescheduledOrderService.class, envio).create().handleIntent();
        } finally {
            // Uprooted in finally so the tree does not stay planted after the test, even when the
            // service throws.
            Timber.uproot(enVuelo);
        }

        // Without this check, the later assertions could pass with the hook never firing.
        assertTrue(otraReprogramada[0]);
        // ORDEN was sent and moved to 11, while OTRA, reprogrammed while the reply was in flight,
        // stays at 10.
        assertEquals(11, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());
        assertEquals(10, db.getVerOrdenMovil(OTRA, USUARIO).getEstado());
        // OTRA is the only rescheduled order left to send.
        assertEquals(1, db.ordenesReprogramadas().getAllNotSent().size());
        assertEquals(OTRA, db.ordenesReprogramadas().getAllNotSent().get(0).getNum_orden());
        // The server logs each reprogrammed order as the user, the order and "reprogramada".
        String log = new String(Files.readAllBytes(new File(recibidos, "ordenes.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains(USUARIO + " " + ORDEN + " reprogramada"));
        // The first package file must hold the chosen anomaly's code and description together with
        // the typed observations.
        String paquete = new String(Files.readAllBytes(new File(recibidos, "paquetes").listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(paquete, paquete.contains("'R01', 'CLIENTE SOLICITA NUEVA FECHA', 'El cliente pide venir el lunes'"));
    }

    /** Reprograma la orden desde su detalle y devuelve el envío que eso inicia. */
    private Intent reprogramar(String orden, String observaciones) throws Exception {
        // ManagerOrden.setOrden picks the order the detail screen shows; the detail activity is
        // built with no extras.
        ManagerOrden.setOrden(app, orden);
        try (ActivityController<VerOrdenMovilActivity> detalle = Robolectric.buildActivity(VerOrdenMovilActivity.class).setup()) {
            Activity verOrden = detalle.get();
            // On the detail screen, this button opens the rescheduling form.
            verOrden.findViewById(R.id.button_report).performClick();
            Intent abrir = shadowOf(verOrden).getNextStartedActivity();
            assertEquals(ReprogramarOrdenActivity.class.getName(), abrir.getComponent().getClassName());
            ActivityController<ReprogramarOrdenActivity> c = Robolectric.buildActivity(ReprogramarOrdenActivity.class, abrir).setup();
            ReprogramarOrdenActivity a = c.get();

            // la primera anomalía de la lista (después del "Seleccione")
            Spinner anomalias = a.findViewById(R.id.spinner_anomalias);
            // Index 0 is the "Seleccione" entry, so 1 is the first real anomaly; idling lets the
            // selection listener run.
            anomalias.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            ((TextInputEditText) a.findViewById(R.id.textInputEditText_observaciones)).setText(observaciones);

            // la foto, de la galería
            a.onClickAddImage(null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The negative button of the add-image dialog chose the gallery, and the gallery
            // intent is answered with a file Uri of a real JPEG.
            ShadowActivity.IntentForResult galeria = shadowOf(a).getNextStartedActivityForResult();
            shadowOf(a).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(servidor.getCarpeta().newFile()))));
            // Polls until the photo is stored under this order's number.
            esperar(() -> db.getImagenes("num_orden = ?", new String[]{orden}).size() == 1);

            // la firma del técnico
            a.findViewById(R.id.button_sign).performClick();
            // The sign button must open FirmaActivity.
            Intent firmar = shadowOf(a).getNextStartedActivity();
            assertEquals(FirmaActivity.class.getName(), firmar.getComponent().getClassName());
            FirmaActivity firma = Robolectric.buildActivity(FirmaActivity.class, firmar).setup().get();
            android.view.View pad = firma.findViewById(R.id.firma);
            long t = SystemClock.uptimeMillis();
            // A DOWN event followed by a MOVE event draws one stroke from (5,5) to (40,30), so the
            // pad has something to save.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
            // The save item is called directly through onOptionsItemSelected with a RoboMenuItem
            // rather than through a real menu.
            firma.onOptionsItemSelected(new RoboMenuItem(R.id.item_guardarfirma));
            esperar(firma::isFinishing);
            // Pausing and resuming the form replays its return from the signature screen.
            c.pause().resume();

            // On the form, the same button id submits. The order is then in state 10, MainActivity
            // is started and the send service is queued.
            a.findViewById(R.id.button_report).performClick();
            assertEquals(10, db.getVerOrdenMovil(orden, USUARIO).getEstado());
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            Intent envio = shadowOf(a).getNextStartedService();
            assertEquals(SendRescheduledOrderService.class.getName(), envio.getComponent().getClassName());
            return envio;
        }
    }
}
