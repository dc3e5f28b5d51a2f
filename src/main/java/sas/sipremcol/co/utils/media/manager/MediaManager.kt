package sas.sipremcol.co.utils.media.manager

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.flow.Flow

/**
 * Takes a photo with the camera or picks one from the gallery, compresses it into the app's images
 * folder and hands its path to the listeners.
 */
interface MediaManager {

    /** Null until the first image comes back. */
    val state: Flow<MediaState?>

    /**
     * Registers the camera and gallery results with [activity]. Call it once before any capture;
     * it may be called at any point of the activity's lifecycle.
     */
    fun init(activity: AppCompatActivity)

    /** Opens the camera. [prefix] starts the saved file's name. */
    fun takePicture(prefix: String)

    /** Opens the gallery (GET_CONTENT, images only). [prefix] starts the saved file's name. */
    fun getContent(prefix: String)

    /** Opens the Android 13 photo picker, images only. [prefix] starts the saved file's name. */
    fun getContentAPI33(prefix: String)

    fun addListener(listener: MediaListener)

    fun removeListener(listener: MediaListener)
}
