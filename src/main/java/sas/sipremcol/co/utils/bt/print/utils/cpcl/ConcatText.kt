package sas.sipremcol.co.utils.bt.print.utils.cpcl

/**
 * CPCL CONCAT block: the pieces print one after the other on a single line, each in its own
 * font.
 */
class ConcatText(vararg val texts: TextConcat) : CPCLCommand() {
    override var posX = 20
    override var posY = 20

    override fun getDots(): Int = 30

    override fun asString(): String = StringBuilder().apply {
        append("CONCAT $posX $posY")
        texts.forEach { append("\r\n${it.format.font} ${it.format.size} ${it.offset} ${it.text}") }
        append("\r\nENDCONCAT")
    }.toString()
}
