package sas.sipremcol.co.utils.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Guarda un bitmap en un archivo dentro del directorio de archivos de la aplicación.
 *
 * @param context El contexto utilizado para acceder al directorio de archivos de la app.
 * @param bitmap El bitmap a guardar.
 * @param filename El nombre del archivo de salida (ej: "imagen.jpg", "imagen.png").
 * @param format El formato de compresión (JPEG, PNG o WEBP).
 * @param quality La calidad de compresión (0–100). Ignorado para PNG.
 * @return El archivo guardado.
 */
object BitmapSaver {
    fun saveBitmapToFile(
        context: Context,
        bitmap: Bitmap,
        filename: String,
        format: Bitmap.CompressFormat,
        quality: Int,
    ): File {
        // The name is resolved inside filesDir, and an existing file with that name is
        // overwritten.
        val file = File(context.filesDir, filename)
        var fos: FileOutputStream? = null

        try {
            fos = FileOutputStream(file)
            bitmap.compress(format, quality, fos)
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            try {
                // fos stays null if opening the file failed, so close is skipped.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return file
    }
}
