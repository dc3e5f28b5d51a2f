/*
 * Seeds one executed order with a principal row, a seal and an order key, then runs
 * EnviarOrdenesEjecutadasIntentServices with the send-orders action. It checks three results: the
 * server logs the order as ejecutada, it stores exactly one package holding the rows as SQL value
 * tuples, and the local order moves to state 5.
 */
package sas.sipremcol.co.mar.services.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.utils.Constantes;

/**
 * An executed order goes to the stand-in server (started in-process on a free loopback port) and
 * is marked sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EnviarOrdenesEjecutadasIntentServicesTest {

    private static final String USUARIO = "1045123456";
    private static final String ORDEN = "7401001";

    /**
     * Kept as a field so the test can read its received folder after the RuleChain has started it.
     */
    private final ServidorSustituto servidor = new ServidorSustituto();

    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    @Test
    public void unaOrdenEjecutadaSeEnviaYQuedaEnviada() throws Exception {
        AppDatabaseManager adb = new AppDatabaseManager(RuntimeEnvironment.getApplication());
        servidor.iniciarSesion(USUARIO, "clave123", "siprem_servienergia");
        // ESTADO2 3 is the state this order is in when the service runs; lot and user travel with
        // it.
        adb.ejecutarSQL("INSERT INTO open_ordenes (NUM_OS, TIP_OS, NUM_LOTE, USUARIO, ESTADO2) VALUES (?, ?, ?, ?, ?)",
                new String[]{ORDEN, "TO501", "L101-240603", USUARIO, "3"});
        adb.ejecutarSQL("INSERT INTO principal (ca_acta, ca_nic, ca_orden) VALUES (?, ?, ?)", new String[]{"A-1", "7000101", ORDEN});
        adb.ejecutarSQL("INSERT INTO principal_sellos2 (ca_orden, serial, estado) VALUES (?, ?, ?)", new String[]{ORDEN, "00123", "1"});
        // The apostrophe tests quoting: the package must hold it doubled, as 'O''K', inside a SQL
        // string literal.
        adb.ejecutarSQL("INSERT INTO clave_orden (num_orden, clave) VALUES (?, ?)", new String[]{ORDEN, "O'K"});

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnviarOrdenesEjecutadasIntentServices.class)
                .setAction(Constantes.ACTION_RUN_SERVICE_SEND_ORDERS);
        // handleIntent runs the work on the test thread, so everything below can be checked at
        // once without waiting.
        Robolectric.buildIntentService(EnviarOrdenesEjecutadasIntentServices.class, intent).create().handleIntent();

        String log = new String(Files.readAllBytes(new File(servidor.getRecibidos(), "ordenes.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains(USUARIO + " " + ORDEN + " ejecutada"));
        File[] paquetes = new File(servidor.getRecibidos(), "paquetes").listFiles();
        assertEquals(1, paquetes.length);
        String paquete = new String(Files.readAllBytes(paquetes[0].toPath()), StandardCharsets.UTF_8);
        // The principal values appear as a tuple that opens with null, followed by acta, NIC and
        // order.
        assertTrue(paquete, paquete.contains("(null, 'A-1', '7000101', '" + ORDEN + "'"));
        // The seal state is written unquoted, as the number 1, although it was inserted as text.
        assertTrue(paquete, paquete.contains("(null, '" + ORDEN + "', '00123', 1, null"));
        assertTrue(paquete, paquete.contains("('" + ORDEN + "', 'O''K')"));

        // After the send, the local state has moved from 3 to 5.
        Cursor estado = adb.realizarQuery("SELECT ESTADO2 FROM open_ordenes WHERE NUM_OS = ?", new String[]{ORDEN});
        estado.moveToFirst();
        assertEquals(5, estado.getInt(0));
        estado.close();
    }
}
