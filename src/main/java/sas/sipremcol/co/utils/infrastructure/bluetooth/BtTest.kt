/*
 * Prints a fixed sample receipt to the first paired Bluetooth ESC/POS printer. Formatting comes
 * from the printer library's markup: alignment tags, bold and font sizes, plus a barcode and a QR
 * code.
 */
package sas.sipremcol.co.utils.infrastructure.bluetooth

import android.content.Context
import com.dantsu.escposprinter.EscPosPrinter
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections

object BtTest {
    fun print(context : Context) {
        // The numbers are the printer resolution in dpi (203), the printable width in millimetres
        // (48) and the characters per line (32).
        val printer = EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32)
        try {
        // Each line starts with an alignment tag ([L], [C] or [R]). A second [R] on the same line
        // right-aligns the price column.
        printer.printFormattedText(
            "[L]\n" +
                    "[C]<u><font size='big'>ORDER N°045</font></u>\n" +
                    "[L]\n" +
                    "[C]================================\n" +
                    "[L]\n" +
                    "[L]<b>BEAUTIFUL SHIRT</b>[R]9.99e\n" +
                    "[L]  + Size : S\n" +
                    "[L]\n" +
                    "[L]<b>AWESOME HAT</b>[R]24.99e\n" +
                    "[L]  + Size : 57/58\n" +
                    "[L]\n" +
                    "[C]--------------------------------\n" +
                    "[R]TOTAL PRICE :[R]34.98e\n" +
                    "[R]TAX :[R]4.23e\n" +
                    "[L]\n" +
                    "[C]================================\n" +
                    "[L]\n" +
                    "[L]<font size='tall'>Customer :</font>\n" +
                    "[L]Raymond DUPONT\n" +
                    "[L]5 rue des girafes\n" +
                    "[L]31547 PERPETES\n" +
                    "[L]Tel : +33801201456\n" +
                    "[L]\n" +
                    "[C]<barcode type='ean13' height='10'>831254784551</barcode>\n" +
                    "[C]<qrcode size='20'>https://dantsu.com/</qrcode>"
        )
        } finally {
            // Runs even if printing throws, so the connection is always closed before the
            // exception propagates.
            printer.disconnectPrinter()
        }
    }
}
