/*
 * Drives the print screen end to end under Robolectric and checks the bytes the printer receives.
 * insertExecutedOrder seeds one order across four tables keyed by the same order number, and
 * Robolectric shadows supply a bonded Bluetooth device. The steps run in a fixed order: connect,
 * wait for "conectado", print, then wait for the output file. idleUntil pumps the main looper
 * between steps, because the test polls for each result rather than getting it on return.
 */
package sas.sipremcol.co.mar.activities.print

import sas.sipremcol.co.mar.database.BaseDeDatosNueva
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import android.view.View
import java.io.File
import java.nio.charset.Charset
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sas.sipremcol.co.mar.R
import sas.sipremcol.co.mar.database.AppDatabaseManager

/**
 * The legacy print screen: an executed order, a bonded printer chosen in the list, Print; the
 * printer stand-in's file then holds the acta sent by AsyncPrinterManager.
 */
@RunWith(RobolectricTestRunner::class)
class ImprimirActivityTest {

    /**
     * Resets the app's database singleton before the test, so the inserted order lives in a new,
     * empty database.
     */
    @get:Rule
    val baseDeDatos = BaseDeDatosNueva()

    /**
     * Holds the printer output folder; JUnit deletes it after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val orden = "7001234"
    private val address = "00:11:22:33:44:66"

    /**
     * Each asserted field comes from one row here: NIC from open_ordenes, serie and lectura from
     * principal, the client name from principal_2, and both seals from principal_sellos2.
     */
    private fun insertExecutedOrder(db: AppDatabaseManager) {
        db.ejecutarSQL(
            "INSERT INTO open_ordenes (NUM_OS, TIP_OS, DESC_TIPO_ORDEN, NIC, USUARIO, ESTADO2) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf(orden, "TO501", "REVISION", "2048771", "1045123456", "3")
        )
        db.ejecutarSQL(
            "INSERT INTO principal (ca_orden, ca_acta, ca_lineaac, ca_f_ejecucion, med_num, med_marca, lectura, " +
                    "ca_observacion, censo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf(orden, "A-9001", "PQR", "17/12/2026", "MED778899", "ELSTER", "4567", "Sin novedad", "0")
        )
        db.ejecutarSQL(
            "INSERT INTO principal_2 (ca_orden, cliente, tarifa, ciudad, direccion, barrio, hora_inicio, hora_final, " +
                    "solicita_asesoria, med_digitos, carga_kva, usuario, cc_usuario, tecnico, testigo, cc_testigo, ct, mt) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf(orden, "MARIA PEREZ GOMEZ", "RESIDENCIAL01", "CARTAGENA", "CALLE 10 # 5-20", "CENTRO",
                "08:15", "09:40", "1", "5", "3", "MARIA PEREZ", "45123456", "JUAN TECNICO", "PEDRO TESTIGO",
                "73111222", "CT-12", "MT-3")
        )
        val sello = "INSERT INTO principal_sellos2 (ca_orden, serial, posicion, tipo, aparato) VALUES (?, ?, ?, ?, ?)"
        db.ejecutarSQL(sello, arrayOf(orden, "SF-10001", "1", "1", "0"))
        db.ejecutarSQL(sello, arrayOf(orden, "SI-20002", "2", "3", "1"))
    }

    /**
     * Polls for up to 10 seconds, running pending main-looper work and sleeping 10 ms between
     * checks, then idles once more. On timeout it returns quietly, and the assertion after it
     * reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun imprimeElActaEnLaImpresoraEmparejada() {
        // Output is expected under the folder named by printer.out; for address 00:11:22:33:44:66
        // the file is printer-00-11-22-33-44-66.bin.
        System.setProperty("printer.out", folder.root.absolutePath)
        val printerFile = File(folder.root, "printer-${address.replace(':', '-')}.bin")
        val app = RuntimeEnvironment.getApplication()
        insertExecutedOrder(AppDatabaseManager(app))
        // Granted up front so Bluetooth calls that need these runtime permissions don't fail
        // inside the activity.
        shadowOf(app).grantPermissions(
            android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN
        )
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName("Impresora de campo")
        // The named device is the only bonded one, so it is the device the screen lists and
        // connects to.
        shadowOf(adapter).setBondedDevices(setOf(device))

        val intent = Intent(app, ImprimirActivity::class.java).putExtra(ImprimirActivity.EXTRA_NUM_ORDEN, orden)
        val activity = Robolectric.buildActivity(ImprimirActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<View>(R.id.btn_conectar_dispositivo) != null }
        activity.findViewById<View>(R.id.btn_conectar_dispositivo).performClick()
        idleUntil { activity.findViewById<android.widget.TextView>(R.id.txt_estado_dispositivo).text == "conectado" }

        activity.findViewById<View>(R.id.button_print).performClick()
        idleUntil { printerFile.exists() }

        assertTrue("nothing reached the printer", printerFile.exists())
        // windows-1252 maps each byte to one character, so the escape bytes 0x1B, 0x00 and 0x01
        // survive and can be matched literally.
        val sent = String(printerFile.readBytes(), Charset.forName("windows-1252"))
        val bold = "\u001BE\u0001"
        val plain = "\u001BE\u0000"
        // Each label is wrapped in the bold and plain sequences, and its value follows on the same
        // line, e.g. bold "NIC:", plain " 2048771", newline.
        assertTrue(sent, sent.contains("${bold}NIC:$plain 2048771\n"))
        assertTrue(sent, sent.contains("${bold}No ORDEN:$plain $orden\n"))
        assertTrue(sent, sent.contains("USUARIO / CLIENTE:$plain\nMARIA PEREZ GOMEZ\n"))
        assertTrue(sent, sent.contains("${bold}SERIE:$plain MED778899\n"))
        assertTrue(sent, sent.contains("${bold}LECTURA:$plain 4567\n"))
        // Here the trailing space sits inside the bold part; one line is printed per seal row.
        assertTrue(sent, sent.contains("${bold}SELLO: ${plain}SF-10001\n"))
        assertTrue(sent, sent.contains("${bold}SELLO: ${plain}SI-20002\n"))
    }
}
