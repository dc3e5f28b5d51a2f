package sas.sipremcol.co.utils.bt.print.utils.cpcl

data class Image(
    override var posX: Int,
    override var posY: Int,
    var data:String,
    var width:Int,
    var height: Int
) : CPCLCommand() {
    constructor(
        data:String,
        width:Int,
        height:Int
    ) : this(20, 20, data,width,height)

    /**
     * Copied from height at construction; reassigning height later leaves getDots unchanged.
     */
    private val dots: Int = height

    override fun getDots(): Int {
        return dots
    }

    override fun asString(): String {
        return ""
    }


}
