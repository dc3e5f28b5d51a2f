package sas.sipremcol.co.mar.utils.print

import sas.sipremcol.co.mar.database.BaseDeDatosNueva
import android.bluetooth.BluetoothManager
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import java.io.File
import java.nio.charset.Charset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import sas.sipremcol.co.mar.R
import sas.sipremcol.co.mar.database.AppDatabaseManager
import sas.sipremcol.co.utils.bt.print.manager.BtPrintManagerDialog

/**
 * An executed order printed from PrintLauncher as the user does it: the bottom menu, the
 * Bluetooth dialog (bonded device, printer), Print; the printer stand-in's file then holds the
 * acta in the chosen protocol. The PDF option writes the acta as a PDF file.
 */
@RunWith(RobolectricTestRunner::class)
class PrintLauncherTest {

    @get:Rule
    val baseDeDatos = BaseDeDatosNueva()

    @get:Rule
    val folder = TemporaryFolder()

    // Seven characters: the client's signature file is "f-" + orden + "1".
    private val orden = "7001234"
    private val address = "00:11:22:33:44:55"
    private lateinit var activity: AppCompatActivity
    private lateinit var printerFile: File

    @Before
    fun setUp() {
        System.setProperty("printer.out", folder.root.absolutePath)
        printerFile = File(folder.root, "printer-${address.replace(':', '-')}.bin")
        val app = RuntimeEnvironment.getApplication()
        insertExecutedOrder(AppDatabaseManager(app))

        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName("Impresora de campo")
        shadowOf(adapter).setBondedDevices(setOf(device))

        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun insertExecutedOrder(db: AppDatabaseManager) {
        db.ejecutarSQL(
            "INSERT INTO open_ordenes (NUM_OS, TIP_OS, DESC_TIPO_ORDEN, NIC, USUARIO, ESTADO2) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf(orden, "TO501", "REVISION", "2048771", "1045123456", "3")
        )
        db.ejecutarSQL(
            "INSERT INTO principal (ca_orden, ca_acta, ca_lineaac, ca_f_ejecucion, med_num, med_marca, lectura, " +
                    "latitud, longitud, ca_observacion, censo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf(orden, "A-9001", "PQR", "2026-12-17", "MED778899", "ELSTER", "4567",
                "10.39", "-75.51", "Sin novedad", "0")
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

        val firma = File(RuntimeEnvironment.getApplication().filesDir, "f-${orden}1.jpg")
        firma.outputStream().use {
            Bitmap.createBitmap(200, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        db.ejecutarSQL(
            "INSERT INTO imagenes (nombre, paso, ruta, estado, fecha_guardada, num_orden) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf("Usuario", "7", firma.absolutePath, "no_enviada", "2026-12-17 09:40:00", orden)
        )
    }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fragment(tag: String): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Opens the bottom menu and taps its row number [row]. */
    private fun launchAndTap(row: Int) {
        PrintLauncher.launch(activity, orden)
        idleUntil { fragment("MenuBottom")?.view != null }
        val menu = fragment("MenuBottom")!!.requireView() as LinearLayout
        menu.getChildAt(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun printWith(printerName: String): String {
        printerFile.delete()
        launchAndTap(0)
        idleUntil { fragment(BtPrintManagerDialog.TAG)?.view != null }
        val dialog = fragment(BtPrintManagerDialog.TAG) as BtPrintManagerDialog
        val root = dialog.requireView()

        // The bonded device is the spinner's second row, after the placeholder.
        val spinner = root.findViewById<android.widget.Spinner>(R.id.spn_device)
        idleUntil { spinner.count == 2 }
        spinner.setSelection(1)
        idleUntil { dialog.bluetoothDevice != null }
        if (dialog.bluetoothDevice == null) {
            // The first selection event is swallowed by the dialog's listener; select again.
            spinner.setSelection(0)
            shadowOf(Looper.getMainLooper()).idle()
            spinner.setSelection(1)
            idleUntil { dialog.bluetoothDevice != null }
        }
        assertEquals(address, dialog.bluetoothDevice!!.address)

        root.findViewById<android.view.View>(R.id.card_printer).performClick()
        idleUntil { fragment("D_SELECT_P")?.dialog?.isShowing == true }
        val list = (fragment("D_SELECT_P")!!.dialog as AlertDialog).listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == printerName }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(printerName, dialog.printer!!.name)

        root.findViewById<android.view.View>(R.id.button_print).performClick()
        idleUntil { printerFile.exists() && dialog.requireView().findViewById<android.view.View>(R.id.card_loading).visibility != android.view.View.VISIBLE }
        assertTrue("nothing reached the printer", printerFile.exists())
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        return String(printerFile.readBytes(), Charset.forName("ISO-8859-1"))
    }

    @Test
    fun actaImpresaEnCpcl() {
        val sent = printWith("CPCL 4 pulgadas")

        assertTrue(sent, sent.startsWith("! 0 200 200 "))
        assertTrue(sent.contains("ENCODING ISO-8859-1\r\n"))
        // Label and value of a header line go out as one CONCAT block, label in the bold font.
        assertTrue(sent, Regex("CONCAT \\d+ \\d+\r\n5 0 0 No Orden de Servicio \\(O/S\\):\r\n7 0 0  $orden\r\nENDCONCAT").containsMatchIn(sent))
        assertTrue(sent.contains("7 0 0  MARIA PEREZ GOMEZ\r\n"))
        // Found meter (reading) and seals are TEXT commands inside their tables.
        assertTrue(sent, Regex("TEXT 7 0 \\d+ \\d+ 4567\n").containsMatchIn(sent))
        assertTrue(Regex("TEXT 7 0 \\d+ \\d+ MED778899\n").containsMatchIn(sent))
        assertTrue(Regex("TEXT 5 0 \\d+ \\d+ DATOS DEL MEDIDOR ENCONTRADO").containsMatchIn(sent))
        assertTrue(Regex("TEXT 7 0 \\d+ \\d+ SF-10001\n").containsMatchIn(sent))
        assertTrue(Regex("TEXT 7 0 \\d+ \\d+ SI-20002\n").containsMatchIn(sent))
        assertTrue(sent.contains("LINE "))
        // The QR image goes out as CPCL graphics between the contrast changes.
        assertTrue(Regex("CONTRAST 3\r\nEG 32 250 \\d+ \\d+ [0-9A-F]{16000}\r\nCONTRAST 0").containsMatchIn(sent))
        // So does the client's signature, followed by the client's name lines.
        assertTrue(Regex("CONTRAST 3\r\nEG 63 300 \\d+ \\d+ [0-9A-F]{37800}\r\nCONTRAST 0\r\nCONCAT \\d+ \\d+\r\n5 0 0 Nombre:").containsMatchIn(sent))
        assertTrue(sent.endsWith("PRINT\r\n"))
    }

    @Test
    fun actaImpresaEnEscPos() {
        val sent = printWith("ESC/POS 58 mm")
        val bold = "\u001BE\u0001"
        val plain = "\u001BE\u0000"

        assertTrue(sent.startsWith("\u001B@"))
        assertTrue(sent, sent.contains("${bold}No Orden de Servicio (O/S): $plain$orden\n"))
        assertTrue(sent.contains("MARIA PEREZ GOMEZ"))
        // Found meter and seals are ASCII tables.
        assertTrue(sent, Regex("\\| *ELSTER *\\| *MED778899 *\\| *5 *\\| *4567 *\\|").containsMatchIn(sent))
        assertTrue(sent, sent.contains("SF-10001"))
        assertTrue(sent, sent.contains("SI-20002"))
        // The client's signature is a raster image (GS v 0).
        assertTrue(sent.contains("\u001Dv0"))
        // QR code: model, data, print.
        assertTrue(sent.contains("\u001D(k\u0003\u00001Q0"))
    }

    @Test
    fun actaEnPdf() {
        // As on a device, the public Documents folder is inside the external storage.
        val storage = folder.newFolder("storage").toPath()
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        val documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)

        launchAndTap(1)
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val view = shadowOf(activity).nextStartedActivity
        assertNotNull(view)
        assertEquals(android.content.Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        val pdf = documents.listFiles()!!.single { it.name.startsWith("PDF-$orden") }
        assertTrue(view.data.toString().endsWith(pdf.name))
        val text = String(pdf.readBytes(), Charset.forName("ISO-8859-1"))
        assertTrue(text.startsWith("%PDF-"))
        assertTrue(text.trimEnd().endsWith("%%EOF"))
        val pages = Regex("/Count (\\d+)").find(text)!!.groupValues[1].toInt()
        assertTrue("pages: $pages", pages >= 2)
    }
}
