/*
 * Fills one media-file card in a RecyclerView list and describes that row to the selection
 * library. bind sizes the card for the adapter style and shows the name, an optional hint, an icon
 * and label for the file state, and a Glide-loaded thumbnail. It also shows the active mark and
 * forwards taps to the caller. getItem builds selection details whose key is the MediaFile found
 * at this holder's current position in the adapter's list.
 */
package sas.sipremcol.co.utils.media.adapter

import android.content.Context
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.databinding.ItemMediaFileBinding
import sas.sipremcol.co.utils.media.model.MediaFile
import sas.sipremcol.co.utils.media.model.MediaFileState
import timber.log.Timber

class ClassicViewHolder(private val binding: ItemMediaFileBinding,
                        private val context: Context?)
    : RecyclerView.ViewHolder(binding.root
) {

    fun bind(mediaFile: MediaFile,
             style: MediaFileAdapterStyle,
             isActive: Boolean,
             position: Int,
             onClick: ((MediaFile, Int) -> Unit)? = null) {

        /// Size.
        when(style) {
            MediaFileAdapterStyle.ClassicHorizontalWrapContent -> {
                binding.card.layoutParams.also {
                    // Converts 170 dp to pixels with the system display density; at density 2.0
                    // the card is 340 px wide.
                    it.width = (170 * Resources.getSystem().displayMetrics.density)
                        .toInt()
                    // Assigning the params back to the card applies the new width; changing the
                    // object in place would not ask for a new layout.
                    binding.card.layoutParams = it
                }
            }
            MediaFileAdapterStyle.ClassicGridMatchParent -> {
                binding.card.layoutParams.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    binding.card.layoutParams = it
                }
            }
        }

        /// Description.
        binding.textDescription.text = mediaFile.name

        /// Hint.
        mediaFile.hint?.let {
            binding.textHint.visibility = View.VISIBLE
            // A null hint hides the field, while an empty hint still shows it with "N/A".
            binding.textHint.text = it.ifEmpty { "N/A" }
        } ?: run {
            binding.textHint.visibility = View.GONE
        }

        /// Icon & Text.
        var iconRes: Int? = null
        var message: String? = null
        // Each listed state sets both an icon and a label, and the pair is applied together below.
        when (mediaFile.state) {
            MediaFileState.DOWNLOADED -> {
                iconRes = R.drawable.ic_download_for_offline_white
                message = "Descargada"
            }
            MediaFileState.NOT_DOWNLOADED -> {
                iconRes = R.drawable.ic_file_download_off_white
                message = "Sin descargar"
            }
            MediaFileState.NOT_UPLOADED -> {
                iconRes = R.drawable.ic_cancel_schedule_send_white
                message = "No enviada"
            }
            MediaFileState.UPLOADED -> {
                iconRes = R.drawable.ic_cloud_upload_white
                message = "Enviada"
            }
            MediaFileState.UPLOADED_AND_DELETED -> {
                iconRes = R.drawable.ic_cloud_done_white
                message = "Sincronizada"
            }
            MediaFileState.DELETED -> {
                iconRes = R.drawable.ic_delete_forever_white
                message = "Eliminada"
            }
            MediaFileState.NULL_PATH -> {
                iconRes = R.drawable.ic_broken_image_white
                message = "Ruta nula"
            }
        }
        binding.imageViewIcon.setImageResource(iconRes!!)
        binding.textState.text = message

        /// Imagen.
        context?.let {
            // Prefers the remote url and falls back to the local route; when context is null, no
            // image is requested.
            Glide.with(it)
                .load(mediaFile.url ?: mediaFile.route)
                .listener(ClassicViewHolderBindListener(binding))
                .into(binding.imageView)
        }

        /// Active card.
        binding.card.isChecked = isActive
        // The selection overlay is visible only while the card is active, matching the checked
        // state set just above.
        binding.cardSelection.visibility = if (isActive) View.VISIBLE else View.GONE

        /// Interactions.
        binding.card.setOnClickListener {
            // Reports the position captured at bind time, not the holder's current position.
            onClick?.invoke(mediaFile, position)
        }

    }

    fun getItem(adapter: MediaFileAdapter) =
        object : ItemDetailsLookup.ItemDetails<MediaFile>() {
            // Uses the holder's position in the adapter as it is now, so it follows moves made
            // after bind.
            override fun getPosition(): Int = absoluteAdapterPosition

            override fun getSelectionKey(): MediaFile {
                Timber.i("AbsolutePosition: $absoluteAdapterPosition")
                // The selection key is the MediaFile object itself, read from the adapter's
                // current list at this position.
                return adapter.currentList[absoluteAdapterPosition]
            }
            // Having no hotspot means touches on the row are never counted as hotspot taps by the
            // selection library.
            override fun inSelectionHotspot(e: MotionEvent): Boolean = false
        }

}
