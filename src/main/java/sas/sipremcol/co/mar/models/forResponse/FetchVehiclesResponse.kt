package sas.sipremcol.co.mar.models.forResponse

/**
 * Answer of SipremWebService.fetchVehicles: status "success" and the vehicles in data.
 */
data class FetchVehiclesResponse(
    val status: String? = null,
    val data: List<Vehicle?>? = null
) {
    data class Vehicle(val placa: String? = null)
}
