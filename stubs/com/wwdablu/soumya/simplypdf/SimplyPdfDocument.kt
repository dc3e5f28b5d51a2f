// Stand-in for SimplyPdf's SimplyPdfDocument (not served by any registry): lays text, tables and
// images top to bottom on android.graphics.pdf.PdfDocument pages, starting a new page (with the
// page header) when the content reaches the bottom margin, and writes the file on finish().
// Where PdfDocument has no native side (Robolectric), pages are drawn on bitmaps instead and
// written as a PDF of page images.
package com.wwdablu.soumya.simplypdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import android.text.Layout
import com.wwdablu.soumya.simplypdf.composers.ImageComposer
import com.wwdablu.soumya.simplypdf.composers.TableComposer
import com.wwdablu.soumya.simplypdf.composers.TextComposer
import com.wwdablu.soumya.simplypdf.document.Margin
import com.wwdablu.soumya.simplypdf.document.PageHeader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.DeflaterOutputStream

class SimplyPdfDocument internal constructor(
    private val file: File,
    private val pageWidth: Int,
    private val pageHeight: Int,
    private val margin: Margin,
    private val header: PageHeader?,
    private val firstPageBackgroundColor: Int,
) {
    private val pdf = PdfDocument()
    private var page: PdfDocument.Page? = null
    private var canvas: Canvas? = null
    private var pageCount = 0
    private var contentTop = 0f

    // fallback when PdfDocument cannot start a page: page bitmaps drawn at IMAGE_SCALE dots per point
    private var imagePages: MutableList<ByteArray>? = null
    private var pageBitmap: Bitmap? = null

    /** Where the next content goes, in points from the top of the current page. */
    internal var y = 0f
    internal val left: Float get() = margin.left.toFloat()
    private val bottom: Float get() = pageHeight - margin.bottom.toFloat()

    val text = TextComposer(this)
    val table = TableComposer(this)
    val image = ImageComposer(this)

    val usablePageWidth: Int
        get() = pageWidth - margin.left.toInt() - margin.right.toInt()

    /** The canvas to draw [height] points on at [y]; a new page is begun if they don't fit. */
    internal fun canvasFor(height: Float): Canvas {
        val current = canvas
        if (current == null || (y + height > bottom && y > contentTop)) {
            return newPage()
        }
        return current
    }

    /** Draws [layout] at [x], splitting it over pages between lines. */
    internal fun drawLayout(layout: Layout, x: Float) {
        var first = 0
        while (first < layout.lineCount) {
            var last = first
            val top = layout.getLineTop(first)
            val canvas = canvasFor((layout.getLineBottom(first) - top).toFloat())
            while (last + 1 < layout.lineCount && y + layout.getLineBottom(last + 1) - top <= bottom) last++
            canvas.save()
            canvas.translate(x, y - top)
            canvas.clipRect(0, top, layout.width, layout.getLineBottom(last))
            layout.draw(canvas)
            canvas.restore()
            y += layout.getLineBottom(last) - top
            first = last + 1
        }
    }

    private fun newPage(): Canvas {
        endPage()
        pageCount++
        val next = if (imagePages == null) startPdfPage() else null
        val canvas = next?.canvas ?: Canvas(
            Bitmap.createBitmap(pageWidth * IMAGE_SCALE, pageHeight * IMAGE_SCALE, Bitmap.Config.ARGB_8888)
                .also { it.eraseColor(Color.WHITE); pageBitmap = it }
        ).also { it.scale(IMAGE_SCALE.toFloat(), IMAGE_SCALE.toFloat()) }
        page = next
        this.canvas = canvas
        if (pageCount == 1) canvas.drawColor(firstPageBackgroundColor)
        y = margin.top.toFloat()
        header?.cells?.forEach { cell ->
            val layout = TextComposer.layout(cell.text, cell.properties, cell.width)
            canvas.save()
            canvas.translate(left, y)
            layout.draw(canvas)
            canvas.restore()
            y += layout.height
        }
        contentTop = y
        return canvas
    }

    private fun startPdfPage(): PdfDocument.Page? = try {
        pdf.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageCount).create())
    } catch (e: IllegalStateException) {
        imagePages = mutableListOf()
        null
    }

    private fun endPage() {
        page?.let { pdf.finishPage(it) }
        pageBitmap?.let { bitmap ->
            // RGB bytes, deflated, as a PDF image stream wants them
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val bytes = ByteArrayOutputStream()
            DeflaterOutputStream(bytes).use { out ->
                for (p in pixels) { out.write(Color.red(p)); out.write(Color.green(p)); out.write(Color.blue(p)) }
            }
            imagePages!!.add(bytes.toByteArray())
            bitmap.recycle()
        }
        page = null
        pageBitmap = null
        canvas = null
    }

    /** Writes the PDF file; false if it could not be written. */
    fun finish(): Boolean {
        if (pageCount == 0) newPage()
        endPage()
        return try {
            FileOutputStream(file).use { out ->
                val pages = imagePages
                if (pages == null) pdf.writeTo(out) else writeImagePdf(out, pages)
            }
            true
        } catch (e: IOException) {
            false
        } finally {
            pdf.close()
        }
    }

    private fun writeImagePdf(out: FileOutputStream, pages: List<ByteArray>) {
        val buf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun obj(dict: String, stream: ByteArray? = null) {
            offsets += buf.size()
            buf.write("${offsets.size} 0 obj\n$dict\n".toByteArray())
            stream?.let { buf.write("stream\n".toByteArray()); buf.write(it); buf.write("\nendstream\n".toByteArray()) }
            buf.write("endobj\n".toByteArray())
        }
        buf.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}] /Count ${pages.size} >>")
        pages.forEachIndexed { i, data ->
            val content = "q $pageWidth 0 0 $pageHeight 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $pageWidth $pageHeight] " +
                    "/Resources << /XObject << /Im0 ${5 + 3 * i} 0 R >> >> /Contents ${4 + 3 * i} 0 R >>")
            obj("<< /Length ${content.size} >>", content)
            obj("<< /Type /XObject /Subtype /Image /Width ${pageWidth * IMAGE_SCALE} /Height ${pageHeight * IMAGE_SCALE} " +
                    "/ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length ${data.size} >>", data)
        }
        val xref = buf.size()
        buf.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { buf.write("%010d 00000 n \n".format(Locale.ROOT, it).toByteArray()) }
        buf.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        buf.writeTo(out)
    }

    private companion object {
        const val IMAGE_SCALE = 2
    }
}
