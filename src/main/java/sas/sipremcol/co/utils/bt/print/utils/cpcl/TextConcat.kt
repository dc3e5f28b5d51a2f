package sas.sipremcol.co.utils.bt.print.utils.cpcl

/**
 * One piece of a [ConcatText] line; offset is its vertical offset in dots.
 */
data class TextConcat(
    val offset: Int,
    val format: TextFormat,
    val text: String
)
