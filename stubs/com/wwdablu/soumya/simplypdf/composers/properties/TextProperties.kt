// Stand-in for SimplyPdf's TextProperties (not served by any registry): size (points), colour
// ("#RRGGBB"), typeface and alignment of written text.
package com.wwdablu.soumya.simplypdf.composers.properties

import android.graphics.Typeface
import android.text.Layout

class TextProperties {
    var textSize: Int = 12
    var textColor: String = "#000000"
    var typeface: Typeface? = null
    var alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
}
