// Stand-in for SimplyPdf's PageHeader (not served by any registry): text cells drawn at the top
// of every page, one under the other.
package com.wwdablu.soumya.simplypdf.document

import com.wwdablu.soumya.simplypdf.composers.properties.cell.TextCell

class PageHeader(internal val cells: List<TextCell>)
