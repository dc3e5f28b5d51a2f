package sas.sipremcol.co.utils.bt.print.utils.cpcl

/**
 * Un comando de una etiqueta CPCL: su posición, el texto que se envía y el alto en puntos
 * que ocupa (getDots), que [CPCLCommandFactory.Builder] usa para ubicar el siguiente.
 */
abstract class CPCLCommand {
    abstract var posX: Int
    abstract var posY: Int

    abstract fun getDots(): Int

    abstract fun asString(): String
}
