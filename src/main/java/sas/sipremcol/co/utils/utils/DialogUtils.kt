package sas.sipremcol.co.utils.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showSafely(fragmentManager: FragmentManager, tag: String) {
    // A show commit after the state is saved throws IllegalStateException, so the dialog is
    // skipped.
    if (fragmentManager.isStateSaved) {
        // No se puede mostrar ahora, podrías loguear o hacer algo alternativo
        return
    }

    fragmentManager.executePendingTransactions() // Asegura que transacciones previas se completaron
    // The tag lookup keeps repeated calls from adding a second copy.
    val existing = fragmentManager.findFragmentByTag(tag)
    if (existing == null) {
        this.show(fragmentManager, tag)
    }
}


fun DialogFragment.dismissSafely(fragmentManager: FragmentManager) {
    if (fragmentManager.isStateSaved) {
        return
    }
    this.dismiss()
}
