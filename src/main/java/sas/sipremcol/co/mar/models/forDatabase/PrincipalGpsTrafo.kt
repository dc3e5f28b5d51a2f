package sas.sipremcol.co.mar.models.forDatabase

/**
 * Row of table principal_gps_transfo: a position taken for an order. tipo 1 = the transformer
 * that feeds the supply (with its address, ct and mt), tipo 3 = where the order was closed.
 * Every parameter has a default, so Java gets a no-argument constructor. The text columns may be
 * NULL in the table, so they are nullable here.
 */
data class PrincipalGpsTrafo(
    var id: Int = 0,
    var numLote: String? = null,
    var numOrden: String? = null,
    var nic: String? = null,
    var tipoOs: String? = null,
    var tipo: Int = 0,
    var latitud: String? = null,
    var longitud: String? = null,
    var direccion: String? = null,
    var ct: String? = null,
    var mt: String? = null
)
