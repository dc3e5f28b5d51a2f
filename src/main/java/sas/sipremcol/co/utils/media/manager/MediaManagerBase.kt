package sas.sipremcol.co.utils.media.manager

import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sas.sipremcol.co.utils.media.utils.MediaImageUtils

import timber.log.Timber

/**
 * [MediaManager] over the activity's ActivityResultRegistry. [listener] gets every image; more
 * listeners can be added.
 */
class MediaManagerBase(
    private val mediaImageUtils: MediaImageUtils,
    private val listener: MediaListener
) : MediaManager {

    private val listeners = mutableListOf(listener)

    private val _state = MutableStateFlow<MediaState?>(null)
    override val state: Flow<MediaState?> = _state.asStateFlow()

    private lateinit var scope: CoroutineScope
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>
    private lateinit var getContentLauncher: ActivityResultLauncher<String>
    private lateinit var pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>

    // The name prefix of the last request and, for the camera, the file it writes to. Both are
    // kept in the activity's saved state, as its registry keeps the pending request, so a result
    // that reaches an activity recreated meanwhile (turned, or its process killed while the camera
    // was open) still finds them.
    private var prefix = ""
    private var cameraFile: File? = null

    override fun init(activity: AppCompatActivity) {
        scope = activity.lifecycleScope
        // register(key, ...) has no lifecycle check, unlike registerForActivityResult, so callers
        // may init from an already resumed activity. The key comes from the listener's class: two
        // managers in one activity (each with its own listener) don't take each other's results,
        // and a manager made again by the same code replaces the previous registration.
        val registry = activity.activityResultRegistry
        val key = KEY + listener.javaClass.name
        val savedState = activity.savedStateRegistry
        // Runs once the activity has restored its state, before any result is handed on.
        activity.addOnContextAvailableListener {
            savedState.consumeRestoredStateForKey(key)?.let {
                prefix = it.getString(STATE_PREFIX, "")
                cameraFile = it.getString(STATE_CAMERA_FILE)?.let(::File)
            }
        }
        savedState.unregisterSavedStateProvider(key)
        savedState.registerSavedStateProvider(key) {
            bundleOf(STATE_PREFIX to prefix, STATE_CAMERA_FILE to cameraFile?.path)
        }

        takePictureLauncher = registry.register(
            "$key.takePicture",
            ActivityResultContracts.TakePicture()
        ) { saved ->
            val file = cameraFile ?: return@register
            cameraFile = null
            if (saved) handleImage(file, prefix, SOURCE_CAMERA) else file.delete()
        }

        getContentLauncher = registry.register(
            "$key.getContent",
            ActivityResultContracts.GetContent()
        ) { uri -> onImagePicked(uri) }

        pickMediaLauncher = registry.register(
            "$key.pickMedia",
            ActivityResultContracts.PickVisualMedia()
        ) { uri -> onImagePicked(uri) }
    }

    override fun takePicture(prefix: String) {
        this.prefix = prefix
        val file = mediaImageUtils.createTempImageFile()
        cameraFile = file
        takePictureLauncher.launch(mediaImageUtils.getUriForFile(file))
    }

    override fun getContent(prefix: String) {
        this.prefix = prefix
        getContentLauncher.launch(IMAGE_MIME_TYPE)
    }

    override fun getContentAPI33(prefix: String) {
        this.prefix = prefix
        pickMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    override fun addListener(listener: MediaListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: MediaListener) {
        listeners.remove(listener)
    }

    /** A null URI means the user backed out of the gallery. */
    private fun onImagePicked(uri: Uri?) {
        if (uri == null) return
        handleImage(mediaImageUtils.createTempImageFile(), prefix, SOURCE_GALLERY, uri)
    }

    /**
     * Copies [pickedUri] into [file] when given, compresses it into the images folder, tells the
     * listeners on the main thread and deletes [file]. A camera photo is also kept, uncompressed,
     * in the phone's gallery.
     */
    private fun handleImage(file: File, prefix: String, source: String, pickedUri: Uri? = null) {
        scope.launch {
            _state.value = MediaState.Processing
            try {
                val image = withContext(Dispatchers.IO) {
                    pickedUri?.let { mediaImageUtils.copyUriToFile(it, file) }
                    mediaImageUtils.compressImage(file, prefix)
                }
                val route = image.absolutePath
                _state.value = MediaState.Created(route, source)
                listeners.toList().forEach { it.onCreateImage(route, source) }

                if (source == SOURCE_CAMERA) {
                    withContext(Dispatchers.IO) { mediaImageUtils.saveImageIntoGallery(file, prefix) }
                }
            } catch (e: Exception) {
                Timber.e(e, "Could not save the image")
                _state.value = MediaState.Failed(e.message)
            } finally {
                file.delete()
            }
        }
    }

    companion object {
        private const val KEY = "MediaManagerBase:"
        private const val STATE_PREFIX = "prefix"
        private const val STATE_CAMERA_FILE = "cameraFile"
        private const val IMAGE_MIME_TYPE = "image/*"
        private const val SOURCE_CAMERA = "camera"
        private const val SOURCE_GALLERY = "gallery"
    }
}
