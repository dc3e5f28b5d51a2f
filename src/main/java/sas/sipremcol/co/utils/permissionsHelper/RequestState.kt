/*
 * Receives progress, completion or failure reports from the permission request flow.
 */
package sas.sipremcol.co.utils.permissionsHelper

interface RequestState {
    fun requesting()
    fun requestComplete()
    fun requestFailed(error: String? = null)
}
