/*
 * Walks one order through the states the queries key on. After state 4 it counts as in process for
 * its own user only. After 3 it is listed as ready to send, with its lot. After 5 it is neither,
 * and it reads back 5.
 */
package sas.sipremcol.co.mar.database;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sas.sipremcol.co.mar.modelsOLD.open.OpenOrdenes;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EstadoOrdenTest {

    @Rule
    public BaseDeDatosNueva baseDeDatos = new BaseDeDatosNueva();

    @Test
    public void comprometerEjecutarYEnviarUnaOrden() {
        AppDatabaseManager adb = new AppDatabaseManager(RuntimeEnvironment.getApplication());
        // Empties the table first, so the counts see only the two orders inserted here.
        adb.ejecutarDelete("open_ordenes");
        String insert = "INSERT INTO open_ordenes (NUM_OS, TIP_OS, NUM_LOTE, USUARIO, ESTADO2) VALUES (?, ?, ?, ?, ?)";
        adb.ejecutarSQL(insert, new String[]{"1001", "TO501", "L1", "tec1", "1"});
        // Order 1002 stays in state 1 throughout and appears in none of the checks.
        adb.ejecutarSQL(insert, new String[]{"1002", "TO502", "L1", "tec1", "1"});

        adb.cambiaEstadoOrden("1001", 4);
        assertEquals(1, adb.consultarOrdenesProceso("tec1"));
        assertEquals(0, adb.consultarOrdenesProceso("otro"));
        assertEquals(0, adb.getOrdenesListasParaEnviar().size());

        adb.cambiaEstadoOrden("1001", 3);
        assertEquals(0, adb.consultarOrdenesProceso("tec1"));
        ArrayList<OpenOrdenes> listas = adb.getOrdenesListasParaEnviar();
        assertEquals(1, listas.size());
        assertEquals("1001", listas.get(0).getNUM_OS());
        assertEquals("L1", listas.get(0).getNUM_LOTE());

        adb.cambiaEstadoOrden("1001", 5);
        assertEquals(0, adb.getOrdenesListasParaEnviar().size());
        assertEquals(5, adb.getVerOrdenMovil("1001", "tec1").getEstado());
    }
}
