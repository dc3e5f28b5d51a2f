package sas.sipremcol.co.utils.spinner

/**
 * Opción de un Spinner: [id] es el valor que se usa, [text] lo que se muestra.
 */
data class SpinnerItem(val id: String, val text: String) {
    /** ArrayAdapter shows toString(). */
    override fun toString() = text
}
