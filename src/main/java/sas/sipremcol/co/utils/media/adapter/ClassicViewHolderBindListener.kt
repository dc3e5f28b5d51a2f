/*
 * Glide request listener for one media card. It only acts on failure, where it sets the image view
 * itself and reports the failure handled. On success it steps aside.
 */
package sas.sipremcol.co.utils.media.adapter

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.databinding.ItemMediaFileBinding

/**
 * Shows the broken-image drawable on the card when its image can't be loaded.
 */
class ClassicViewHolderBindListener(
    private val binding: ItemMediaFileBinding
) : RequestListener<Drawable> {

    /**
     * The binding is the one given at construction, so the listener must be built for the card
     * whose request it watches.
     */
    override fun onLoadFailed(e: GlideException?,
                              model: Any?,
                              target: Target<Drawable>,
                              isFirstResource: Boolean): Boolean {
        binding.imageView.setImageResource(R.drawable.ic_broken_image_dark_gray)
        // Handled here, so Glide doesn't clear the image view afterwards.
        return true
    }

    override fun onResourceReady(resource: Drawable,
                                 model: Any,
                                 target: Target<Drawable>?,
                                 dataSource: DataSource,
                                 isFirstResource: Boolean): Boolean {
        // Returning false lets Glide put the loaded drawable into the target as usual.
        return false
    }
}
