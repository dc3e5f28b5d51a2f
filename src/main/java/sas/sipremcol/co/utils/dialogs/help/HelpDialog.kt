/*
 * Shows a dialog that lists support contacts and turns a tap on each into an action: email
 * addresses are copied to the clipboard, phone numbers open the dialer, and WhatsApp numbers open
 * a chat link. The companion `show` sets the contact list on a new instance before displaying it.
 * `setupBinding` then attaches a click callback to every contact and submits the list to the
 * adapter. Any exception during setup is printed and otherwise ignored.
 */
package sas.sipremcol.co.utils.dialogs.help

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.databinding.DialogFragmentHelpBinding

class HelpDialog: BaseDialogFragment<BaseViewModel, DialogFragmentHelpBinding>({ inflater, container ->
    DialogFragmentHelpBinding.inflate(inflater, container, false)
}) {
    // Starts empty and is filled only by the companion `show` before the dialog is displayed, so
    // `setupBinding` reads whatever was set there.
    private var contacts:List<SupportContact> = listOf()
    override fun setupBinding() {
        try{
            val adapter = SupportContactAdapter()
            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager = LinearLayoutManager(context)
            binding.recyclerView.setHasFixedSize(true)
            // Callbacks are attached to the contact objects themselves, which the adapter receives
            // afterwards.
            contacts.forEach {
                it.setOnClick {
                    // Chooses the action from the `type` of the value passed to the click
                    // callback. That value's `value` field holds the email address or number.
                    when(it.type){
                        SupportContactType.EMAIL -> {
                            val clipboard =
                                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("Siprem Email de soporte", it.value)
                            clipboard.setPrimaryClip(clip)
                            Toast.makeText(context, "Correo electrónico copiado", Toast.LENGTH_SHORT).show()
                        }
                        SupportContactType.PHONE -> {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call, so no call permission is needed.
                            val phoneIntent = Intent(Intent.ACTION_DIAL).apply {
                                data = Uri.parse("tel:${it.value}")
                            }
                            requireContext().startActivity(phoneIntent)
                        }
                        SupportContactType.WHATSAPP -> {
                            val url = "https://api.whatsapp.com/send?phone=${it.value}"
                            try {
                                val pm = requireContext().packageManager
                                // Throws NameNotFoundException when WhatsApp is not installed
                                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                                // This is reached only when the package lookup above succeeded.
                                // Otherwise no activity is started.
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(url)
                                requireContext().startActivity(intent)
                            } catch (e: PackageManager.NameNotFoundException) {
                                // The missing-app case is handled here by printing the stack trace
                                // and showing a short toast.
                                e.printStackTrace()
                                Toast.makeText(context, "Número de Whatsapp copiado", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
            // Submitted after all callbacks are set, so every listed item already has its click
            // action.
            adapter.submitList(contacts)
        }catch (ex:Exception){ ex.printStackTrace() }
    }

    // The dialog supplies no view model of its own.
    override fun onCreateViewModel(): BaseViewModel? = null

    companion object{
        const val TAG: String = "HelpDialog"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, contacts: List<SupportContact>){
            // Looks up an existing dialog by TAG, so a second call while one is shown does
            // nothing.
            val dialog = fragmentManager.findFragmentByTag(TAG)
            if(dialog == null) {
                HelpDialog().apply {
                    this.contacts = contacts
                }.show(fragmentManager, TAG)
            }
        }
    }

    override fun setMathWrapParent(): Boolean =
        true
}
