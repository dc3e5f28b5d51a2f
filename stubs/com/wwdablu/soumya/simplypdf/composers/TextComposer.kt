// Stand-in for SimplyPdf's TextComposer (not served by any registry): writes wrapped text across
// the usable page width, continuing on new pages as needed.
package com.wwdablu.soumya.simplypdf.composers

import android.graphics.Color
import android.text.StaticLayout
import android.text.TextPaint
import com.wwdablu.soumya.simplypdf.SimplyPdfDocument
import com.wwdablu.soumya.simplypdf.composers.properties.TextProperties

class TextComposer internal constructor(document: SimplyPdfDocument) : Composer(document) {
    fun write(text: String, properties: TextProperties) {
        document.drawLayout(layout(text, properties, document.usablePageWidth), document.left)
    }

    internal companion object {
        fun layout(text: String, properties: TextProperties, width: Int): StaticLayout {
            val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
                textSize = properties.textSize.toFloat()
                color = Color.parseColor(properties.textColor)
                typeface = properties.typeface
            }
            return StaticLayout.Builder.obtain(text, 0, text.length, paint, width.coerceAtLeast(1))
                .setAlignment(properties.alignment)
                .build()
        }
    }
}
