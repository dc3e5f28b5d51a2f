package sas.sipremcol.co.utils.bt.print.printActions

import android.graphics.Bitmap
import com.dantsu.escposprinter.EscPosPrinter
import com.dantsu.escposprinter.connection.DeviceConnection
import com.dantsu.escposprinter.textparser.PrinterTextParserImg
import com.zebra.sdk.comm.Connection
import com.zebra.sdk.printer.ZebraPrinter
import com.zebra.sdk.printer.ZebraPrinterFactory
import sas.sipremcol.co.utils.bt.print.printer.PrinterProtocol
import sas.sipremcol.co.utils.bt.print.printer.PrinterSize

/**
 * Enlace con la impresora conectada: envía texto ESC/POS ([print]) o comandos CPCL
 * ([sendCommand], [printImage]) por la misma conexión Bluetooth, y avisa cuando se terminó
 * de enviar con [notifyPrintComplete].
 */
class PrinterLink(
    val printerSize: PrinterSize,
    val printProtocol: PrinterProtocol,
    connection: DeviceConnection,
    private val onPrintComplete: (EscPosPrinter?, ZebraPrinter?) -> Unit
) {

    private val escPosPrinter = EscPosPrinter(
        connection, printerSize.dpi, printerSize.size, printerSize.charactersPerLine
    )

    private val zebraPrinter: ZebraPrinter = ZebraPrinterFactory.getInstance(object : Connection {
        override fun write(data: ByteArray) = connection.write(data)
        override fun close() {
            connection.disconnect()
        }
    })

    /**
     * Prints ESC/POS formatted text ([L]/[C]/[R], <b>, <img>, <qrcode>) and reports completion,
     * since the whole document goes out in this one call.
     */
    fun print(text: String) {
        escPosPrinter.printFormattedText(text)
        notifyPrintComplete()
    }

    /**
     * Sends one CPCL command line; the line ends with CRLF here. notify is true only for a
     * command that ends the job by itself.
     */
    fun sendCommand(command: String, encoding: String, notify: Boolean) {
        zebraPrinter.sendCommand("$command\r\n", encoding)
        if (notify) notifyPrintComplete()
    }

    fun printImage(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int, insideFormat: Boolean, notify: Boolean) {
        zebraPrinter.graphicsUtil.printImage(bitmap, x, y, width, height, insideFormat)
        if (notify) notifyPrintComplete()
    }

    fun notifyPrintComplete() {
        onPrintComplete(
            escPosPrinter.takeIf { printProtocol == PrinterProtocol.ESC_POS },
            zebraPrinter.takeIf { printProtocol == PrinterProtocol.CPCL }
        )
    }

    /**
     * Hex of the raster image, to be put between <img> and </img>.
     */
    fun convertImageToStr(bitmap: Bitmap): String =
        PrinterTextParserImg.bitmapToHexadecimalString(escPosPrinter, bitmap)
}
