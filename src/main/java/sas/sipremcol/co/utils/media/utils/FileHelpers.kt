package sas.sipremcol.co.utils.media.utils

import android.content.Context
import java.io.File

object FileHelpers {

    private const val IMAGENES = "imagenes"

    /**
     * Carpeta de imagenes de la aplicacion: getExternalFilesDir(null)/imagenes. Every call creates
     * that last level if it is missing.
     */
    fun getImageFolder(context: Context): File {
        val folder = File(context.getExternalFilesDir(null), IMAGENES)
        if (!folder.exists()) folder.mkdir()
        return folder
    }
}
