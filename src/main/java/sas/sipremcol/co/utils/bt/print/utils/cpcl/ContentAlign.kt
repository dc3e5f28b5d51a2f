package sas.sipremcol.co.utils.bt.print.utils.cpcl

/**
 * The names are the CPCL justification commands, written as they are.
 */
enum class ContentAlign {
    LEFT, CENTER, RIGHT
}
