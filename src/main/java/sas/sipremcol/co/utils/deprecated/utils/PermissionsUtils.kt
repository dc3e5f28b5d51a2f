package sas.sipremcol.co.utils.deprecated.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Solicitud de permisos en tiempo de ejecución, forma anterior a permissionsHelper.
 */
object PermissionsUtils {

    /**
     * Request code of every request made here; the activity receives it in
     * onRequestPermissionsResult.
     */
    private const val REQUEST_PERMISSIONS = 466

    fun areAllPermission(activity: Activity, permissions: List<String>): Boolean =
        permissions.all { isGranted(activity, it) }

    /**
     * Shows a blocking dialog that names the permissions still missing and, on "continuar",
     * requests the whole list. names[i] is the label of permissions[i]. Nothing is shown when
     * every permission is already granted.
     */
    fun grantAllPermissions(activity: Activity, permissions: List<String>, names: Array<String>) {
        val missingNames = permissions.indices
            .filter { !isGranted(activity, permissions[it]) }
            .map { names.getOrElse(it) { permissions[it] } }
            .distinct()
        if (missingNames.isEmpty()) return
        val message = StringBuilder("Se necesita conceder los siguientes permisos para poder utilizar la aplicación. \n\n")
        missingNames.forEach { message.append(" - ").append(it).append("\n") }
        AlertDialog.Builder(activity)
            .setMessage(message.toString())
            .setPositiveButton("continuar") { _, _ ->
                ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), REQUEST_PERMISSIONS)
            }
            .setCancelable(false)
            .create()
            .show()
    }

    fun grantPermission(activity: Activity, permission: String) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_PERMISSIONS)
    }

    private fun isGranted(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
