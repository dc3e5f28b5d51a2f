// Stand-in for SimplyPdf's Composer (not served by any registry): base of the text, table and
// image composers, each drawing into its SimplyPdfDocument.
package com.wwdablu.soumya.simplypdf.composers

import com.wwdablu.soumya.simplypdf.SimplyPdfDocument

abstract class Composer internal constructor(internal val document: SimplyPdfDocument) {
    enum class Alignment { CENTER }
}
