/*
 * Mutable row data for the adapter; forceCheck asks the next bind to select it.
 */
package sas.sipremcol.co.mar.models.forAdapters

data class ItemTransfo(
    var ct: String ="",
    var mt: String ="",
    var direccion: String ="",
    var distancia: Float = 0.0f,
    var latitud: String = "",
    var longitud: String = "",
    var forceCheck: Boolean = false
)
