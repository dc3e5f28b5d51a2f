/*
 * Drives the code-entry step of a password change: the user types a four-digit code sent to the
 * phone number held by the shared view model, while a five-minute countdown keeps resending
 * blocked. Each of the four digit fields moves focus forward when it gets a character and back
 * when it is emptied, and any edit clears the red error tint. Continue joins the digits, sends
 * them to the view model's verifyCode and, on success, moves to the PASS step. Back cancels the
 * timer and returns to INFO. A local loading flag and the isCounting field together decide which
 * controls are enabled, and setupBinding must assign counter before anything starts or cancels it.
 */
package sas.sipremcol.co.utils.changePass.step2

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseFragment
import sas.sipremcol.co.utils.changePass.ChangePassViewModel
import sas.sipremcol.co.utils.changePass.Steps
import sas.sipremcol.co.utils.databinding.FragmentChangePassStep2Binding

class ChangePassStep2Fragment : BaseFragment<ChangePassViewModel, FragmentChangePassStep2Binding>(
    { layoutInflater, _ -> FragmentChangePassStep2Binding.inflate(layoutInflater) }
) {

    // activityViewModels scopes this instance to the activity, so the phone it emits and the step
    // set here belong to the same object the host activity uses.
    private val viewModel by activityViewModels<ChangePassViewModel>()

    // Becomes true only after Continue passes validation, and goes back to false in either
    // verifyCode callback. setupBinding collects it to lock the inputs.
    private val loading = MutableStateFlow(false)

    // Set on every tick and cleared on finish or back. The loading collector reads it so that
    // ending a verification cannot re-enable resend in the middle of a countdown.
    private var isCounting = false


    override fun onCreateViewModel() = viewModel

    companion object {
        /**
         * Countdown length in milliseconds: 300000 / 1000 = 300 seconds, which is five minutes.
         */
        const val FIVE_MINUTES = 300000L

        @JvmStatic
        fun newInstance() = ChangePassStep2Fragment()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroyView() {
        // counter is lateinit and assigned only in setupBinding. The check avoids an exception if
        // the view is destroyed before that, and cancelling stops ticks from writing to the
        // binding afterwards.
        if (::counter.isInitialized) counter.cancel()
        super.onDestroyView()
    }

    override fun setupBinding() {


        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.phone.collect {
                // Runs again for each phone value emitted while the view lifecycle is active,
                // rewriting the description.
                binding.textDesc.text = "Ingrese el código que fue enviado al número de teléfono (${it}) ingresado en el paso anterior"
            }
        }

        // Ticks once a second. Each call of setupBinding builds a new timer and replaces the
        // previous reference.
        counter = object : CountDownTimer(FIVE_MINUTES, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isCounting = true
                binding.buttonReSend.isEnabled = false
                // For example, 125000 ms left gives 125 seconds, which shows as 02:05.
                binding.buttonReSend.text = (getString(R.string.reenviar_c_digo_counter, convertSecondsToMinutes(millisUntilFinished / 1000)))
            }

            override fun onFinish() {
                isCounting = false
                try {
                    // Skips the view updates when the activity is already destroyed. Any exception
                    // thrown here is printed instead of propagating.
                    if (!requireActivity().isDestroyed) {
                        //check enable after waiting recovering pass code
                        binding.buttonReSend.isEnabled = loading.value.not()
                        binding.buttonReSend.text = (getString(R.string.reenviar_c_digo))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        // While a verification is running, every input and button is disabled and the progress bar
        // is shown. Clearing the flag re-enables them all; resend only once the countdown is over.
        viewLifecycleOwner.lifecycleScope.launch {
            loading.collectLatest { isLoading ->
                binding.codeInput1.isEnabled = isLoading.not()
                binding.codeInput2.isEnabled = isLoading.not()
                binding.codeInput3.isEnabled = isLoading.not()
                binding.codeInput4.isEnabled = isLoading.not()

                binding.buttonContinue.isEnabled = isLoading.not()
                // Resend stays disabled during a countdown even after loading clears.
                binding.buttonReSend.isEnabled = isLoading.not() && isCounting.not()
                binding.buttonBack.isEnabled = isLoading.not()

                binding.progressBar.visibility = if (isLoading) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }


        // Pressing the done action on the last digit behaves like tapping Continue and returns
        // true to consume the event. Other actions return false and keep their default handling.
        binding.codeDigit4.setOnEditorActionListener{ _ , actionId, _->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.buttonContinue.requestFocus()
                binding.buttonContinue.performClick()

                true
            } else {
                false
            }
        }

        //requestFocus code inputs
        binding.codeDigit1.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setErrorBackgroundColor(false)
                // Once the field holds exactly one character, focus advances to the next field.
                if (s?.isNotEmpty() == true && s.length == 1){
                    binding.codeDigit2.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.codeDigit2.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setErrorBackgroundColor(false)
                if (s?.isNotEmpty() == true && s.length == 1){
                    binding.codeDigit3.requestFocus()
                }
                // When the field is emptied, focus returns to the previous field so that repeated
                // deletes walk left.
                if (s?.isEmpty() == true && s.isEmpty()){
                    binding.codeDigit1.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        binding.codeDigit3.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setErrorBackgroundColor(false)
                if (s?.isNotEmpty() == true && s.length == 1){
                    binding.codeDigit4.requestFocus()
                }
                if (s?.isEmpty() == true && s.isEmpty()){
                    binding.codeDigit2.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        binding.codeDigit4.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setErrorBackgroundColor(false)
                // The last field has no forward move; emptying it sends focus back to the third
                // field.
                if (s?.isEmpty() == true && s.isEmpty()){
                    binding.codeDigit3.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Starts disabled because counter.start at the end of setupBinding begins the first
        // countdown.
        binding.buttonReSend.isEnabled = false
        binding.buttonReSend.setOnClickListener {
            AlertDialog.Builder(requireActivity())
                .setTitle("Confirmación")
                .setMessage("¿Está seguro que desea enviar un nuevo código de verificación?")
                .setNeutralButton("cancelar"){dialog, _->
                    dialog.dismiss()
                }
                .setPositiveButton("Si, Reenviar"){dialog, _->
                    binding.buttonReSend.isEnabled = false

                    // On success the countdown restarts, and its ticks disable resend again. On
                    // failure resend is re-enabled at once and the message is shown.
                    viewModel.reSendCode({
                        counter.start()
                    }){mgs->
                        binding.buttonReSend.isEnabled = true
                        toast(mgs)
                    }

                    dialog.dismiss()
                }.create().show()

        }

        binding.buttonBack.setOnClickListener {
            AlertDialog.Builder(requireActivity())
                    .setTitle("Confirmación")
                    .setMessage("¿Está seguro de querer volver al paso 1? El mensaje recién enviado ya no será válido")
                    .setNeutralButton("cancelar"){dialog, _->
                        dialog.dismiss()
                    }
                    .setPositiveButton("Si, volver"){dialog, _->
                        counter.cancel()
                        // Cleared by hand because CountDownTimer.cancel does not call onFinish.
                        isCounting = false
                        viewModel.setStep(Steps.INFO)
                        dialog.dismiss()
                    }.create().show()

        }

        binding.buttonContinue.setOnClickListener {
            // Fewer than four characters shows the error tint and a toast without calling the view
            // model.
            if (validateCode()){
                loading.value = true
                // The joined text is parsed as a number, so leading zeros drop: "0427" is sent as
                // 427.
                val code = getCode().toInt()
                viewModel.verifyCode(code, {
                    // Stopped before leaving the step so that no further tick updates the resend
                    // button.
                    counter.cancel()
                    viewModel.setStep(Steps.PASS)
                    loading.value = false
                }){errorMsg->
                    toast(errorMsg)
                    loading.value = false
                }
            }
        }

        // Starts the first countdown after all listeners and collectors are in place.
        counter.start()
    }

    private lateinit var counter: CountDownTimer

    // Splits a second count into minutes and seconds. For example, 65 gives "01:05" and 42 takes
    // the else branch, giving "00:42". More than 99 minutes would print three or more minute
    // digits.
    private fun convertSecondsToMinutes(seconds: Long): String {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60

        return if (minutes > 0) {
            String.format("%02d:%02d", minutes, remainingSeconds)
        } else {
            String.format("00:%02d", remainingSeconds)
        }
    }

    // Concatenates the four field texts. Empty fields add nothing, so the length equals the number
    // of characters typed.
    private fun getCode() = "${binding.codeDigit1.text}${binding.codeDigit2.text}${binding.codeDigit3.text}${binding.codeDigit4.text}"

    private fun validateCode(): Boolean{
        // Only the length is checked here.
        if (getCode().length < 4){
            setErrorBackgroundColor(true)
            toast("Ingrese el código de verificación")
            return false
        }
        return true
    }

    private fun setErrorBackgroundColor(isError: Boolean){
        // Skips the clearing animation when the first box is already white. Only that box is
        // compared, because the animator below always sets all four boxes together.
        if (isError.not() && binding.codeInput1.boxBackgroundColor == resources.getColor(android.R.color.white)) {
            // No es necesario cambiar el color si ya no es necesario
            return
        }
        val colorFrom = if (isError) resources.getColor(android.R.color.white) else resources.getColor(R.color.colorCardTitleRedLight)
        val colorTo = if (isError) resources.getColor(R.color.colorCardTitleRedLight) else resources.getColor(android.R.color.white)
        // Interpolates between white and the light red in ARGB space and applies each intermediate
        // value to all four boxes.
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = 200 // duración de la animación en milisegundos
        colorAnimation.addUpdateListener { animator ->
            binding.codeInput1.boxBackgroundColor = animator.animatedValue as Int
            binding.codeInput2.boxBackgroundColor = animator.animatedValue as Int
            binding.codeInput3.boxBackgroundColor = animator.animatedValue as Int
            binding.codeInput4.boxBackgroundColor = animator.animatedValue as Int
        }
        colorAnimation.start()
    }
}
