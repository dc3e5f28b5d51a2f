// Stand-in for SimplyPdf's ImageComposer (not served by any registry): draws a bitmap at its own
// size on the page, moving to a new page when it doesn't fit.
package com.wwdablu.soumya.simplypdf.composers

import android.graphics.Bitmap
import com.wwdablu.soumya.simplypdf.SimplyPdfDocument
import com.wwdablu.soumya.simplypdf.composers.properties.ImageProperties

class ImageComposer internal constructor(document: SimplyPdfDocument) : Composer(document) {
    fun drawBitmap(bitmap: Bitmap, properties: ImageProperties) {
        val canvas = document.canvasFor(bitmap.height.toFloat())
        val x = when (properties.alignment) {
            Alignment.CENTER -> document.left + (document.usablePageWidth - bitmap.width) / 2f
        }
        canvas.drawBitmap(bitmap, x, document.y, null)
        document.y += bitmap.height
    }
}
