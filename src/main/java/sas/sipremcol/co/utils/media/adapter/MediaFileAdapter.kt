/*
 * Holds the enum that picks a card's sizing and a ListAdapter that diffs MediaFile lists and binds
 * each card through ClassicViewHolder. Every bind passes the grid style, no selection, the
 * position and the click callback held at that moment.
 */
package sas.sipremcol.co.utils.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import sas.sipremcol.co.utils.databinding.ItemMediaFileBinding
import sas.sipremcol.co.utils.media.model.MediaFile

/**
 * How each card is sized: a fixed-width card for horizontal lists, or the whole cell of a grid.
 */
enum class MediaFileAdapterStyle {
    ClassicHorizontalWrapContent,
    ClassicGridMatchParent
}

/**
 * Media file cards in the grid style. No card is shown as selected.
 */
class MediaFileAdapter(private val context: Context)
    : ListAdapter<MediaFile, ClassicViewHolder>(DIFF_CALLBACK) {

    /**
     * Null until setOnClickListener runs, and handed to the holder as it is, so the holder may get
     * null.
     */
    private var onClick: ((MediaFile, Int) -> Unit)? = null

    fun setOnClickListener(onClick: (MediaFile, Int) -> Unit) {
        this.onClick = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassicViewHolder {
        val binding = ItemMediaFileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ClassicViewHolder(binding, context)
    }

    override fun onBindViewHolder(holder: ClassicViewHolder, position: Int) {
        // The callback is read at bind time, so cards bound earlier keep the previous one until
        // they are bound again.
        holder.bind(getItem(position), MediaFileAdapterStyle.ClassicGridMatchParent, false, position, onClick)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MediaFile>() {
            // Both uid and route must match, so a file whose route changes counts as removed and
            // inserted, not updated.
            override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean =
                oldItem.uid == newItem.uid && oldItem.route == newItem.route

            // Any difference under MediaFile's equals rebinds the card.
            override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean =
                oldItem == newItem
        }
    }
}
