/*
 * Reads the user and phone and refuses empty ones. It then asks the shared ChangePassViewModel to
 * send the code; success moves the shared step to CODE, and failure shows the message. The user
 * field is prefilled from the host activity's ARG_USER extra.
 */
package sas.sipremcol.co.utils.changePass.step1

import androidx.fragment.app.activityViewModels
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseFragment
import sas.sipremcol.co.utils.changePass.ChangePassViewModel
import sas.sipremcol.co.utils.changePass.Steps
import sas.sipremcol.co.utils.databinding.FragmentChangePassStep1Binding

/**
 * Paso 1: el usuario y su número de teléfono, al que el servidor envía el código de verificación.
 */
class ChangePassStep1Fragment : BaseFragment<ChangePassViewModel, FragmentChangePassStep1Binding>(
    { layoutInflater, _ -> FragmentChangePassStep1Binding.inflate(layoutInflater) }
) {

    // Being scoped to the activity, this is the same instance the other steps use, so the user and
    // phone stored by sendCode reach the later steps.
    private val viewModel by activityViewModels<ChangePassViewModel>()

    override fun onCreateViewModel() = viewModel

    companion object {
        /** Extra of the host activity's intent with the user to fill in. */
        const val ARG_USER = "user"

        @JvmStatic
        fun newInstance() = ChangePassStep1Fragment()
    }

    override fun setupBinding() {
        // If the extra is missing, the field is left as it is.
        requireActivity().intent.getStringExtra(ARG_USER)?.let { binding.inputUser.setText(it) }

        binding.buttonContinue.setOnClickListener {
            // The trimmed values are the ones that are sent and stored.
            val user = binding.inputUser.text.toString().trim()
            val phone = binding.inputPhone.text.toString().trim()
            if (user.isEmpty()) {
                binding.inputUser.error = getString(R.string.campo_obligatorio)
                return@setOnClickListener
            }
            if (phone.isEmpty()) {
                binding.inputPhone.error = getString(R.string.campo_obligatorio)
                return@setOnClickListener
            }
            // The button stays disabled until one of the two callbacks runs, so repeated taps
            // cannot send several code requests.
            binding.buttonContinue.isEnabled = false
            viewModel.sendCode(user, phone, {
                binding.buttonContinue.isEnabled = true
                viewModel.setStep(Steps.CODE)
            }) { msg ->
                binding.buttonContinue.isEnabled = true
                toast(msg)
            }
        }
    }
}
