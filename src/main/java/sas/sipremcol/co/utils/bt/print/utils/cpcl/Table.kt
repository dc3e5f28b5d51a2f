/*
 * Builds a CPCL text block that draws a bordered table with an optional title and reports the
 * height it takes in dots. Column widths come from customColumnsWidth or are chosen by the first
 * row's cell count. Cells longer than their column's character limit are split into extra
 * continuation rows. calculateHeight repeats the same wrapping as asString, so getDots matches
 * what is drawn. posX and posY should be set before asString, since every coordinate it emits
 * derives from them.
 */
package sas.sipremcol.co.utils.bt.print.utils.cpcl

import sas.sipremcol.co.utils.bt.print.utils.PrintUtils

data class Table(
    val textFormat: TextFormat,
    val rows: List<List<String>>,
    val title: String? = null,
    val titleAlign: ContentAlign = ContentAlign.CENTER,
    val maxCharsPerTitleLine: Int = MAX_CHARS_PER_TITLE_LINE,
    val fullWidth: Boolean = false,
    val customColumnsWidth: List<ColumnWidth>? = null,
    val joinedTable: Boolean = false,
) : CPCLCommand() {

    override var posX: Int = 20

    override var posY: Int = 20

    /**
     * Must stay declared before dots, which reads it during initialization.
     */
    private val columnsWidth = customColumnsWidth ?: calculateColumnsWidth()

    /**
     * Only 1 to 4 columns get widths; any other count returns an empty list, which makes the table
     * print nothing and report zero height. For example, two full-width columns give 2 × 393 = 786
     * dots.
     */
    private fun calculateColumnsWidth(): List<ColumnWidth> {
        val rowsQty = rows.firstOrNull()?.size ?: 0
        return if (fullWidth) {
            when (rowsQty) {
                1 -> listOf(W_784)
                2 -> List(2) { W_393 }
                3 -> List(3) { W_261 }
                4 -> List(4) { W_195 }
                else -> listOf()
            }
        } else {
            when (rowsQty) {
                1 -> listOf(W_393)
                2 -> List(2) { W_258 }
                3 -> List(3) { W_195 }
                4 -> List(4) { W_195 }
                else -> listOf()
            }
        }
    }

    /**
     * Fixed at construction and independent of posX and posY, because it depends only on the
     * content.
     */
    private val dots: Int = calculateHeight()

    override fun getDots(): Int = dots

    private fun text(text: String, x: Int, y: Int, font: Int, size: Int) = "TEXT $font $size $x $y $text"

    private fun line(xi: Int, yi: Int, xf: Int, yf: Int, width: Int = 1) = "LINE $xi $yi $xf $yf $width"

    private fun calculateHeight(): Int {
        if (columnsWidth.isEmpty()) return 0
        // Each title line adds 30 dots, plus 10 after the title block; two title lines give 70.
        val title = title?.let { PrintUtils.divideTextInMultiLines(it, maxCharsPerTitleLine) } ?: emptyList()
        val titleHeight = if (title.isNotEmpty()) (title.size * 30) + 10 else 0
        val rawRows = mutableListOf<List<String>>()
        rows.forEach { row ->
            val rowList = mutableListOf<MutableList<String>>()
            val mutableRow = row.toMutableList()
            // Every row must have no more cells than columnsWidth has entries, or the index lookup
            // throws.
            row.forEachIndexed { index, s ->
                if (s.length > columnsWidth[index].charLength) {
                    val dividedText = PrintUtils.divideTextInMultiLines(s, columnsWidth[index].charLength)
                    mutableRow[index] = dividedText[0]
                    for ((index1, text1) in dividedText.withIndex()) {
                        if (index1 == 0) continue
                        // The k-th extra piece of any cell goes into continuation row k−1, which
                        // is created blank on demand, so wrapped cells of one row share
                        // continuation rows. If cell 0 splits into 3 pieces and cell 1 into 2,
                        // there are 2 continuation rows, and only the second leaves cell 1 empty.
                        if (rowList.size <= index1 - 1) rowList.add(MutableList(row.size) { "" })
                        rowList[index1 - 1][index] = text1
                    }
                }
            }
            rawRows.add(mutableRow)
            rawRows.addAll(rowList)
        }
        val tableHeight = if (joinedTable) 0 else 10
        // With no title, 3 raw rows and joinedTable false, the height is 3 × 30 + 10 = 100;
        // joinedTable drops the 10-dot bottom margin.
        return titleHeight + (rawRows.size * 30) + tableHeight
    }

    override fun asString(): String {
        if (columnsWidth.isEmpty()) return ""
        return StringBuilder().apply {
            var y = posY
            val totalWidth = columnsWidth.sumOf { it.width }
            val rawRows = mutableListOf<List<String>>()
            val rowLines = mutableListOf<Boolean>()
            rows.forEach { row ->
                val rowList = mutableListOf<MutableList<String>>()
                val mutableRow = row.toMutableList()
                row.forEachIndexed { index, s ->
                    if (s.length > columnsWidth[index].charLength) {
                        val dividedText = PrintUtils.divideTextInMultiLines(s, columnsWidth[index].charLength)
                        mutableRow[index] = dividedText[0]
                        for ((index1, text1) in dividedText.withIndex()) {
                            if (index1 == 0) continue
                            if (rowList.size <= index1 - 1) rowList.add(MutableList(row.size) { "" })
                            rowList[index1 - 1][index] = text1
                        }
                    }
                }
                rawRows.add(mutableRow)
                rowLines.add(true) // A horizontal line is drawn above this row
                rowList.forEach {
                    rawRows.add(it)
                    rowLines.add(false) // Continuation rows of wrapped text get no horizontal line
                }
            }
            // The title is written in the printer's alignment mode for titleAlign, then LEFT is restored
            if (title != null) {
                appendLine(titleAlign.name)
                PrintUtils.divideTextInMultiLines(title, maxCharsPerTitleLine).forEach { text ->
                    val x = when (titleAlign) {
                        ContentAlign.LEFT -> posX
                        ContentAlign.CENTER -> posX
                        ContentAlign.RIGHT -> posX + totalWidth
                    }
                    appendLine(text(text, x, y + 5, TextFormat.BOLD.font, TextFormat.BOLD.size))
                    y += 30
                }
                appendLine(ContentAlign.LEFT.name)
                y += 10
            }
            rawRows.forEachIndexed { rowIndex, row ->
                var x = posX
                // The first raw row is drawn bold as a header. If it wraps, its continuation rows
                // use textFormat instead.
                val textFormat = if (rowIndex == 0) TextFormat.BOLD else textFormat
                row.forEachIndexed { index, s ->
                    appendLine(text(s, x + 10, y + (rowIndex * 30) + 5, textFormat.font, textFormat.size))
                    x += columnsWidth[index].width
                }
                if (rowLines[rowIndex])
                    appendLine(line(posX, y + (rowIndex * 30), posX + totalWidth, y + (rowIndex * 30)))
            }
            // Bottom table line
            appendLine(line(posX, y + (rawRows.size * 30), posX + totalWidth, y + (rawRows.size * 30)))
            // Columns lines
            var columnsMargin = posX
            columnsWidth.forEach {
                // Draws one vertical line at each column's left edge; the line after the loop
                // closes the right edge.
                appendLine(line(columnsMargin, y, columnsMargin, y + (rawRows.size * 30)))
                columnsMargin += it.width
            }
            appendLine(line(posX + totalWidth, y, posX + totalWidth, y + (rawRows.size * 30)))
        }.toString()
    }

    companion object {
        private const val MAX_CHARS_PER_TITLE_LINE = 33

        /**
         * Each ColumnWidth pairs a width in dots with the maximum characters per line before a
         * cell wraps.
         */
        val W_784 = ColumnWidth(784, 64)
        val W_592 = ColumnWidth(592, 48)
        val W_393 = ColumnWidth(393, 32)
        val W_316 = ColumnWidth(316, 26)
        val W_261 = ColumnWidth(261, 20)
        val W_258 = ColumnWidth(258, 19)
        val W_195 = ColumnWidth(195, 14)
        val W_158 = ColumnWidth(158, 11)
    }

    data class ColumnWidth(
        val width: Int,
        val charLength: Int,
    )
}
