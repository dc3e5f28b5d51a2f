package sas.sipremcol.co.utils.bt.print.builders

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import sas.sipremcol.co.utils.bt.print.printActions.PrinterLink
import sas.sipremcol.co.utils.bt.print.utils.PrintUtils
import sas.sipremcol.co.utils.bt.print.utils.cpcl.Align
import sas.sipremcol.co.utils.bt.print.utils.cpcl.CPCLCommand
import sas.sipremcol.co.utils.bt.print.utils.cpcl.CPCLCommandFactory
import sas.sipremcol.co.utils.bt.print.utils.cpcl.CPCLInstruction
import sas.sipremcol.co.utils.bt.print.utils.cpcl.ConcatText
import sas.sipremcol.co.utils.bt.print.utils.cpcl.ContentAlign
import sas.sipremcol.co.utils.bt.print.utils.cpcl.Image
import sas.sipremcol.co.utils.bt.print.utils.cpcl.JumpLine
import sas.sipremcol.co.utils.bt.print.utils.cpcl.Table
import sas.sipremcol.co.utils.bt.print.utils.cpcl.Text
import sas.sipremcol.co.utils.bt.print.utils.cpcl.TextConcat
import sas.sipremcol.co.utils.bt.print.utils.cpcl.TextFormat
import sas.sipremcol.co.utils.utils.BitmapSaver
import sas.sipremcol.co.utils.utils.QrGenerateUtils

/**
 * Base para construir comandos CPCL
 * Utiliza [CPCLCommandFactory.Builder] para construir comandos CPCL
 * */
