/*
 * Checks what the connection job does when it starts. With a pending image, an executed order
 * (state 3) and a rescheduled order (state 10), it asks to be rescheduled and starts three send
 * services in a fixed order: images, executed orders, then rescheduled orders. The test runs each
 * one synchronously and checks what the server received. With nothing pending, the job starts no
 * service. iniciar calls sincronizar, iniciarSesion and conectarRed before either test.
 */
package sas.sipremcol.co.mar.services.jobServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.models.forDatabase.OrdenesReprogramadas;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.services.intent.EnviarOrdenesEjecutadasIntentServices;
import sas.sipremcol.co.mar.services.intent.SendImagesIntentService;
import sas.sipremcol.co.mar.services.intent.SendRescheduledOrderService;
import sas.sipremcol.co.utils.media.utils.FileHelpers;

/**
 * Al volver la red, el trabajo de conexión arranca los envíos pendientes (imágenes, órdenes
 * ejecutadas y reprogramadas) y lo pendiente llega al servidor sustituto.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectionJobServiceTest {

    private static final String USUARIO = "1045123456";

    private final ServidorSustituto servidor = new ServidorSustituto();

    /**
     * The database reset runs before the server rule, so each test starts with a new database
     * beside a running server.
     */
    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    private Application app;
    private AppDatabaseManager db;

    @Before
    public void iniciar() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new AppDatabaseManager(app);
        servidor.sincronizar(USUARIO);
        servidor.iniciarSesion(USUARIO, "clave123", "siprem_servienergia");
        ServidorSustituto.conectarRed();
    }

    @Test
    public void conRedSeEnviaLoPendiente() throws Exception {
        // una foto sin enviar, una orden ejecutada (3) y una reprogramada (10) sin enviar
        File foto = new File(FileHelpers.INSTANCE.getImageFolder(app), "o-7401001_RI1_C_20261217100000.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            // Writes a real 16x16 JPEG at quality 90; the NATIVE graphics mode lets compress()
            // produce actual image bytes.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // State no_enviada makes this the pending image behind the image upload.
        new Imagen(db, "7401001 S1", "RI_S", foto.getAbsolutePath(), "", "no_enviada", "2026-12-17 10:00:00", "", "7401001").insert();
        db.cambiaEstadoOrden("7401001", 3);
        db.cambiaEstadoOrden("7401002", 10);
        OrdenesReprogramadas reprogramada = new OrdenesReprogramadas("7401002");
        reprogramada.setLote("L101-240603");
        reprogramada.setCod("R02");
        reprogramada.setDesc_cod("PREDIO CERRADO");
        reprogramada.setEstado(1);
        // Together with state 10 on the order, this record is what the rescheduled-order service
        // sends; getAllNotSent is empty once it has run.
        db.ordenesReprogramadas().insert(reprogramada);

        ConnectionJobService job = Robolectric.buildService(ConnectionJobService.class).create().get();
        job.onStartJob(parametros());
        // The shadow records that the job asked to be rescheduled.
        assertTrue(shadowOf(job).getIsRescheduleNeeded());

        // Robolectric queues started services without running them and hands them back in start
        // order, so these three checks also fix the order in which the job starts them.
        Intent imagenes = shadowOf(app).getNextStartedService();
        assertEquals(SendImagesIntentService.class.getName(), imagenes.getComponent().getClassName());
        // handleIntent runs each service on the test thread, so its upload finishes before the
        // next service runs.
        Robolectric.buildIntentService(SendImagesIntentService.class, imagenes).create().handleIntent();
        Intent ejecutadas = shadowOf(app).getNextStartedService();
        assertEquals(EnviarOrdenesEjecutadasIntentServices.class.getName(), ejecutadas.getComponent().getClassName());
        Robolectric.buildIntentService(EnviarOrdenesEjecutadasIntentServices.class, ejecutadas).create().handleIntent();
        Intent reprogramadas = shadowOf(app).getNextStartedService();
        assertEquals(SendRescheduledOrderService.class.getName(), reprogramadas.getComponent().getClassName());
        Robolectric.buildIntentService(SendRescheduledOrderService.class, reprogramadas).create().handleIntent();

        assertTrue(new File(servidor.getRecibidos(), "imagenes/siprem_servienergia/" + foto.getName()).length() > 0);
        // The server log holds one line per order, "<user> <order>" followed by ejecutada or
        // reprogramada.
        String log = new String(Files.readAllBytes(new File(servidor.getRecibidos(), "ordenes.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains(USUARIO + " 7401001 ejecutada"));
        assertTrue(log, log.contains(USUARIO + " 7401002 reprogramada"));
        // Sending the rescheduled order moves it from state 10 to 11.
        assertEquals(11, db.getVerOrdenMovil("7401002", USUARIO).getEstado());
        assertTrue(db.ordenesReprogramadas().getAllNotSent().isEmpty());
    }

    @Test
    public void sinNadaPendienteNoArrancaEnvios() {
        ConnectionJobService job = Robolectric.buildService(ConnectionJobService.class).create().get();
        job.onStartJob(parametros());
        // Null means the job started no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** JobParameters como los daría el planificador para este trabajo. */
    private static JobParameters parametros() {
        // Builds JobParameters through a non-public constructor by reflection. Only the job id
        // 1301 and empty extras bundles are given; every other argument is null, zero or false.
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 1301), ClassParameter.from(PersistableBundle.class, new PersistableBundle()),
                ClassParameter.from(Bundle.class, new Bundle()), ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(android.net.Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(android.net.Network.class, null));
    }
}
