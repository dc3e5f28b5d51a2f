/*
 * Maps media file states to and from their declaration ordinals, so stored integers depend on
 * constant order; fromInt returns null for an out-of-range value such as 7 or -1.
 */
package sas.sipremcol.co.utils.media.model

enum class MediaFileState {
    UPLOADED,
    UPLOADED_AND_DELETED,
    NOT_UPLOADED,
    NULL_PATH,
    DELETED,
    NOT_DOWNLOADED,
    DOWNLOADED;

    companion object {
        /**
         *
         * @param value Int
         * @return MediaFileState?
         */
        @JvmStatic
        fun fromInt(value: Int): MediaFileState? = MediaFileState.values().find {
            it.ordinal == value
        }

        /**
         *
         * @param state MediaFileState
         * @return Int
         */
        @JvmStatic
        fun toInt(state: MediaFileState): Int = state.ordinal
    }
}
