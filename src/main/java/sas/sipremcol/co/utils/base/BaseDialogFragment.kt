/*
 * Base for dialog fragments that are built from a binding-inflater lambda passed to the
 * constructor, with an optional view model and preferences store supplied through hooks. Boolean
 * and style hooks decide the theme in onCreate and the window size in onStart. onViewCreated
 * applies system bar insets, then starts a location collector and a view model event collector in
 * the view lifecycle scope, and calls setupBinding last. Events from the view model reach
 * subclasses only through onUiEvent.
 */
package sas.sipremcol.co.utils.base

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.infrastructure.persistence.DataStorePrefs
import sas.sipremcol.co.utils.lifecycleHelper.LifeCycleHelper
import sas.sipremcol.co.utils.ui.utils.applySystemBarInsets

/**
 * bindingInflater is invoked in onCreateView each time the view is created.
 */
abstract class BaseDialogFragment<VM : BaseViewModel, VB : ViewBinding> (
    private val bindingInflater: (inflater: LayoutInflater, container: ViewGroup?) -> VB

) : DialogFragment() {

    private var viewModel: VM? = null
    open var location: LatLng? = null
    private lateinit var lifeCycleHelper: LifeCycleHelper
    open var dataStorePrefs: DataStorePrefs? = null
    /**
     * Assigned only in onCreateView; subclasses can read it but not replace it, and reading it
     * before the view exists throws.
     */
    lateinit var binding: VB
        private set



    override fun onStart() {
        super.onStart()

        // Match-parent wins when both size hooks return true; when neither does, the window layout
        // is left untouched.
        if(setMathParent()){
            dialog?.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        }else if(setMathWrapParent()){
            dialog?.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Full screen takes precedence over setCustomStyle; if that hook returns null, the
        // fragment keeps the default dialog style.
        if (setDefaultStyleFullScreen()){
            setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        }else{
            setCustomStyle()?.let {
                setStyle(STYLE_NORMAL, it)
            }
        }

        onLetArguments(this.arguments)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
        Bundle?
    ): View {

        binding = bindingInflater(inflater, container)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.applySystemBarInsets(false)

        lifeCycleHelper =
            LifeCycleHelper()
                .also {
                    it.setContext(requireContext())
                }
        // With no preferences store, location tracking is skipped and location stays null.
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
        // Without a view model, no events are collected and onUiEvent is never called.
        onCreateViewModel()?.let {
            viewModel = onCreateViewModel()
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel?.events?.collect {
                    onUiEvent(it)
                }
            }
        }

        // setupBinding runs after the helper, preferences store and view model are assigned.
        lifeCycleHelper.run { setupBinding() }
    }

    abstract fun setupBinding()
    abstract fun onCreateViewModel(): VM?
    open fun onLetArguments(bundle: Bundle?) {}
    open fun setDataStorePrefs(): DataStorePrefs? = null
    open fun setCustomStyle(): Int? = null
    open fun setDefaultStyleFullScreen(): Boolean = false
    open fun setMathParent(): Boolean = false
    open fun setMathWrapParent(): Boolean=false


    open fun onUiEvent(event: UiEvents) {}

    /**
     * Picks the typed getParcelable from API 33 on and the deprecated untyped overload before it;
     * reified T provides the class at runtime.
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
