/*
 * Runs a three-step password reset screen with a view model that holds the target url and a step
 * flow. Page changes come only from that flow (swiping is off); each selected page is stored in
 * the shared companion position and recolors the three step chips. The chips' default text color
 * is read before the pager is set up, because disabling a chip needs it.
 */
package sas.sipremcol.co.utils.changePass

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.Chip
import kotlinx.coroutines.launch
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseActivity
import sas.sipremcol.co.utils.changePass.step1.ChangePassStep1Fragment
import sas.sipremcol.co.utils.changePass.step2.ChangePassStep2Fragment
import sas.sipremcol.co.utils.changePass.step3.ChangePassStep3Fragment
import sas.sipremcol.co.utils.databinding.ActivityChangePassBinding
import sas.sipremcol.co.utils.utils.StateAdapterActivity

class ChangePassActivity :
    BaseActivity<ChangePassViewModel, ActivityChangePassBinding>(ActivityChangePassBinding::inflate) {

    private lateinit var stateAdapter: StateAdapterActivity

    companion object {
        const val STEP_INFO = 0
        const val STEP_CODE = 1
        const val STEP_PASS = 2
        const val ARG_URL = "arg_url"

        /**
         * Companion var, so it outlives the activity instance; a recreated activity reopens the
         * pager at the last selected step.
         */
        var SELECTED_POSITION = 0
    }

    /*** ModelView ***/
    private val viewModel: ChangePassViewModel by viewModels {
        // A missing extra gives the factory an empty url.
        val url = intent.extras?.getString(ARG_URL) ?: ""
        ChangePassViewModel.provideFactory(url, this)
    }

    override fun onCreateViewModel() = viewModel

    /**
     * Text color default for chip
     */
    private var chipTextDefault: Int? = null

    var url: String = ""

    override fun setupBinding(savedInstanceState: Bundle?) {
        intent.extras?.getString(ARG_URL)?.let { this.url = it }

        stateAdapter = StateAdapterActivity(this)
        stateAdapter.addFragment(ChangePassStep1Fragment.newInstance())
        stateAdapter.addFragment(ChangePassStep2Fragment.newInstance())
        stateAdapter.addFragment(ChangePassStep3Fragment.newInstance())

        // Read before the page callback is registered, because disable() unwraps it with !! and
        // would throw if it were still null.
        chipTextDefault = binding.chipStep1.textColors.defaultColor

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            title = getString(R.string.restablecer_contrase_a)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        binding.viewPager2.apply {
            adapter = stateAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    SELECTED_POSITION = position
                    manageChips(position)
                }
            })
            // With swiping off, the pager only moves through setCurrentItem calls.
            isUserInputEnabled = false
            setCurrentItem(SELECTED_POSITION)
        }

        // Collection lasts as long as the activity's lifecycleScope. Each emitted index goes
        // straight to the pager; for example, emitting STEP_CODE (1) shows the second fragment and
        // highlights the second chip.
        lifecycleScope.launch {
            viewModel.step.collect {
                binding.viewPager2.setCurrentItem(it)
            }
        }
    }

    /**
     * Highlights the chip for the current step and greys out the other two; a position outside
     * 0..2 matches no branch and leaves the chips unchanged.
     */
    private fun manageChips(pos: Int) {
        when (pos) {
            STEP_INFO -> {
                enable(binding.chipStep1)
                disable(binding.chipStep2)
                disable(binding.chipStep3)
            }
            STEP_CODE -> {
                disable(binding.chipStep1)
                enable(binding.chipStep2)
                disable(binding.chipStep3)
            }
            STEP_PASS -> {
                disable(binding.chipStep1)
                disable(binding.chipStep2)
                enable(binding.chipStep3)
            }
        }
    }

    private fun enable(chip: Chip) {
        chip.apply {
            setChipBackgroundColorResource(R.color.colorSipremBlue)
            setTextColor(ContextCompat.getColor(this@ChangePassActivity, android.R.color.white))
        }
    }

    /**
     * Restores the light background and the text color captured from the first chip in
     * setupBinding.
     */
    private fun disable(chip: Chip) {
        chip.apply {
            setChipBackgroundColorResource(R.color.colorBackgroundLight)
            setTextColor(chipTextDefault!!)
        }
    }
}
