package sas.sipremcol.co.utils.bt.print.printer

/**
 * @property paperSize ancho del papel en mm (58, 80, 103)
 * @property size ancho imprimible en mm
 * @property charactersPerLine caracteres por línea con la fuente normal
 * @property dpi resolución de la impresora
 */
data class PrinterSize(
    val paperSize: Int,
    val size: Float,
    val charactersPerLine: Int,
    val dpi: Int = 203
)
