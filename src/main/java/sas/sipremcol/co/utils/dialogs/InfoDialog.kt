/*
 * A dialog that shows the app version, a second app version and the database version. show()
 * stores the three strings on a new instance before adding it, and setupBinding copies them into
 * the text views, using "0.0" for any value that is null.
 */
package sas.sipremcol.co.utils.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.databinding.DialogFragmentInfoBinding

class InfoDialog: BaseDialogFragment<BaseViewModel,
        DialogFragmentInfoBinding>(
            { inflater: LayoutInflater, container: ViewGroup? ->
                DialogFragmentInfoBinding.inflate(inflater, container, false)
            }
){
    // Set only by show() before the dialog is added. A null value is shown as "0.0".
    private var appVersion:String? = null
    private var appVersionSiprem:String? = null
    private var databaseVersion:String? = null
    override fun setupBinding() {
        binding.run {
            textViewAppVersion.text = appVersion?: "0.0"
            textViewAppVersionSiprem.text = appVersionSiprem?:"0.0"
            textViewDatabaseVersion.text = databaseVersion?:"0.0"
        }
    }

    // This dialog needs no view model.
    override fun onCreateViewModel(): BaseViewModel? = null

    override fun setMathWrapParent(): Boolean = true

    companion object {
        /**
         * The same tag is used both to register the dialog and to look it up, which is how
         * duplicate dialogs are avoided.
         */
        const val TAG = "InfoDialog"
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            appVersion:String = "0.0",
            appVersionSiprem:String = "0.0",
            databaseVersion:String = "0.0",

                 ) {
            // While a fragment with this tag is in the manager, further calls do nothing, so
            // dialogs do not stack.
            if (fragmentManager.findFragmentByTag(
                    TAG
                ) == null) {
                val dialog = InfoDialog()
                dialog.appVersion = appVersion
                dialog.appVersionSiprem = appVersionSiprem
                dialog.databaseVersion = databaseVersion

                dialog.show(
                    fragmentManager,
                    TAG
                )
            }
        }
    }
}
