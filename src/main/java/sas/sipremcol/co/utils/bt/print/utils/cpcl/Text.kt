/*
 * Builds one CPCL TEXT line at posX and posY in the format's font and size; each line takes 30
 * dots of height.
 */
package sas.sipremcol.co.utils.bt.print.utils.cpcl

data class Text(
    val format: TextFormat,
    val text: String
) : CPCLCommand() {
    override var posX = 20
    override var posY = 20

    override fun getDots(): Int = 30

    override fun asString(): String = "TEXT ${format.font} ${format.size} $posX $posY $text"
}
