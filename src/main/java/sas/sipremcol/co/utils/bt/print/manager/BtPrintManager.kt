/*
 * Collects the callbacks and any extra printers in a Builder, then build shows
 * BtPrintManagerDialog with them and passes printerLink through untouched. The default printers
 * always come first in the list, and the added ones follow in the order they were added.
 */
package sas.sipremcol.co.utils.bt.print.manager

import androidx.fragment.app.FragmentManager
import sas.sipremcol.co.utils.bt.print.printActions.PrinterLink
import sas.sipremcol.co.utils.bt.print.printer.Printer
import sas.sipremcol.co.utils.bt.print.printer.PrinterProtocol
import sas.sipremcol.co.utils.bt.print.printer.PrinterSize

/**
 * Arma y muestra [BtPrintManagerDialog] con las impresoras por defecto más las agregadas.
 */
object BtPrintManager {

    /**
     * Each Builder copies this list, so addPrinter on one builder never changes the defaults or
     * another builder's list.
     */
    val DEFAULT_PRINTERS = listOf(
        Printer("ESC/POS 58 mm", PrinterProtocol.ESC_POS, PrinterSize(58, 48f, 32)),
        Printer("CPCL 4 pulgadas", PrinterProtocol.CPCL, PrinterSize(103, 104f, 64))
    )

    class Builder {
        private var onPrintComplete: () -> Unit = {}
        private var onPrintError: (String) -> Unit = {}
        private val printers = DEFAULT_PRINTERS.toMutableList()

        fun onPrintComplete(block: () -> Unit) = apply { onPrintComplete = block }

        fun onPrintError(block: (String) -> Unit) = apply { onPrintError = block }

        fun addPrinter(printer: Printer) = apply { printers.add(printer) }

        fun build(fragmentManager: FragmentManager, printerLink: suspend (PrinterLink) -> Unit) {
            // toTypedArray takes a snapshot, so printers added after build do not reach the dialog
            // already shown.
            BtPrintManagerDialog.getInstance(printers.toTypedArray(), printerLink, onPrintComplete, onPrintError)
                .show(fragmentManager, BtPrintManagerDialog.TAG)
        }
    }
}