abstract class CPCLBuilder(
    private val printerLink: PrinterLink,
    private val encoding: String = CPCL_ENCODING
) {

    /**
     * Shared by every add* helper; commands appends its data between the CPCL header and PRINT.
     */
    private var builder = CPCLCommandFactory.Builder()

    private val tempFilesToDelete = mutableListOf<File>()

    val commands: List<CPCLCommand>
        get() {
            // build() runs first because the header below needs builder.height after all content
            // has been added.
            builder = CPCLCommandFactory.Builder()
            build()
            val commands = mutableListOf<CPCLCommand>()

            // CPCL header: offset 0, 200 dpi horizontal and vertical, label height, quantity 1.
            // The 10 extra dots leave a bottom margin, e.g. builder height 340 gives "! 0 200 200
            // 350 1".
            commands.add(CPCLInstruction("! 0 200 200 ${builder.height + 10} 1"))
            // Sent right after the header so every following text command is read in this
            // encoding.
            commands.add(CPCLInstruction("ENCODING $encoding"))
            commands.addAll(builder.data)
            // PRINT closes the label and must stay last; anything after it is not part of this
            // label.
            commands.add(CPCLInstruction("PRINT"))

            return commands
        }


    /**
     * Returns the live list of QR files created by addQr.
     */
    val temporaryFilesToDelete get() = tempFilesToDelete

    protected val builderData: List<CPCLCommand>
        get() = builder.data

    protected val builderHeight: Int
        get() = builder.height

    protected abstract fun build()

    /**
     * add jump line command to the commands data
     * */
    protected fun addJumpLine() {
        builder.add(JumpLine())
    }


    protected fun addImage(path: String, width: Int = 500, height: Int = 300) {
        builder.add(Image(path, width, height))
    }


    protected fun addQr(
        context: Context,
        url: String,
        width: Int = 300,
        height: Int = 300,
        align: ContentAlign = ContentAlign.CENTER
    ) {

        val qr = QrGenerateUtils.generateQR(url, width, height)

        // The timestamp and the count of files created so far give each call its own file name. JPEG at
        // quality 100 keeps the QR edges as sharp as this format allows.
        val file = BitmapSaver.saveBitmapToFile(
            context, qr!!, "qr_temp_${System.currentTimeMillis()}_${tempFilesToDelete.size}",
            Bitmap.CompressFormat.JPEG, 100
        )

        // The alignment is added before the image so that it applies to the image.
        setAlign(align)

        addImage(
            path = file.absolutePath,
            width = 250,
            height = 250
        )

        // The Image command only stores the path, so the file must outlive this call. It is
        // recorded here so callers can remove it after using the commands.
        tempFilesToDelete.add(file)
    }

    /**
     * add align formatter command to the data
     * @param align - [Align] - alignment formatter command
     * */
    protected fun setAlign(align: ContentAlign) {
        builder.add(Align(align))
    }

    /**
     * add text formatter command to the data
     * @param alignValue - [Align] - alignment formatter command
     * @param value - [String] - text to be formatted
     * @param isBold - [Boolean] - flag of text formatter - bold
     * */
    protected fun addText(value: String, isBold: Boolean = false, alignValue: ContentAlign? = null) {

        // When alignValue is null no Align command is added, and whichever alignment was set
        // earlier stays in effect.
        alignValue?.let { builder.add(Align(it)) }

        builder.add(
            Text(
                format = if (isBold) TextFormat.BOLD else TextFormat.NORMAL,
                text = value
            )
        )
    }

    /**
     * add text formatter command to the data but the text has multiple lines and every line must be
     * formatted
     * @param alignValue - [Align] - alignment formatter command
     * @param value - [String] - text to be formatted
     * @param isBold - [Boolean] - flag of text formatter - bold
     * @param size - [Int] - Number of characters per line in thermal printer.
     * */
    protected fun addTextMultilined(
        value: String, isBold: Boolean = false, alignValue: ContentAlign? = null,
        size: Int = printerLink.printerSize.charactersPerLine
    ) {

        alignValue?.let { builder.add(Align(it)) }

        // Each wrapped piece becomes its own Text command, so every line gets the same format and
        // its own line height.
        PrintUtils.divideTextInMultiLines(value, size).forEach {
            builder.add(
                Text(
                    format = if (isBold) TextFormat.BOLD else TextFormat.NORMAL,
                    text = it
                )
            )
        }
    }


    /**
     * add text formatter command but the formatted text is concatenated with and array of [TextToConcat]
     * */
    protected fun addTextConcatenated(vararg texts: TextToConcat, align: ContentAlign? = null) {

        align?.let { builder.add(Align(it)) }

        // Every piece becomes a TextConcat inside one ConcatText, so mixed bold and normal parts
        // print on a single line.
        val textsToConcat: Array<TextConcat> = texts.map {
            TextConcat(
                0,
                format = if (it.isBold) TextFormat.BOLD else TextFormat.NORMAL,
                text = it.value
            )
        }.toTypedArray()

        builder.add(ConcatText(*textsToConcat))
    }

    /**
     * add text formatter command but the formatted text is concatenated with and array of [String]
     * */
    protected fun addTextConcatenated(texts: Array<String>, isBold: Boolean = false, align: ContentAlign? = null) {

        align?.let { builder.add(Align(it)) }

        val textsToConcat: Array<TextConcat> = texts.map {
            TextConcat(
                0,
                format = if (isBold) TextFormat.BOLD else TextFormat.NORMAL,
                text = it
            )
        }.toTypedArray()

        builder.add(ConcatText(*textsToConcat))
    }

    /**
     * add Table command
     * @param headersValue - [List] of [String] - list of headers of the table
     * @param data - [List] of [List] of [String] - list of rows in hte table
     * @param title -[String] - title of the table
     * @param titleAlign -[ContentAlign] - alignment of the title table
     * @param fullWidth -[Boolean] -distributes the table content so it can fit in the printer
     * @param widthValue -[List] of [Table.ColumnWidth] -Allows modify the fixed width of every column.
     * */
    protected fun addTable(
        headersValue: List<String>,
        data: List<List<String>>,
        title: String? = null,
        titleAlign: ContentAlign = ContentAlign.CENTER,
        fullWidth: Boolean = false,
        widthValue: List<Table.ColumnWidth>? = null
    ) {

        // Headers are prepended as the first row, so the Table sees headers and rows as one list.
        builder.add(
            Table(
                textFormat = TextFormat.NORMAL,
                rows = listOf(headersValue) + data,
                title = title,
                titleAlign = titleAlign,
                maxCharsPerTitleLine = printerLink.printerSize.charactersPerLine,
                fullWidth = fullWidth,
                customColumnsWidth = widthValue
            )
        )
    }

    /**
     * add joined table
     * 1 - joined table intends to join two or more tables in a one giving it the
     * sensation that they are a single table
     *
     * 2 - tables must to have the same number of columns
     *
     * 3- title only is added in the first sub table
     * @param tables - [Array] of [SubTable]
     * @param title -[String] - title of the table
     * @param titleAlign -[ContentAlign] - alignment of the title table
     * */
    protected fun addJoinedTable(
        tables: Array<SubTable>,
        title: String? = null,
        titleAlign: ContentAlign = ContentAlign.CENTER
    ) {
        // All sub tables use fullWidth so their columns spread to the same printer width and line
        // up. Only the first gets the title. Every one except the last drops its bottom border, so
        // the next table's top border acts as the divider. For example, with 3 sub tables, indices
        // 0 and 1 drop the border and index 2 keeps it.
        tables.forEachIndexed { index, subTable ->
            if (index == 0) {
                builder.add(
                    Table(
                        textFormat = TextFormat.NORMAL,
                        rows = listOf(subTable.headerValues) + subTable.data,
                        maxCharsPerTitleLine = printerLink.printerSize.charactersPerLine,
                        fullWidth = true,
                        title = title,
                        titleAlign = titleAlign,
                        joinedTable = index != tables.lastIndex
                    )
                )
            } else {
                builder.add(
                    Table(
                        textFormat = TextFormat.NORMAL,
                        rows = listOf(subTable.headerValues) + subTable.data,
                        maxCharsPerTitleLine = printerLink.printerSize.charactersPerLine,
                        fullWidth = true,
                        joinedTable = index != tables.lastIndex
                    )
                )
            }
        }
    }

    /**
     * Some sub table to used in [CPCLBuilder.addJoinedTable] method
     * @param headerValues - [List] of [String] - list of headers of the table
     * @param data - [List] of [List] of [String] - list of rows in hte table
     * @param withBorders -[Boolean] -by default in false
     * @param rowsAlign -[ContentAlign] - by default is in the left
     * @param headerAlign -[ContentAlign] - by default is in the center
     * */
    data class SubTable(
        val headerValues: List<String>,
        val data: List<List<String>>,
        val withBorders: Boolean = false,
        val headerAlign: ContentAlign = ContentAlign.CENTER,
        val rowsAlign: ContentAlign = ContentAlign.LEFT
    )


    data class TextToConcat(
        val value: String,
        val isBold: Boolean = false
    )
}
