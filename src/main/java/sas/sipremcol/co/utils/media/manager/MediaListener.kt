package sas.sipremcol.co.utils.media.manager

/**
 * Receives each image that the [MediaManager] finished, on the main thread.
 */
fun interface MediaListener {

    /**
     * @param route Absolute path of the compressed image in the app's images folder.
     * @param source Where it came from: "camera" or "gallery".
     */
    fun onCreateImage(route: String, source: String)
}
