/*
 * Runs a runtime-permission flow for an activity. validatePermission checks the requested
 * permissions, leaving out background location on Android 10 and later, then shows a rationale
 * dialog, shows a go-to-settings dialog, or moves on to checkSpecialPermissions for background
 * location. The host must forward onRequestPermissionsResult to
 * validateOnRequestPermissionsResult, which by request code goes on to the background step,
 * retries, or reports to RequestState. Coming back from the app settings screen re-runs
 * validatePermission through the registered launcher. Cancelling the settings or location dialog
 * finishes the activity.
 */
package sas.sipremcol.co.utils.permissionsHelper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import sas.sipremcol.co.utils.permissionsHelper.dialog.ActiveLocationDialog
import sas.sipremcol.co.utils.permissionsHelper.dialog.GoToSettingsDialog
import sas.sipremcol.co.utils.permissionsHelper.dialog.RequiredPermissionsDialog
import sas.sipremcol.co.utils.utils.dismissSafely
import sas.sipremcol.co.utils.utils.showSafely

/**
 * The activity must be an AppCompatActivity because every cast below assumes it. The helper must
 * be built before the activity reaches STARTED, since init calls registerForActivityResult.
 */
class PermissionsRequestHelper(
    private val activity: Activity,
    private val listPermissions: List<String>,
    private val reapplyOnFailed: Boolean,
    private val appName: String,
    private val requestState: RequestState,
) {
    companion object {
        /**
         * The two request codes route results in validateOnRequestPermissionsResult. Any other
         * code falls to its else branch.
         */
        const val INTENT_REQUEST_PERMISSIONS = 466
        const val INTENT_REQUEST_LOCATION_BACKGROUND = 100189
        const val SPECIAL_PERMISSIONS_LOCATION = Manifest.permission.ACCESS_BACKGROUND_LOCATION
    }

    /**
     * This is recomputed by each validatePermission call. The RequiredPermissionsDialog click
     * reads it, so validatePermission must run before that dialog can be shown.
     */
    private var normalPermissions: List<String> = emptyList()
    /**
     * While true, a not-granted permission without rationale is read as never asked. Once the
     * first normal-permissions result clears it, the same state is read as permanently denied and
     * leads to settings.
     */
    private var firstTime = true

    private lateinit var permissionSettingsRequest: ActivityResultLauncher<Intent>
    private var dialogSettings: GoToSettingsDialog? = null
    private var dialogActiveLocation: ActiveLocationDialog? = null
    private var dialogRequiredPermissions: RequiredPermissionsDialog? = null

    init {
        // The result contents are ignored. The state is simply checked again after the user
        // returns from settings.
        permissionSettingsRequest = (activity as AppCompatActivity).registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            validatePermission()
        }

        dialogSettings = GoToSettingsDialog(
            appName = appName,
            onPositiveClick = {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", activity.packageName, null)
                permissionSettingsRequest.launch(intent)
                dialogSettings?.dismissSafely((activity as AppCompatActivity).supportFragmentManager)
            },
            onCancelClick = {
                dialogSettings?.dismissSafely((activity as AppCompatActivity).supportFragmentManager)
                activity.finish()
            }
        )

        dialogActiveLocation = ActiveLocationDialog(
            onPositiveClick = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Below Android Q the positive click only dismisses the dialog, and no request
                    // is made.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(SPECIAL_PERMISSIONS_LOCATION),
                        INTENT_REQUEST_LOCATION_BACKGROUND
                    )
                }
                dialogActiveLocation?.dismissSafely((activity as AppCompatActivity).supportFragmentManager)
            },
            onCancelClick = {
                dialogActiveLocation?.dismissSafely((activity as AppCompatActivity).supportFragmentManager)
                activity.finish()
            }
        )

        dialogRequiredPermissions = RequiredPermissionsDialog
            .newInstance { dial ->
                ActivityCompat.requestPermissions(
                    activity,
                    normalPermissions.toTypedArray(),
                    INTENT_REQUEST_PERMISSIONS
                )
                dialogRequiredPermissions?.dismissSafely((activity as AppCompatActivity).supportFragmentManager)
            }
    }


    fun validatePermission() {
        // For example, with [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] on API 29 this
        // yields [ACCESS_FINE_LOCATION]. On API 28 both stay in the list.
        normalPermissions = listPermissions.filterNot { per ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                false
            } else {
                per == Manifest.permission.ACCESS_BACKGROUND_LOCATION
            }
        }.toMutableList()

        // Saber si el usuario ha negado otras veces la app
        val shouldShowRequest = normalPermissions.filter {
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                it
            )
        }

        // Si todos los permisos fueron concedidos por el usuario
        val allGranted = normalPermissions.all {
            ContextCompat.checkSelfPermission(
                activity,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }


        // On the first pass with nothing granted and no rationale, firstTime is true and
        // allGranted is false, so the rationale dialog is shown. On a later pass in the same
        // state, the settings branch is taken. An empty normalPermissions makes allGranted true
        // and goes straight to checkSpecialPermissions.
        if (shouldShowRequest.isEmpty() && (!firstTime || allGranted)) {
            // Permisos negados que ya no muestran la solicitud del sistema
            val shouldShowSpecial = normalPermissions.filter {
                !ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    it
                )
            }.filter {
                ContextCompat.checkSelfPermission(
                    activity,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            }

            if (shouldShowSpecial.isNotEmpty()) {
                dialogSettings?.showSafely(
                    (activity as AppCompatActivity).supportFragmentManager,
                    "GoToSettingsDialog"
                )
                // Returning here keeps the background step waiting until the settings launcher
                // result calls validatePermission again.
                return
            }

            checkSpecialPermissions()

        } else {
            dialogRequiredPermissions?.showSafely(
                (activity as AppCompatActivity).supportFragmentManager,
                "RequiredPermissionsDialog"
            )
        }
    }

    /**
     * This is reached only after every normal permission is granted. It completes the request when
     * the API is below Q, when background location was not asked for, or when it is already
     * granted.
     */
    private fun checkSpecialPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (listPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // With a rationale, the ActiveLocationDialog explains the need first and its
                // positive click makes the request. Otherwise the request is made directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                ) {
                    dialogActiveLocation?.showSafely(
                        (activity as AppCompatActivity).supportFragmentManager,
                        "ActiveLocationDialog"
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(SPECIAL_PERMISSIONS_LOCATION),
                        INTENT_REQUEST_LOCATION_BACKGROUND
                    )
                }
                return
            }
        }

        // Terminamos
        requestState.requestComplete()
    }


    /**
     * Forward onRequestPermissionsResult here. An empty grantResults, as after an interrupted
     * request, counts as not granted.
     */
    fun validateOnRequestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray
    ) {
        // An empty array gives false, so it is treated as a denial.
        val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            INTENT_REQUEST_PERMISSIONS -> {
                // This is cleared on the first normal-permissions result, granted or not, so later
                // validatePermission passes treat silent denials as permanent.
                firstTime = false

                if (!allGranted) {
                    // The failure is reported before any retry, so RequestState can receive
                    // several failures during one flow.
                    requestState.requestFailed("1: No se han concedido todos los permisos")
                    if (reapplyOnFailed) {
                        validatePermission()
                    }
                    return
                }

                checkSpecialPermissions()
            }

            INTENT_REQUEST_LOCATION_BACKGROUND -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!allGranted) {
                        requestState.requestFailed("2: No se ha concedido el permiso de ubicacio\u0301n en segundo plano")
                        if (reapplyOnFailed) {
                            // No rationale right after a denial means the system will not ask
                            // again, so the user is sent to settings. Otherwise the whole check
                            // restarts.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    activity,
                                    SPECIAL_PERMISSIONS_LOCATION
                                )
                            ) {
                                dialogSettings?.showSafely(
                                    (activity as AppCompatActivity).supportFragmentManager,
                                    "GoToSettingsDialog"
                                )
                            } else {
                                validatePermission()
                            }
                        }
                        return
                    }

                    // Below Q this branch reports nothing to requestState.
                    requestState.requestComplete()
                }
            }

            else -> {
                // Results for request codes other than the helper's two are reported as complete
                // or failed, with no background-location step.
                if (!allGranted) {
                    requestState.requestFailed("3: No se han concedido todos los permisos")
                    if (reapplyOnFailed) {
                        validatePermission()
                    }
                } else {
                    requestState.requestComplete()
                }
            }
        }
    }

}
