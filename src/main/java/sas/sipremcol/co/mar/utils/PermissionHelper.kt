/*
 * Builds two lists that must stay in step: the Android permissions this app requests and their
 * Spanish display names, in the same order. Both functions start from the same seven entries and
 * append storage, foreground-service and Bluetooth entries under identical API-level checks, so
 * index i of the names array labels index i of the permissions list.
 */
package sas.sipremcol.co.mar.utils

import android.Manifest
import android.os.Build

object PermissionHelper {

    fun getPermissions(): List<String> {
        val mutableList = mutableListOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE
        )
        // Storage permissions are added only up to API 32 (S_V2). For example, API 31 gives 7 + 2
        // + 1 + 1 = 11 entries, API 33 gives 7 + 1 + 1 = 9, and API 27 gives 7 + 2 = 9.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            mutableList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            mutableList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mutableList.add(Manifest.permission.FOREGROUND_SERVICE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mutableList.add(Manifest.permission.BLUETOOTH_SCAN)
        }
        return mutableList
    }

    fun getPermissionsName(): Array<String> {
        // Order and conditions here must mirror getPermissions exactly; adding, removing or
        // reordering an entry in only one function shifts every later label onto the wrong
        // permission.
        val names = mutableListOf(
            "Geolocalización",
            "Acceso preciso a la localización",
            "Estado de la red",
            "Internet",
            "Estado del teléfono",
            "Acceso a la Cámara",
            "Vibración"
        )
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            names.add("Lectura almacenamiento externo")
            names.add("Escritura almacenamiento externo")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            names.add("Servicios en segundo plano")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            names.add("Bluetooth")
        }
        return names.toTypedArray()
    }
}
