package sas.sipremcol.co.utils.bt.print.utils.cpcl

/**
 * CPCL font number and size of TEXT commands.
 */
enum class TextFormat(val font: Int, val size: Int) {
    NORMAL(7, 0),
    BOLD(5, 0)
}
