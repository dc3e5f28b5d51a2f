package sas.sipremcol.co.utils.bt.print.printer

/**
 * Lenguaje que entiende la impresora: texto con etiquetas ESC/POS o comandos CPCL.
 */
enum class PrinterProtocol {
    ESC_POS, CPCL
}
