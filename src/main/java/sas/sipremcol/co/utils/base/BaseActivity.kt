package sas.sipremcol.co.utils.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import sas.sipremcol.co.utils.media.manager.MediaListener
import sas.sipremcol.co.utils.media.manager.MediaManager
import sas.sipremcol.co.utils.media.manager.MediaManagerBase
import sas.sipremcol.co.utils.media.utils.MediaImageUtils
import sas.sipremcol.co.utils.ui.utils.setupEdgeToEdgeContentView
import sas.sipremcol.co.utils.ui.utils.validateInsetsForSDKUpperThan35

/**
 * Base de las actividades con ViewBinding: infla el binding (edge to edge), crea el MediaManager
 * que comparten sus BaseFragment y llama a setupBinding dentro de onCreate.
 *
 * @param bindingInflater infla el [VB] de la actividad, p. ej. `ActivityXBinding::inflate`.
 */
abstract class BaseActivity<VM : BaseViewModel, VB : ViewBinding>(
    private val bindingInflater: (layoutInflater: LayoutInflater) -> VB
) : AppCompatActivity() {

    lateinit var binding: VB
        private set

    /** Shared with the fragments, which add their own listeners. */
    lateinit var mediaManager: MediaManager
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setupEdgeToEdgeContentView(bindingInflater, ::validateInsetsForSDKUpperThan35)
        // The app's FileProvider authority is "<package>.provider".
        mediaManager = MediaManagerBase(MediaImageUtils("$packageName.provider", this)) { _, _ -> }
            .also { it.init(this) }
        // Created here, before setupBinding, so fragments that take it with activityViewModels()
        // (without a factory) find it already made.
        onCreateViewModel()
        setupBinding(savedInstanceState)
    }

    abstract fun setupBinding(savedInstanceState: Bundle?)

    abstract fun onCreateViewModel(): VM?
}
