// Stand-in for SimplyPdf's entry point (not served by any registry): collects the page settings
// and builds a SimplyPdfDocument that writes through android.graphics.pdf.PdfDocument.
package com.wwdablu.soumya.simplypdf

import android.content.Context
import android.graphics.Color
import android.print.PrintAttributes
import com.wwdablu.soumya.simplypdf.document.DocumentInfo
import com.wwdablu.soumya.simplypdf.document.Margin
import com.wwdablu.soumya.simplypdf.document.PageHeader
import java.io.File

class SimplyPdf private constructor(private val file: File) {
    private var colorMode = DocumentInfo.ColorMode.COLOR
    private var paperSize: PrintAttributes.MediaSize = PrintAttributes.MediaSize.ISO_A4
    private var margin = Margin(0u, 0u, 0u, 0u)
    private var header: PageHeader? = null
    private var background = Color.WHITE
    private var orientation = DocumentInfo.Orientation.PORTRAIT

    fun colorMode(mode: DocumentInfo.ColorMode) = apply { colorMode = mode }
    fun paperSize(size: PrintAttributes.MediaSize) = apply { paperSize = size }
    fun margin(margin: Margin) = apply { this.margin = margin }
    fun pageModifier(header: PageHeader) = apply { this.header = header }
    fun firstPageBackgroundColor(color: Int) = apply { background = color }
    fun paperOrientation(orientation: DocumentInfo.Orientation) = apply { this.orientation = orientation }

    fun build(): SimplyPdfDocument {
        // 1 mil = 1/1000 inch, 1 PDF point = 1/72 inch
        val width = paperSize.widthMils * 72 / 1000
        val height = paperSize.heightMils * 72 / 1000
        return SimplyPdfDocument(file, width, height, margin, header, background)
    }

    companion object {
        @JvmStatic
        fun with(context: Context, file: File): SimplyPdf = SimplyPdf(file)
    }
}
