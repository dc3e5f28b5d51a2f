/*
 * Saves a signature bitmap as a full-quality JPEG named after the caller's name and returns its
 * absolute path, or null on failure. The target folder is normally an "imagenes" subfolder of the
 * app's external files directory. If resolving that folder throws, it falls back through broader
 * storage roots. After writing, it sends media-scan intents through LocalBroadcastManager, so only
 * receivers registered inside this app's process can get them.
 */
package sas.sipremcol.co.mar.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class SaveSignatureUtil(private val context: Context) {

    companion object {
        private const val IMAGENES = "imagenes"

        //Directorios del STORAGE
        private const val IMAGE_DIR = "/Archivos Siprem/Imagenes/"
    }

    /**
     * Evaluated anew on every read. mkdir creates only the final "imagenes" level and its result
     * is ignored, so a folder that could not be created still comes back as a File.
     */
    private val getImageFolder: File
        get() {
            val folder = File(context.getExternalFilesDir(null), IMAGENES)
            if (!folder.exists()) {
                folder.mkdir()
            }

            return folder
        }

    /**
     * The bitmap is compressed into memory before any folder is chosen, so the whole JPEG is held
     * as a byte array until it is written.
     */
    fun saveSignatureToBitmap(bitmap: Bitmap, name: String): String? {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val imageFileName = "$name.jpg"
        var fileDir: File? = null
        // Fallback order: app folder, then the shared storage root (getStorageDirectory on API 30
        // and above, getExternalStorageDirectory below), then the data directory, then the system
        // root. Each step is tried only if the one before it threw.
        try {
            fileDir = getImageFolder
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                fileDir =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.getStorageDirectory()
                    else Environment.getExternalStorageDirectory()
            } catch (e1: Exception) {
                e1.printStackTrace()
                try {
                    fileDir = Environment.getDataDirectory()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    fileDir = Environment.getRootDirectory()
                }
            }
        }
        if (fileDir != null) {
            if (!fileDir.exists()) {
                fileDir.exists()
                fileDir.mkdirs()
            }
            val imageFile = File(fileDir, imageFileName)
            // createNewFile returns false when the file already exists, and FileOutputStream then
            // truncates it. Saving twice under the same name replaces the earlier image. use
            // closes the stream even if write throws.
            try {
                imageFile.createNewFile()
                val fileOutPutStream = FileOutputStream(imageFile)
                fileOutPutStream.use { it.write(bytes.toByteArray()) }
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + imageFile.absolutePath)
                    )
                )
                // The second broadcast passes the bare path with no scheme. Any failure here is
                // logged and ignored, so the path is still returned.
                try {
                    val picUri = Uri.parse(imageFile.absolutePath)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            picUri
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return imageFile.absolutePath
            } catch (e: Exception) {
                // A failure while creating, writing or broadcasting the first intent ends here and
                // the method returns null.
                e.printStackTrace()
            }
        }
        return null
    }
}
