/*
 * Captures an image into a temporary file, compresses a copy of it, and saves the uncompressed
 * image to the device gallery. setImageName must be called first, because it creates the cache
 * temp file that uriForLaunchActivityContract exposes to the camera and that manageGalleryResult
 * copies into. Both result handlers wait for compression into the app's external "imagenes"
 * folder, then start the gallery save in the background without waiting for it. They return the
 * temp file and the compressed file, and the second is null when compression fails.
 */
package sas.sipremcol.co.mar.utils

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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.apache.commons.io.FileUtils

import timber.log.Timber

/**
 * Class para tomar la foto y devolver el archivo o la URI, tambien desde la galeria.
 */
class MediaPhotoUtils(
    private val context: Context,
    private var provider: String
) {

    /**
     * Relative MediaStore path under the public Pictures directory, used as RELATIVE_PATH on
     * Android Q and later.
     */
    private val imageDirectory = Environment.DIRECTORY_PICTURES + IMAGE_DIR
    private var tmpFile: File? = null
    private var compressImageFile: File? = null
    private var textToStamp: List<String>? = null
    private var imageName: String? = null
    private var imageFile: File? = null

    /**
     * Uses a folder inside the app-specific external files directory; mkdir creates only this last
     * level, since getExternalFilesDir has already made its parent.
     */
    private fun getGetImageFolder(): File {
        val folder = File(
            context.getExternalFilesDir(null),
            IMAGENES
        )
        if (!folder.exists()) folder.mkdir()
        return folder
    }

    /**
     * Builds the name, an underscore, the current local time and ".jpg"; "sss" pads the seconds to
     * three digits, so "x_C" becomes "x_C_" plus fifteen digits plus ".jpg".
     */
    private fun getCompleteImageFileName(imageName: String): String {
        return imageName + "_" + SimpleDateFormat(
            "yyyyMMddHHmmsss",
            Locale.getDefault()
        ).format(Date()) + ".jpg"
    }

    /**
     * Integer division truncates, so a 2047-byte file reports 1 KB.
     */
    private fun sizeOnKBFile(route: String?): Long {
        val fileSize = File(route!!).length()
        return fileSize / 1024
    }

    /**
     * createTempFile already creates the file, adding random characters between name and ".jpg",
     * and it rejects names shorter than three characters; deleteOnExit only acts when the VM exits
     * normally.
     */
    @Throws(IOException::class)
    fun setImageName(name: String): MediaPhotoUtils {
        imageName = name

        val tempFile = File.createTempFile(name, ".jpg", context.cacheDir)
        tempFile.createNewFile()
        tempFile.deleteOnExit()
        tmpFile = tempFile
        return this
    }

    fun setStampText(textList: List<String>): MediaPhotoUtils {
        textToStamp = textList
        return this
    }

    // Enviar a compresión en un hilo aparte.
    private suspend fun compressImage() {
        return withContext(Dispatchers.IO) {
            // The target path is set before compressing. If compression fails nothing is copied,
            // and the path is cleared.
            compressImageFile = File(getGetImageFolder(), getCompleteImageFileName("${imageName}_C"))
            // The compressor writes its own output file, which is copied to the target path and
            // then deleted, so only the timestamped copy stays.
            val file = try {
                Compressor.compress(context, tmpFile!!)
            } catch (e: Exception) {
                Timber.i("Failed to compress Image: $e")
                compressImageFile = null
                null
            }
            file?.let {
                Timber.i("Image compressed: ${file.absolutePath}")
                FileUtils.copyFile(file, compressImageFile)
                file.delete()
            }

            Timber.i("Final image compressed: ${compressImageFile?.absolutePath}")
        }
    }

    // Guardar en la galeria tambien en un hilo aparte.
    private suspend fun saveImageIntoGallery() {
        return withContext(Dispatchers.IO) {
            //Convertir la imagen descomprimida a un Bitmap para guardar en la galeria.
            if (imageFile == null) imageFile = tmpFile
            val theBitmap = BitmapFactory.decodeFile(imageFile?.absolutePath)
            if (theBitmap == null) {
                Timber.i("Bitmap are null!")
            } else {
                // The gallery entry's display name is the bare imageName, without the timestamp
                // used for the compressed file.
                if (!theBitmap.saveBitmap(imageName!!)) {
                    Timber.i("Cant move the file to gallery.")
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    private suspend fun Bitmap.saveBitmap(displayName: String): Boolean {
        return withContext(Dispatchers.IO) {
            val relativeLocation = imageDirectory
            var uri: Uri? = null

            // RELATIVE_PATH is a column only on Q and later; older versions use MediaStore's
            // default image location, and the InlinedApi suppression covers that constant.
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation)
                }
            }

            val resolver = context.contentResolver
            try {
                val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                uri = resolver.insert(contentUri, contentValues)
                uri?.let {
                    val stream = resolver.openOutputStream(it)
                        ?: throw IOException("Failed to get output stream.")
                    stream.use {
                        // JPEG quality 100 re-encodes the decoded bitmap at maximum quality.
                        if (!this@saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                            throw IOException("Failed to save bitmap.")
                        }
                    }
                } ?: throw IOException("Failed to create new MediaStore record.")
                true
            } catch (e: IOException) {
                uri?.let { orphanUri ->
                    // Don't leave an orphan entry in the MediaStore
                    resolver.delete(orphanUri, null, null)
                }

                e.printStackTrace()
                false
            }
        }
    }

    @Throws(InterruptedException::class)
    fun manageCameraResult(): Pair<File?, File?> {
        // runBlocking holds the calling thread until compression finishes, so compressImageFile is
        // final when returned; the gallery save runs in a scope that is not awaited, so it may
        // finish after this returns.
        runBlocking { compressImage() }
        imageFile = null
        CoroutineScope(Dispatchers.IO).launch {
            saveImageIntoGallery()
        }
        return Pair(tmpFile, compressImageFile)
    }

    @Throws(InterruptedException::class)
    fun manageGalleryResult(uri: Uri?): Pair<File?, File?>? {
        if (uri != null) {
            // The picked content URI is resolved to a file path, and its file is copied over the
            // temp file before the same compress-and-save steps run.
            val path: String = RealPathUtil.getRealPath(context, uri)!!
            val orImage = File(path)
            val tempImage = tmpFile

            try {
                // A failed copy is logged and null is returned, without compressing or saving.
                FileUtils.copyFile(orImage, tempImage)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            runBlocking { compressImage() }
            imageFile = null
            CoroutineScope(Dispatchers.IO).launch {
                saveImageIntoGallery()
            }
            return Pair(tmpFile, compressImageFile)
        }
        return null
    }

    /**
     * The authority in provider must match a FileProvider declared by the app, or getUriForFile
     * throws; this returns null before setImageName has been called.
     */
    fun uriForLaunchActivityContract(): Uri? {
        return if (tmpFile != null) {
            FileProvider.getUriForFile(context, provider, tmpFile!!)
        } else {
            null
        }
    }

    companion object {
        private const val IMAGENES = "imagenes"
        private const val IMAGE_DIR = "/Archivos Siprem/Imagenes/"
    }
}
