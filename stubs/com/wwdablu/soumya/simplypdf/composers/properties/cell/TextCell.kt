// Stand-in for SimplyPdf's TextCell (not served by any registry): a table cell's text, its text
// properties and its width in points.
package com.wwdablu.soumya.simplypdf.composers.properties.cell

import com.wwdablu.soumya.simplypdf.composers.properties.TextProperties

class TextCell(internal val text: String, internal val properties: TextProperties, internal val width: Int)
