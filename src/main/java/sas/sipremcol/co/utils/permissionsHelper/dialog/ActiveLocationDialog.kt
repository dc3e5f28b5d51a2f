/*
 * Shows an alert explaining why background location is needed, passing the dialog to a caller
 * callback on either button.
 */
package sas.sipremcol.co.utils.permissionsHelper.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Both callbacks default to no-ops, which also gives the no-argument constructor a fragment needs
 * when the system recreates it, though the callbacks are lost then.
 */
class ActiveLocationDialog(private val onPositiveClick: (DialogInterface) -> Unit = {}, private val onCancelClick: (DialogInterface) -> Unit = {}): DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext()).setTitle("Ubicación en segundo plano necesaria").setMessage("Este permiso es necesario para poder realizar funciones como el monitoreo y seguimiento de usuarios.")

            .setPositiveButton("Aceptar") { dialog, _ -> onPositiveClick(dialog) }

            .setNegativeButton("Salir") { dialog, _ -> onCancelClick(dialog) }.setCancelable(false).create()
    }

    companion object{
        const val TAG = "ActiveLocationDialog"
    }

}
