/*
 * Shows one MediaFile full screen, with the image, or a playing video, and its size, name and
 * location. build stores the file and an optional delete callback on a new instance, which must
 * happen before it is shown. When the base class calls setupBinding, it fills the views and then
 * wires the listeners. Choosing delete in the toolbar passes the file to the callback and closes
 * the dialog.
 */
package sas.sipremcol.co.utils.media.preview

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.databinding.FragmentMediaFilePreviewBinding
import sas.sipremcol.co.utils.media.model.MediaFile
import sas.sipremcol.co.utils.media.model.MediaFileType
import sas.sipremcol.co.utils.media.model.getUri
import sas.sipremcol.co.utils.media.utils.ImageFileUtils

class MediaFilePreviewFragment
    : BaseDialogFragment<BaseViewModel, FragmentMediaFilePreviewBinding>(
        { inflater, container -> FragmentMediaFilePreviewBinding.inflate(inflater, container, false) }
) {

    companion object {

        const val TAG = "MediaFilePreviewFrag"

        @JvmStatic
        fun build(mediaFile: MediaFile,
                  onDelete: ((MediaFile) -> Unit)? = null)
                = MediaFilePreviewFragment().apply {
                    // These values live only on the instance, not in its arguments bundle.
                    this.mediaFile = mediaFile
                    this.onDelete = onDelete
                }
    }

    private lateinit var mediaFile: MediaFile

    private var onDelete: ((MediaFile) -> Unit)? = null

    // Needs no view model, because all data comes from the fields set by build.
    override fun onCreateViewModel(): BaseViewModel? = null

    override fun setDefaultStyleFullScreen(): Boolean = true

    override fun setupBinding() {
        // A preview recreated by the system has no file, so it closes itself.
        if (!::mediaFile.isInitialized) {
            dismiss()
            return
        }
        // The views are filled before the listeners are attached.
        instanceObjects(binding)
        instanceListeners()
    }

    private fun instanceObjects(view: FragmentMediaFilePreviewBinding) {
        with(view) {
            // ToolBar.
            toolbar.also {
                it.title = getString(R.string.vista_previa)
                it.setNavigationIcon(R.drawable.ic_close_white)
                it.inflateMenu(R.menu.menu_media_file_preview_frag)

                it.setOnMenuItemClickListener { item ->
                    when (item.itemId) {

                        R.id.action_delete -> {
                            // Without a callback, the delete item still consumes the tap but does
                            // nothing, and the dialog stays open.
                            onDelete?.let {
                                it(mediaFile)
                                dismiss()
                            }
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }

            }

            // Media.
            when(mediaFile.type) {
                MediaFileType.IMAGE -> {
                    videoView.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    // Tries the local route, then the url, then a broken-image drawable. Both
                    // caches are skipped, so a file changed at the same path is read again.
                    Glide.with(requireContext())
                        .load(mediaFile.route ?: mediaFile.url ?: R.drawable.ic_broken_image_dark_gray)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .listener(MediaFilePreviewFragmentInstanceObjectsListener(
                            view = view,
                        ))
                        .into(imageView)
                }
                MediaFileType.VIDEO -> {
                    imageView.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                    videoView.setVideoURI(mediaFile.getUri())
                    videoView.start()
                    // The loading card is hidden here directly, because a video is not loaded
                    // through Glide.
                    cardLoading.visibility = View.GONE
                }
            }

            // Information.
            val size = ImageFileUtils.sizeOnKBFile(mediaFile.route)
            textViewSize.text = if (size != null) "${size ?: 0}Kb" else getString(R.string.no_disponible)
            textViewName.text = mediaFile.name.ifEmpty { getString(R.string.no_disponible) }
            // Shows the route, or the url when there is no route; when both are null, the text is
            // empty.
            textViewLocation.text = mediaFile.route ?: mediaFile.url

        }
    }

    private fun instanceListeners() {
        with(binding) {
            // The close icon set on the toolbar dismisses the dialog.
            toolbar.setNavigationOnClickListener({ dismiss() })
        }
    }

}
