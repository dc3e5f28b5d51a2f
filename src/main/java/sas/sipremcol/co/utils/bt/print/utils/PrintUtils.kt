package sas.sipremcol.co.utils.bt.print.utils

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * Ajuste de texto al ancho de la impresora y giro de imágenes para imprimir.
 */
object PrintUtils {

    /**
     * Greedy word wrap at charactersPerLine; words are never split. Always returns at least one
     * line (empty text gives [""]).
     */
    fun divideTextInMultiLines(text: String, charactersPerLine: Int): List<String> {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        text.split(" ").forEach { word ->
            if (line.isEmpty()) {
                line.append(word)
            } else if (line.length + word.length + 1 <= charactersPerLine) {
                line.append(" ").append(word)
            } else {
                lines.add(line.toString())
                line.clear().append(word)
            }
        }
        lines.add(line.toString())
        return lines
    }

    fun divideTextInLines(text: String, charactersPerLine: Int): String =
        divideTextInMultiLines(text, charactersPerLine).joinToString("\n")

    /**
     * 90° clockwise; width and height swap.
     */
    fun rotateBitmap(bitmap: Bitmap): Bitmap {
        val matrix = Matrix().apply { postRotate(90f) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
