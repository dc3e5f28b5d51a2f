/*
 * Binds each InfoPendingDialog.ItemPending through BaseAdapter's two overrides: inflate the row
 * binding, then copy the title and content into its two text views.
 */
package sas.sipremcol.co.utils.pending.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import sas.sipremcol.co.utils.base.BaseAdapter
import sas.sipremcol.co.utils.databinding.ItemPendingBinding
import sas.sipremcol.co.utils.pending.InfoPendingDialog

/**
 * Pending record rows: title and content.
 */
class ItemPendingAdapter : BaseAdapter<ItemPendingBinding, InfoPendingDialog.ItemPending>() {

    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemPendingBinding =
        ItemPendingBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    /**
     * position is unused; rows differ only in their text.
     */
    override fun setupBinding(binding: ItemPendingBinding, item: InfoPendingDialog.ItemPending, position: Int) {
        binding.textTitle.text = item.title
        binding.textContent.text = item.content
    }
}
