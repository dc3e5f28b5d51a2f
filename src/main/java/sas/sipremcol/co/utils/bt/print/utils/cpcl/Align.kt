package sas.sipremcol.co.utils.bt.print.utils.cpcl

/**
 * Justification for the commands that follow; it takes no vertical space.
 */
data class Align(val align: ContentAlign) : CPCLCommand() {
    override var posX = 0
    override var posY = 0

    override fun getDots(): Int = 0

    override fun asString(): String = align.name
}
