package sas.sipremcol.co.utils.bt.print.builders

import android.graphics.BitmapFactory
import com.github.freva.asciitable.AsciiTable
import sas.sipremcol.co.utils.bt.print.printActions.PrinterLink
import sas.sipremcol.co.utils.bt.print.utils.PrintUtils

/**
 * Base para construir comandos de impresión ESC/POS como texto con etiquetas
 * de formato ([C], <b>, <img>, <qrcode>).
 * */
abstract class ESCBuilder(private val printerLink: PrinterLink) {

    /**
     * [L], [C] and [R] are line prefixes. Tags such as <b>, <img> and <qrcode> wrap content inside
     * a line.
     */
    companion object {
        const val ALIGN_LEFT = "[L]"
        const val ALIGN_CENTER = "[C]"
        const val ALIGN_RIGHT = "[R]"
        const val JUMP_LINE = "\n"
        val TABLE_BORDER_STYLE = AsciiTable.BASIC_ASCII
    }


    protected val builder = mutableListOf<String>()

    val formattedCommands: String
        get() {
            // The list is cleared before build() so that repeated reads don't repeat earlier
            // output.
            builder.clear()
            build()
            return builder.joinToString(separator = "")
        }


    protected abstract fun build()

    /**
     * Fragments are joined with no separator and a newline is added, e.g. ("[C]", "Total") gives
     * "[C]Total\n".
     */
    protected fun addLine(vararg command: String) {
        val commandLine = StringBuilder()
        command.forEach {
            commandLine.append(it)
        }
        builder.add("$commandLine$JUMP_LINE")
    }

    protected fun asMultiline(text: String, charactersPerLine: Int = printerLink.printerSize.charactersPerLine):String {
        return PrintUtils.divideTextInLines(text, charactersPerLine)
    }

    /**
     * Convierte un String en un String que represente una imagen.
     * Ejemplo: "logo" -> "<img>logo</img>"
     * */
    protected fun String.asImg():String{
        return "<img>$this</img>"
    }

    /**
     * Convierte un String en un String que represente un texto negrillo
     * Ejemplo: "Hola Mundo!" -> "<b>Hola Mundo!</b>"
     * */
    protected fun asBold(text: String):String {
        return "<b>$text</b>"
    }


    /**
     * Genera el string <img></img> con la imagen que se encuentra en el archivo en [imagePath]
     * A file that is missing or does not decode gives an empty string.
     * */
    protected fun decodeImage(imagePath:String):String{
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: return ""
        return printerLink.convertImageToStr(bitmap).asImg()
    }


    /**
     * Prints size dashes centered. The default of 32 gives a line of 32 dashes.
     */
    protected fun addLine(size: Int = 32) {
        val line = StringBuilder().apply {
            repeat(times = size) {
                append("-")
            }
        }.toString()
        addLine(ALIGN_CENTER,line)
    }


    protected fun addMultiLineText(charactersPerLine:Int = printerLink.printerSize.charactersPerLine,alignment: String, bold:Boolean = false, text: String) {
        // Each wrapped line gets its own alignment prefix and bold tag, because those only apply
        // within one line.
        PrintUtils.divideTextInMultiLines(text, charactersPerLine).forEach { l->
            addLine(alignment, if(bold) asBold(l) else l)
        }
    }


    /**
     * Adds a centered QR code for [url].
     * */
    protected fun addQR(url:String){
        // The QR size is fixed at 25 whatever the printer width.
        addLine(ALIGN_CENTER, "<qrcode size='25'>$url</qrcode>")
    }
    protected fun addTable(){
    }
}
