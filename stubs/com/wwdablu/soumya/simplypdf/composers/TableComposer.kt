// Stand-in for SimplyPdf's TableComposer (not served by any registry): draws rows of text cells,
// each cell as wide as it asks, with optional borders; a row that doesn't fit goes to a new page.
package com.wwdablu.soumya.simplypdf.composers

import android.graphics.Color
import android.graphics.Paint
import com.wwdablu.soumya.simplypdf.SimplyPdfDocument
import com.wwdablu.soumya.simplypdf.composers.properties.TableProperties
import com.wwdablu.soumya.simplypdf.composers.properties.cell.TextCell

class TableComposer internal constructor(document: SimplyPdfDocument) : Composer(document) {
    fun draw(cells: List<List<TextCell>>, properties: TableProperties) {
        val padding = 4f
        val border = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = properties.borderWidth.toFloat()
            color = Color.parseColor(properties.borderColor)
        }
        for (row in cells) {
            val layouts = row.map { TextComposer.layout(it.text, it.properties, it.width - 2 * padding.toInt()) }
            val rowHeight = (layouts.maxOfOrNull { it.height } ?: 0) + 2 * padding
            val canvas = document.canvasFor(rowHeight)
            var x = document.left
            row.forEachIndexed { i, cell ->
                canvas.save()
                canvas.translate(x + padding, document.y + padding)
                layouts[i].draw(canvas)
                canvas.restore()
                if (properties.drawBorder) {
                    canvas.drawRect(x, document.y, x + cell.width, document.y + rowHeight, border)
                }
                x += cell.width
            }
            document.y += rowHeight
        }
    }
}
