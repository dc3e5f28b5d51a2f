/*
 * Callback that receives the vehicle string the user picked from a list.
 */
package sas.sipremcol.co.mar.activities.login

interface SelectVehicleActions {
    fun onSelectVehicleClick(vehicle: String)
}
