package sas.sipremcol.co.utils.media.manager

/**
 * What the [MediaManager] is doing with the image that last came back from the camera or gallery.
 */
sealed class MediaState {

    /** The image is being copied and compressed. */
    data object Processing : MediaState()

    /** The image is ready at [route]; the listeners got the same values. */
    data class Created(val route: String, val source: String) : MediaState()

    /** The image could not be copied or saved, so no listener was called. */
    data class Failed(val message: String?) : MediaState()
}
