package sas.sipremcol.co.mar.utils.print

import sas.sipremcol.co.mar.database.BaseDeDatosNueva
import android.bluetooth.BluetoothManager
import android.view.View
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
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import sas.sipremcol.co.mar.R
import sas.sipremcol.co.mar.ServidorSustituto
import sas.sipremcol.co.mar.activities.FlujoInicialActivity
import sas.sipremcol.co.mar.activities.OrdenEnPantallas
import sas.sipremcol.co.mar.activities.Paso4Activity
import sas.sipremcol.co.mar.activities.Paso7Activity
import sas.sipremcol.co.mar.activities.VerOrdenMovilActivity
import sas.sipremcol.co.mar.utils.ManagerOrden
import sas.sipremcol.co.utils.bt.print.manager.BtPrintManagerDialog

/**
 * An order carried through the app's screens (acta step 1, its seals, the technician's and the
 * client's signatures) and printed from Paso7's print button as the user does it: the bottom menu,
 * the Bluetooth dialog (bonded device, printer), Print; the printer stand-in's file then holds the
 * acta in the chosen protocol. The PDF option writes the acta as a PDF file.
 */
@RunWith(RobolectricTestRunner::class)
class PrintLauncherTest {

    private val servidor = ServidorSustituto()

    @get:Rule
    val reglas: RuleChain = RuleChain.outerRule(BaseDeDatosNueva()).around(servidor)

    @get:Rule
    val folder = TemporaryFolder()

    private val usuario = "1045123456"
    private val orden = "7401003"
    private val address = "00:11:22:33:44:55"
    private lateinit var cierre: ActivityController<Paso7Activity>
    private lateinit var activity: AppCompatActivity
    private lateinit var printerFile: File

    @Before
    fun setUp() {
        System.setProperty("printer.out", folder.root.absolutePath)
        printerFile = File(folder.root, "printer-${address.replace(':', '-')}.bin")
        val app = RuntimeEnvironment.getApplication()
        servidor.sincronizar(usuario)
        servidor.iniciarSesion(usuario, "clave123", "siprem_servienergia")
        ManagerOrden.setOrden(app, orden)
        ServidorSustituto.permitirYEncenderGps()

        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName("Impresora de campo")
        shadowOf(adapter).setBondedDevices(setOf(device))

        val verOrden = Robolectric.buildActivity(VerOrdenMovilActivity::class.java).setup().get()
        val inicial = Robolectric.buildActivity(FlujoInicialActivity::class.java,
            OrdenEnPantallas.comprometerYCrearActa(verOrden, orden, servidor.carpeta)).setup().get()
        inicial.findViewById<View>(R.id.btn_sello_encontrado_flujo_inicial).performClick()
        OrdenEnPantallas.diligenciarSello(inicial, shadowOf(inicial).nextStartedActivity, "SF-10001", 1, false, servidor.carpeta)
        inicial.findViewById<View>(R.id.btn_sello_instalado_flujo_inicial).performClick()
        OrdenEnPantallas.diligenciarSello(inicial, shadowOf(inicial).nextStartedActivity, "SI-20002", 2, false, servidor.carpeta)
        val paso4 = Robolectric.buildActivity(Paso4Activity::class.java).setup().get()
        cierre = Robolectric.buildActivity(Paso7Activity::class.java, shadowOf(paso4).nextStartedActivity).setup()
        OrdenEnPantallas.firmar(cierre, R.id.btnFirmarTecnico, "tecnico", orden)
        OrdenEnPantallas.firmar(cierre, R.id.btnFirmarUsuario, "usuario", orden)
        activity = cierre.get()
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
        activity.findViewById<View>(R.id.btn_print).performClick()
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
        // The client's data written at acta step 1 from the synced supply.
        assertTrue(sent, sent.contains("5 0 0 Usuario / Cliente:\r\n7 0 0  MARIA JOSE HERRERA\r\n"))
        assertTrue(sent, sent.contains("5 0 0 Direccion:\r\n7 0 0  CL 52 # 8-41 BRR LA MANGA\r\n"))
        // Found meter (reading) and seals are TEXT commands inside their tables.
        assertTrue(sent, Regex("TEXT 7 0 \\d+ \\d+ 8841\n").containsMatchIn(sent))
        assertTrue(Regex("TEXT 7 0 \\d+ \\d+ 90311552\n").containsMatchIn(sent))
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
        assertTrue(sent, sent.contains("MARIA JOSE HERRERA"))
        assertTrue(sent, sent.contains("CL 52 # 8-41 BRR LA MANGA"))
        // Found meter and seals are ASCII tables.
        assertTrue(sent, Regex("\\| *IT *\\| *90311552 *\\| *0 *\\| *8841 *\\|").containsMatchIn(sent))
        assertTrue(sent, sent.contains("SF-10001"))
        assertTrue(sent, sent.contains("SI-20002"))
        // The client's signature is a raster image (GS v 0).
        assertTrue(sent.contains("\u001Dv0"))
        // QR code: model, data, print.
        assertTrue(sent.contains("\u001D(k\u0003\u00001Q0"))
    }

    @Test
    fun actaEnPdf() {
        // The screen turns with the menu open; the menu comes back without rows and is closed.
        activity.findViewById<View>(R.id.btn_print).performClick()
        idleUntil { fragment("MenuBottom")?.view != null }
        cierre.recreate()
        activity = cierre.get()
        fragment("MenuBottom")!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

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
