package sas.sipremcol.co.utils.media.preview

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import sas.sipremcol.co.utils.databinding.FragmentMediaFilePreviewBinding

/**
 * Hides the preview's loading card once Glide is done, whether the image loaded or not. Glide
 * still sets the image (or nothing, on failure) itself.
 */
class MediaFilePreviewFragmentInstanceObjectsListener(
    private val view: FragmentMediaFilePreviewBinding
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?,
                              model: Any?,
                              target: Target<Drawable>,
                              isFirstResource: Boolean): Boolean {
        view.cardLoading.visibility = View.GONE
        return false
    }

    override fun onResourceReady(resource: Drawable,
                                 model: Any,
                                 target: Target<Drawable>?,
                                 dataSource: DataSource,
                                 isFirstResource: Boolean): Boolean {
        view.cardLoading.visibility = View.GONE
        return false
    }
}
