// Stand-in for SimplyPdf's TableProperties (not served by any registry): the table's cell borders.
package com.wwdablu.soumya.simplypdf.composers.properties

class TableProperties {
    var borderColor: String = "#000000"
    var borderWidth: Int = 1
    var drawBorder: Boolean = true
}
