package sas.sipremcol.co.utils.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Blocking progress dialog: an indeterminate spinner and nothing else.
 */
class LoadingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext()).setView(ProgressBar(requireContext())).create()

    companion object {
        const val TAG = "LoadingDialog"

        /**
         * cancelable decides whether back or a touch outside closes it.
         */
        @JvmStatic
        fun newInstance(cancelable: Boolean) = LoadingDialog().apply { isCancelable = cancelable }
    }
}
