/*
 * Shows an alert telling the user to grant permissions by hand in system settings and naming the
 * path to the app's entry. Each button passes the dialog to its own callback, so the caller
 * decides whether to open settings or leave.
 */
package sas.sipremcol.co.utils.permissionsHelper.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Defaults yield a no-argument constructor for recreation, in which case both buttons do nothing
 * beyond closing.
 */
class GoToSettingsDialog(private val appName: String = "", private val onPositiveClick: (DialogInterface) -> Unit = {}, private val onCancelClick: (DialogInterface) -> Unit = {}): DialogFragment() {


    // appName is spliced into the path Configuración > Aplicaciones > appName > Permisos.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialAlertDialogBuilder(requireContext()).setTitle("Permisos requeridos").setMessage("Algunos permisos son necesarios para el funcionamiento de la aplicación. Por favor, habilítalos manualmente en:\n\nConfiguración > Aplicaciones > $appName > Permisos").setCancelable(false).setPositiveButton("Ir a configuración") { dialog, _ -> onPositiveClick(dialog) }.setNegativeButton("Salir") { dialog, _ -> onCancelClick(dialog) }.create()

    companion object {
        const val TAG = "GoToSettingsDialog"
    }
}
