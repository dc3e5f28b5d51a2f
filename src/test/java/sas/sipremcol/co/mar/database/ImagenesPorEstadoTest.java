/*
 * Seeds six images for one order, each in a given state, and checks which rows each image query
 * returns. It then changes one image through the Imagen model and deletes it.
 */
package sas.sipremcol.co.mar.database;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sas.sipremcol.co.mar.modelsOLD.images.Imagen;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagenesPorEstadoTest {

    @Rule
    public BaseDeDatosNueva baseDeDatos = new BaseDeDatosNueva();

    @Test
    public void cadaConsultaDevuelveLasImagenesDeSuEstado() {
        AppDatabaseManager adb = new AppDatabaseManager(RuntimeEnvironment.getApplication());
        adb.ejecutarDelete("imagenes");
        String insert = "INSERT INTO imagenes (nombre, paso, ruta, ruta_comprimida, estado, fecha_guardada, num_orden) VALUES (?, ?, ?, ?, ?, ?, ?)";
        // Two rows share no_enviada (img1 and img5), so that query returns two; every other state
        // has one row.
        String[] estados = {"temporal", "no_enviada", "ruta_nula", "enviada", "enviada_y_enviada", "no_enviada"};
        for (int i = 0; i < estados.length; i++) {
            // ruta_comprimida is stored as null here.
            adb.ejecutarSQL(insert, new String[]{"img" + i, "RI_S", "/fotos/" + i + ".jpg", null, estados[i], "2026-12-17 10:00:00", "1001"});
        }

        ArrayList<Imagen> noEnviadas = adb.getImagenesNoEnviadas();
        assertEquals(2, noEnviadas.size());
        assertEquals("img1", noEnviadas.get(0).getNombre());
        // The null compressed path comes back as an empty string.
        assertEquals("", noEnviadas.get(0).getRutaComprimida());
        assertEquals(3, adb.getImagenesParaEnviar().size());
        assertEquals(3, adb.getImagenes("estado = ? OR estado = ?", new String[]{"no_enviada", "ruta_nula"}).size());
        // All six rows belong to order 1001; leaving out the single enviada_y_enviada row gives
        // five.
        assertEquals(5, adb.getImagenes("num_orden = ? AND estado != ?", new String[]{"1001", "enviada_y_enviada"}).size());

        // A retaken image goes back to no_enviada through the model.
        Imagen retomada = adb.getImagenes("estado = ?", new String[]{"ruta_nula"}).get(0);
        retomada.setRuta("/fotos/nueva.jpg");
        retomada.setEstado("no_enviada");
        // update() writes the new path and state back to the same row, so the no_enviada count
        // grows from two to three.
        assertTrue(retomada.update());
        assertEquals(3, adb.getImagenesNoEnviadas().size());
        assertEquals(1, retomada.delete());
        // delete() reports one row removed, and the send list drops from three to two.
        assertEquals(2, adb.getImagenesParaEnviar().size());
    }
}
