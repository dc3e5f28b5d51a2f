package sas.sipremcol.co.utils.bt.print.utils.cpcl

/**
 * A blank line: nothing is printed, the next command goes one text line lower.
 */
class JumpLine : CPCLCommand() {
    override var posX = 0
    override var posY = 0

    override fun getDots(): Int = 30

    override fun asString(): String = ""
}
