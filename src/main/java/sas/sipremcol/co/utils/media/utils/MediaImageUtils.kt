package sas.sipremcol.co.utils.media.utils

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.commons.io.FileUtils

import timber.log.Timber

/**
 * Archivos de las fotos: el temporal que escribe la camara o donde se copia la imagen de la
 * galeria, su URI del FileProvider [provider], la compresion y la copia en la galeria del telefono.
 */
class MediaImageUtils(
    private val provider: String,
    private val context: Context
) {

    /**
     * An empty file in the cache folder, which the provider paths share through cache-path.
     */
    fun createTempImageFile(): File = File.createTempFile(TEMP_PREFIX, ".jpg", context.cacheDir)

    fun getUriForFile(file: File): Uri = FileProvider.getUriForFile(context, provider, file)

    /**
     * Copies the content behind a gallery or picker URI into [file]. Throws IOException if the URI
     * can't be opened.
     */
    fun copyUriToFile(uri: Uri, file: File) {
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IOException("Cannot open $uri")
        input.use { FileUtils.copyInputStreamToFile(it, file) }
    }

    /**
     * Compresses [file] with Compressor and leaves the result in the images folder as
     * "<name>_C_<yyyyMMddHHmmsss>.jpg", so name "foto" at 7 seconds gives
     * "foto_C_<yyyyMMddHHmm>007.jpg". If compression fails, the original is copied there instead.
     * [file] itself is left in place.
     */
    suspend fun compressImage(file: File, name: String): File {
        return withContext(Dispatchers.IO) {
            val compressImageFile =
                File(FileHelpers.getImageFolder(context), getCompleteImageFileName("${name}_C"))
            val compressed = try {
                Compressor.compress(context, file)
            } catch (e: Exception) {
                Timber.i("Failed to compress Image: $e")
                null
            }
            FileUtils.copyFile(compressed ?: file, compressImageFile)
            compressed?.delete()

            Timber.i("Final image compressed: ${compressImageFile.absolutePath}")
            compressImageFile
        }
    }

    /**
     * Keeps a full-quality copy of [file] in the phone's gallery, under
     * "Pictures/Archivos Siprem/Imagenes/" from Android Q on, named [displayName]. Returns false,
     * after logging, if it could not be saved.
     */
    suspend fun saveImageIntoGallery(file: File, displayName: String): Boolean {
        return withContext(Dispatchers.IO) {
            val theBitmap = BitmapFactory.decodeFile(file.absolutePath)
            if (theBitmap == null) {
                Timber.i("Bitmap are null!")
                false
            } else if (!theBitmap.saveBitmap(displayName)) {
                Timber.i("Cant move the file to gallery.")
                false
            } else {
                true
            }
        }
    }

    @SuppressLint("InlinedApi")
    private fun Bitmap.saveBitmap(displayName: String): Boolean {
        var uri: Uri? = null

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH is only set from Android Q, so older versions keep MediaStore's default
            // location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, IMAGE_DIRECTORY)
            }
        }

        val resolver = context.contentResolver
        return try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw IOException("Failed to create new MediaStore record.")
            val stream = resolver.openOutputStream(uri)
                ?: throw IOException("Failed to get output stream.")
            stream.use {
                if (!this.compress(Bitmap.CompressFormat.JPEG, 100, it)) {
                    throw IOException("Failed to save bitmap.")
                }
            }
            true
        } catch (e: Exception) {
            // Don't leave an orphan entry in the MediaStore.
            uri?.let { orphanUri -> resolver.delete(orphanUri, null, null) }
            Timber.e(e)
            false
        }
    }

    private fun getCompleteImageFileName(imageName: String): String {
        // "sss" pads seconds to three digits, as the app's other photo files are named.
        return imageName + "_" + SimpleDateFormat(
            "yyyyMMddHHmmsss",
            Locale.getDefault()
        ).format(Date()) + ".jpg"
    }

    companion object {
        private const val TEMP_PREFIX = "IMG_"

        /**
         * DIRECTORY_PICTURES is "Pictures", so this gives "Pictures/Archivos Siprem/Imagenes/".
         */
        private val IMAGE_DIRECTORY = Environment.DIRECTORY_PICTURES + "/Archivos Siprem/Imagenes/"
    }
}
