// Stand-in for SimplyPdf's Margin (not served by any registry): page margins in PDF points.
package com.wwdablu.soumya.simplypdf.document

class Margin(
    internal val left: UInt,
    internal val top: UInt,
    internal val right: UInt,
    internal val bottom: UInt,
)
