/*
 * Shows an AlertDialog listing the printers by name; tapping one passes the Printer at that
 * position to handler. With the default arguments the list is empty and the tap does nothing.
 */
package sas.sipremcol.co.utils.bt.print.selectPrinter

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.bt.print.printer.Printer

/**
 * Lista las impresoras por nombre; la elegida se entrega a handler.
 */
class SelectPrinterDialog(
    private val printers: List<Printer> = emptyList(),
    private val handler: (Printer) -> Unit = {}
) : DialogFragment() {

    // which is the index into the names array, which is built in the same order as printers.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.print_select_printer)
            .setItems(printers.map { it.name }.toTypedArray()) { _, which -> handler(printers[which]) }
            .create()
}
