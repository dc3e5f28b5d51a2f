/*
 * Base for bottom-sheet dialogs that subclasses fill in through abstract hooks: they supply a view
 * binding, an optional view model and an optional preferences store. The lifecycle callbacks call
 * those hooks in a fixed order: style and arguments in onCreate, the binding in onCreateView, then
 * in onViewCreated the helper, the location collector, the view model event collector and finally
 * setupBinding. Both collectors run in the view lifecycle scope, so they stop when the view is
 * destroyed.
 */
package sas.sipremcol.co.utils.base

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.infrastructure.persistence.DataStorePrefs
import sas.sipremcol.co.utils.lifecycleHelper.LifeCycleHelper

abstract class BaseBottomSheet<VM : BaseViewModel, VB : ViewBinding> : BottomSheetDialogFragment() {

    open var viewModel: VM? = null
    /**
     * Updated from the stored last location; stays null until the first non-null value arrives,
     * and stays null for good if no preferences store is supplied.
     */
    open var location: LatLng? = null
    private lateinit var lifeCycleHelper: LifeCycleHelper

    open var dataStorePrefs: DataStorePrefs? = null
    /**
     * Set in onCreateView; reading it before then throws.
     */
    open lateinit var binding: VB


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        // Arguments may be null when the sheet was created without any.
        onLetArguments(this.arguments)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
        Bundle?
    ): View {
        binding = onCreateViewBinding(inflater, container)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifeCycleHelper =
            LifeCycleHelper()
                .also {
                    it.setContext(requireContext())
                }
        // Location tracking is skipped entirely when the override returns null.
        setDataStorePrefs()?.let {
            dataStorePrefs = setDataStorePrefs()
            viewLifecycleOwner.lifecycleScope.launch {
                // Keeps the last stored location up to date
                dataStorePrefs?.lastLocation?.collectLatest {
                    if (it != null) {
                        location = LatLng(it.first, it.second)
                    } else {
                        dataStorePrefs?.clear()
                        lifeCycleHelper.goLanding()
                    }
                }
            }
        }
        onCreateViewModel()?.let {
            viewModel = onCreateViewModel()
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel?.events?.collect {
                    onUiEvent(it)
                }
            }
        }

        // Runs last, so subclasses can rely on the helper, view model and preferences store
        // already being assigned.
        lifeCycleHelper.run { setupBinding() }
    }

    open fun onLetArguments(bundle: Bundle?) {}
    abstract fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun setupBinding()
    abstract fun onCreateViewModel(): VM?
    open fun setDataStorePrefs(): DataStorePrefs? = null

    open fun onUiEvent(event: UiEvents) {}

    /**
     * Chooses the typed overload from API 33 (TIRAMISU) on and the deprecated untyped one below
     * it; reified T supplies the class at runtime.
     */
    inline fun <reified T : Parcelable> Bundle.getParcelable(key: String): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelable(key, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            getParcelable(key)
        }
    }
    open fun toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

}
