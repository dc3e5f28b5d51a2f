/*
 * Shows a full-screen pad where the user draws a signature, saves it as a JPEG file and passes the
 * file's absolute path, or null on failure, to a callback. newInstance puts the file name and
 * gallery flag into the arguments and keeps the callback in a field. onLetArguments reads the
 * arguments back, and setupBinding wires the pad and buttons. Saving compresses the pad's bitmap,
 * writes it into an image folder under a name-plus-timestamp file name, can announce it to the
 * media scanner, and then closes the dialog.
 */
package sas.sipremcol.co.utils.signature

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.databinding.FragmentDrawSignatureDialogBinding
import sas.sipremcol.co.utils.media.utils.FileHelpers

class DrawSignatureDialog :
    BaseDialogFragment<BaseViewModel, FragmentDrawSignatureDialogBinding>(
        { inflater, container -> FragmentDrawSignatureDialogBinding.inflate(inflater, container, false) }
    ) {

    companion object {
        const val TAG = "DrawSignatureDialog"
        private const val ARG_NAME = "name"
        private const val ARG_SAVE_ON_GALLERY = "save_on_gallery"

        @JvmStatic
        fun newInstance(
            name: String,
            saveOnGallery: Boolean,
            onSave: (String?) -> Unit
        ): DrawSignatureDialog {
            return DrawSignatureDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_NAME, name)
                    putBoolean(ARG_SAVE_ON_GALLERY, saveOnGallery)
                }
                // The callback is kept in a field, not the Bundle, so a fragment recreated by the
                // system has no callback and closes itself.
                this.onSave = onSave
            }
        }

        /**
         * JPEG quality passed to Bitmap.compress; 100 is the top of its 0–100 range.
         */
        private const val QUALITY = 100
        /**
         * The pad's stroke width varies between these two limits.
         */
        private const val MAX_PEN_WIDTH = 4f
        private const val MIN_PEN_WIDTH = 2f
    }

    override fun setCustomStyle(): Int? = R.style.FullScreenDialog_Material3_AnimSlide

    override fun onCreateViewModel(): BaseViewModel? = null

    /**
     * Argumentos
     */
    private var onSave: ((path: String?) -> Unit)? = null
    private lateinit var name: String
    private var saveOnGallery: Boolean = false

    override fun onLetArguments(bundle: Bundle?) {
        // Missing arguments give the name "INVALID", which then starts the saved file's name.
        name = bundle?.getString(ARG_NAME) ?: "INVALID"
        saveOnGallery = bundle?.getBoolean(ARG_SAVE_ON_GALLERY) ?: false
    }

    override fun setupBinding() {
        // No callback means nobody can receive the path, so the dialog closes without wiring any
        // views.
        if (onSave == null) {
            dismiss()
            return
        }
        binding.signaturePad.setMaxWidth(MAX_PEN_WIDTH)
        binding.signaturePad.setMinWidth(MIN_PEN_WIDTH)

        binding.toolbar.setNavigationOnClickListener { dismiss() }
        binding.btnClear.setOnClickListener { binding.signaturePad.clear() }
        // Compression and file writing run inside this click handler, and the callback gets null
        // if either step fails.
        binding.btnSave.setOnClickListener {
            showLoading(true)
            val path = saveSignatureToBitmap()
            onSave?.invoke(path)
            showLoading(false)
            dismiss()
        }
    }

    // Hiding the save button while the progress bar shows keeps it from being tapped again.
    private fun showLoading(visible: Boolean) {
        binding.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnSave.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun saveSignatureToBitmap(): String? {
        val signatureBitmap = binding.signaturePad.signatureBitmap
        val stream = ByteArrayOutputStream()
        signatureBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)
        val timeStamp =
            SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().time)
        // A name of "acta" gives "acta_" plus 14 digits (year down to second) plus ".jpeg", so two
        // saves in the same second get the same name.
        val fileName = "${name}_$timeStamp.jpeg"
        val imageFolder = getImageFolder() ?: return null
        return createFileAndWriteBytes(imageFolder, fileName, stream.toByteArray())
    }

    // If FileHelpers throws, the file goes to the storage root instead; API 30 (R) and above use
    // getStorageDirectory.
    private fun getImageFolder() = try {
        FileHelpers.getImageFolder(requireContext())
    } catch (e: Exception) {
        e.printStackTrace()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.getStorageDirectory()
        else Environment.getExternalStorageDirectory()
    }

    // mkdirs creates any missing parent folders. Any exception while creating or writing the file
    // yields null instead of a path.
    private fun createFileAndWriteBytes(directory: File, filename: String, bytes: ByteArray) = try {
        if (!directory.exists()) directory.mkdirs()
        File(directory, filename).also {
            it.createNewFile()
            it.outputStream().use { output -> output.write(bytes) }

            // The scan broadcast lets gallery apps list the new file.
            if (saveOnGallery) {
                val uri = Uri.fromFile(it)
                requireActivity().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
        }.absolutePath
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
