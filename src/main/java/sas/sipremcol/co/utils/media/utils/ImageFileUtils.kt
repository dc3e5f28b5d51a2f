package sas.sipremcol.co.utils.media.utils

import java.io.File

object ImageFileUtils {

    /**
     * Size of the file in whole KB (512 for a 524,800-byte file), or null when there is no path or
     * no file at it.
     */
    fun sizeOnKBFile(route: String?): Long? {
        val file = File(route ?: return null)
        if (!file.exists()) return null
        return file.length() / 1024
    }
}
