/*
 * Asks the user for the app's runtime permissions. It picks the permission list for the running
 * Android version, collects readable labels for permissions that are denied and have no rationale
 * pending, and then shows a non-cancelable dialog. The dialog's button requests the whole list.
 * The grant result reaches the activity's onRequestPermissionsResult with request code 466.
 */
package sas.sipremcol.co.mar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    /**
     * Used from Android 12 (API 31, S), where Bluetooth connect and scan are runtime permissions;
     * otherwise it holds the same entries as listPermissions.
     */
    private static final String[] listPermissionsSdkS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.VIBRATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    private static final String[] listPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.VIBRATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * When no label is collected no dialog is shown and nothing is requested.
     */
    public static void grantAllPermissions(Activity activity) {
        StringBuilder message = new StringBuilder("Se necesita conceder los siguientes permisos para poder utilizar la aplicación. \n\n");
        List<String> permissionsGrants = new ArrayList<>();
        String[] listPermissions;
        // Chooses the list once; the same array is both scanned for labels and passed to the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listPermissions = PermissionsUtils.listPermissionsSdkS;
        } else {
            listPermissions = PermissionsUtils.listPermissions;
        }
        for (String permission : listPermissions) {
            // From Android 13 (API 33) the legacy storage permissions are never granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)))
                continue;
            // Labels only denied permissions for which shouldShowRequestPermissionRationale is
            // false. That case covers permissions never asked and ones the system no longer
            // prompts for; denied permissions that want a rationale add no label.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && !permissionsGrants.contains("Acceso a la localización"))
                        permissionsGrants.add("Acceso a la localización");
                    if (permission.equals(Manifest.permission.INTERNET) || permission.equals(Manifest.permission.ACCESS_NETWORK_STATE) && !permissionsGrants.contains("Internet"))
                        permissionsGrants.add("Internet");
                    if (permission.equals(Manifest.permission.READ_PHONE_STATE) && !permissionsGrants.contains("Estado del teléfono"))
                        permissionsGrants.add("Estado del teléfono");
                    if (permission.equals(Manifest.permission.VIBRATE) && !permissionsGrants.contains("Vibración"))
                        permissionsGrants.add("Vibración");
                    if (permission.equals(Manifest.permission.CAMERA) && !permissionsGrants.contains("Camara"))
                        permissionsGrants.add("Camara");
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && !permissionsGrants.contains("Escritura y lectura del almacenamiento"))
                        permissionsGrants.add("Escritura y lectura del almacenamiento");
                    if (permission.equals(Manifest.permission.BLUETOOTH_CONNECT) || permission.equals(Manifest.permission.BLUETOOTH_SCAN) && !permissionsGrants.contains("Bluetooth"))
                        permissionsGrants.add("Bluetooth");
                }
            }
        }
        // indexOf finds this same string, so every collected label is appended as a " - label"
        // line, in the order collected.
        for (String permissionGrant : permissionsGrants) {
            int index = permissionsGrants.indexOf(permissionGrant);
            message.append(" - ").append(permissionsGrants.get(index)).append("\n");
        }
        // The request passes the full chosen list, including permissions already granted and, on
        // API 33 and above, the storage permissions skipped above.
        if (!permissionsGrants.isEmpty()) {
            String[] finalListPermissions = listPermissions;
            new AlertDialog.Builder(activity)
                    .setMessage(message.toString())
                    .setPositiveButton("continuar", (dialog, which) -> ActivityCompat.requestPermissions(activity, finalListPermissions, 466))
                    .setCancelable(false)
                    .create().show();
        }
    }
}
