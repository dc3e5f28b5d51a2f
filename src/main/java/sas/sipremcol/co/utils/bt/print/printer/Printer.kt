package sas.sipremcol.co.utils.bt.print.printer

/**
 * Un modelo de impresora que se puede elegir en el diálogo de impresión.
 */
data class Printer(
    val name: String,
    val protocol: PrinterProtocol,
    val size: PrinterSize
)
