/*
 * Checks that the new password is not blank and that it matches the repeated one, then calls
 * changePass with the verified code held by the shared ViewModel. On success it shows a toast and
 * finishes the host activity; on failure it re-enables the button and shows the message.
 */
package sas.sipremcol.co.utils.changePass.step3

import androidx.fragment.app.activityViewModels
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseFragment
import sas.sipremcol.co.utils.changePass.ChangePassViewModel
import sas.sipremcol.co.utils.databinding.FragmentChangePassStep3Binding

/**
 * Paso 3: la nueva contraseña, escrita dos veces. Al cambiarla se cierra la pantalla.
 */
class ChangePassStep3Fragment : BaseFragment<ChangePassViewModel, FragmentChangePassStep3Binding>(
    { layoutInflater, _ -> FragmentChangePassStep3Binding.inflate(layoutInflater) }
) {

    private val viewModel by activityViewModels<ChangePassViewModel>()

    override fun onCreateViewModel() = viewModel

    companion object {
        @JvmStatic
        fun newInstance() = ChangePassStep3Fragment()
    }

    override fun setupBinding() {
        binding.buttonSave.setOnClickListener {
            // Unlike step 1, the password is not trimmed, so spaces count; isBlank still refuses
            // one made only of spaces.
            val pass = binding.inputPass.text.toString()
            if (pass.isBlank()) {
                binding.inputPass.error = getString(R.string.campo_obligatorio)
                return@setOnClickListener
            }
            if (pass != binding.inputPassRepeat.text.toString()) {
                binding.inputPassRepeat.error = "Las contraseñas no coinciden"
                return@setOnClickListener
            }
            // The button is re-enabled only on failure, since success closes the screen.
            binding.buttonSave.isEnabled = false
            viewModel.changePass(pass, {
                toast("Contraseña actualizada")
                // Finishing the activity ends every step at once.
                requireActivity().finish()
            }) { msg ->
                binding.buttonSave.isEnabled = true
                toast(msg)
            }
        }
    }
}
