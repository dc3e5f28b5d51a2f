// Stand-in for SimplyPdf's DocumentInfo (not served by any registry): the document setting
// values that callers pass to the SimplyPdf builder.
package com.wwdablu.soumya.simplypdf.document

class DocumentInfo {
    enum class ColorMode { COLOR }

    enum class Orientation { PORTRAIT }
}
