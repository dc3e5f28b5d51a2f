package sas.sipremcol.co.utils.base

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * ListAdapter sobre un ViewBinding por fila. Las subclases crean el binding
 * y lo llenan con el item; submitList compara los items por igualdad.
 */
abstract class BaseAdapter<VB : ViewBinding, T : Any> :
    ListAdapter<T, BaseAdapter.BindingViewHolder<VB>>(EqualityDiffCallback()) {

    class BindingViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    /**
     * The same check serves for identity and content, so an edited item is replaced rather than
     * rebound in place.
     */
    private class EqualityDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
    }

    abstract fun onCreateViewBinding(parent: ViewGroup, viewType: Int): VB

    abstract fun setupBinding(binding: VB, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<VB> =
        BindingViewHolder(onCreateViewBinding(parent, viewType))

    override fun onBindViewHolder(holder: BindingViewHolder<VB>, position: Int) {
        setupBinding(holder.binding, getItem(position), position)
    }
}
