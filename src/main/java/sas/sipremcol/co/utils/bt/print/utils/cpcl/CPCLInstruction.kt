/*
 * Wraps a raw instruction string as a command that outputs it unchanged, with fixed 25 dots and
 * position 20,20.
 */
package sas.sipremcol.co.utils.bt.print.utils.cpcl

data class CPCLInstruction(
    val instruction: String,
) : CPCLCommand(){

    private val dots = 25
    override var posX = 20
    override var posY = 20

    override fun getDots(): Int {
        return dots
    }

    override fun asString(): String {
        return this.instruction
    }
}
