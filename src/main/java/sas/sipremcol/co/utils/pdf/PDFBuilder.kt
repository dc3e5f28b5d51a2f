/*
 * Base class for screens that produce a PDF. The constructor creates a temporary .pdf file in the
 * public Documents directory and, when that succeeds, sets up an A4 portrait SimplyPdf document on
 * it. Subclasses write content in build through addText and addTable. openPDF runs build in the
 * activity's lifecycle scope, finishes the document, and opens the result in a viewer through a
 * FileProvider URI. If the file could not be created, the document is never initialised and
 * openPDF throws before launching anything.
 */
package sas.sipremcol.co.utils.pdf

import android.content.ClipData
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Environment
import android.print.PrintAttributes
import android.text.Layout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.wwdablu.soumya.simplypdf.SimplyPdf
import com.wwdablu.soumya.simplypdf.SimplyPdfDocument
import com.wwdablu.soumya.simplypdf.composers.properties.TableProperties
import com.wwdablu.soumya.simplypdf.composers.properties.TextProperties
import com.wwdablu.soumya.simplypdf.composers.properties.cell.TextCell
import com.wwdablu.soumya.simplypdf.document.DocumentInfo
import com.wwdablu.soumya.simplypdf.document.Margin
import com.wwdablu.soumya.simplypdf.document.PageHeader

import java.io.File

import kotlinx.coroutines.launch

import timber.log.Timber

abstract class PDFBuilder (
    private val activity: AppCompatActivity,
    fileName: String) {

    /**
     * Property initializers run before the init block, so pdfFile is already set when init checks
     * it.
     */
    private val pdfFile: File? = createFile(fileName)

    /**
     * This is assigned only when pdfFile is non-null. Otherwise any helper or build call that
     * touches it throws UninitializedPropertyAccessException.
     */
    private lateinit var simplyPdfDocument: SimplyPdfDocument

    init {
        /* El documento solo se configura si se pudo crear el archivo */
        if (pdfFile != null) {
            simplyPdfDocument = SimplyPdf.with(
                activity,
                pdfFile
            )
                .colorMode(DocumentInfo.ColorMode.COLOR)
                .paperSize(PrintAttributes.MediaSize.ISO_A4)
                .margin(Margin(40u, 25u, 40u, 25u))
                .pageModifier(PageHeader(emptyList()))
                .firstPageBackgroundColor(Color.WHITE)
                .paperOrientation(DocumentInfo.Orientation.PORTRAIT)
                .build()
        }
    }

    /**
     *
     * @param name String
     * @return File?
     */
    private fun createFile(name: String): File? {
        /* Directorio general */
        val documentsDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)

        /** Crea el directorio si no existe */
        if (!documentsDir.exists()) {
            // The result of mkdirs is ignored. If the directory is still missing, createTempFile
            // throws an IOException instead of this method returning null.
            documentsDir.mkdirs()
        }

        /* Crea un archivo temporal dado el prefijo y la extensión */
        val tempFile: File = File.createTempFile(name, ".pdf", documentsDir)

        Timber.i("Temp file created: [${tempFile.exists()}] ${tempFile.absolutePath}")

        // Null is returned only when the file does not exist right after creation.
        return if (tempFile.exists()) {
            tempFile
        } else {
            null
        }
    }

    /**
     * Each call returns a new instance, so callers can change alignment without affecting other
     * text.
     */
    protected fun defaultTextPropertiesBold() = TextProperties().apply {
        textSize = 12
        textColor = "#000000"
        typeface = Typeface.DEFAULT_BOLD
    }

    protected fun defaultTextPropertiesNormal() = TextProperties().apply {
        textSize = 11
        textColor = "#000000"
        typeface = Typeface.DEFAULT
    }

    protected fun addText(
        text: String,
        large: Boolean = false,
        alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
        jumpLine: Boolean = true,
    ) {
        // large selects bold 12pt; otherwise the text is normal 11pt.
        val defaultTextProperties = if (large) {
            defaultTextPropertiesBold()
        } else {
            defaultTextPropertiesNormal()
        }

        defaultTextProperties.alignment = alignment

        // With jumpLine, a trailing newline is added so that the next write starts on its own
        // line.
        simplyPdfDocument.text.write(
            if (jumpLine) "$text\n" else text,
            defaultTextProperties
        )
    }

    /**
     * Generar tabla con diferentes tipo y estilo de letra
     * @param values List<List<TableCell>>
     * @param properties TableProperties
     */
    protected fun addTable(
        values: List<List<TableCell>>,
        properties:
        TableProperties = TableProperties().apply {
            borderColor = "#000000"
            borderWidth = 1
            drawBorder = true
        }
    ) {
        val tableComposer = simplyPdfDocument.table

        // The row index is kept so that each cell's width is based on the number of cells in its
        // own row.
        val fields = values.mapIndexed { index, textRow ->
            textRow.map { textCell ->
                val textProperties: TextProperties = if (textCell.isBold) {
                    defaultTextPropertiesBold()
                } else {
                    defaultTextPropertiesNormal()
                }

                if (textCell.alignment != null) {
                    textProperties.alignment = textCell.alignment
                }

                // Each row's cells split the usable width evenly. For example, a usable width of
                // 500 with 4 cells gives 125 each, while a 2-cell row gives 250. An empty row
                // yields no cells, so no division takes place.
                TextCell(
                    textCell.text,
                    textProperties,
                    simplyPdfDocument.usablePageWidth / values[index].size
                )
            }
        }

        tableComposer.draw(
            fields,
            properties
        )
    }

    /**
     *
     * @param provider String
     */
    open fun openPDF(provider: String, onComplete: () -> Unit = {}) {
        /* PDF file */
        val file = pdfFile ?: throw IllegalStateException("PDF File is null!")

        /* Crea una sub-tarea */
        activity.lifecycleScope.launch {
            // This runs on the activity's lifecycle scope and is cancelled if the activity is
            // destroyed before it finishes.
            build(simplyPdfDocument)

            /* Finish building */
            val fileCreated: Boolean = simplyPdfDocument.finish()

            /* Si el archivo fue creado exitosamente */
            if (fileCreated) {
                // provider must be a FileProvider authority whose paths include the Documents
                // directory. Otherwise getUriForFile throws IllegalArgumentException.
                val pdfUri = FileProvider.getUriForFile(
                    activity,
                    provider,
                    file
                )

                val pdfIntent = Intent(Intent.ACTION_VIEW).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // The URI is also set as clip data so that the grant flags below apply to it.
                    clipData = ClipData.newRawUri("", pdfUri)
                    setDataAndType(pdfUri, "application/pdf")
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // If no app can view PDFs, startActivity throws and onComplete is not called.
                activity.startActivity(pdfIntent)
                // The callback runs only when finish succeeded. If finish returns false, nothing
                // is opened and onComplete is never called.
                onComplete()
            }
        }
    }

    /**
     * Cada clase debe implementar este método
     * @param simplyPdfDocument SimplyPdfDocument
     */
    protected abstract fun build(simplyPdfDocument: SimplyPdfDocument)

    /**
     * A null alignment keeps the default alignment of the chosen text properties.
     */
    data class TableCell(
        val text: String,
        val isBold: Boolean = false,
        val alignment: Layout.Alignment? = null
    )
}
