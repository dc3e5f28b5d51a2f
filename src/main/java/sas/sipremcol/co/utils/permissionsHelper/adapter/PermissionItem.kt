/*
 * Holds one permission row to show: drawable icon, title and description.
 */
package sas.sipremcol.co.utils.permissionsHelper.adapter

data class PermissionItem(val icon: Int, val title: String, val description: String, val enable: Boolean = false)
