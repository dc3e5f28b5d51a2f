package sas.sipremcol.co.utils.media.model

/**
 * Tipos de archivo multimedia
 *
 * [IMAGE] Archivo de imagen
 * [VIDEO] Archivo de video
 *
 */
enum class MediaFileType(
) {
    /**
     * The ordinal is the stored number, so keep this order. Any value other than 0 or 1 gives
     * null.
     */
    IMAGE,
    VIDEO;

    companion object {
        @JvmStatic
        fun fromInt(value: Int): MediaFileType? = MediaFileType.values().find {
            it.ordinal == value
        }

        @JvmStatic
        fun toInt(type: MediaFileType): Int = type.ordinal
    }
}
