/*
 * Shows PermissionItem rows in a list: BaseAdapter calls onCreateViewBinding to inflate each row
 * and setupBinding to fill it.
 */
package sas.sipremcol.co.utils.permissionsHelper.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import sas.sipremcol.co.utils.base.BaseAdapter
import sas.sipremcol.co.utils.databinding.ItemPermissionBinding

class PermissionsAdapter : BaseAdapter<ItemPermissionBinding, PermissionItem>() {

    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemPermissionBinding =
        ItemPermissionBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun setupBinding(binding: ItemPermissionBinding, item: PermissionItem, position: Int) {
        with(binding) {
            // icon must be a drawable resource id.
            imageViewPermissionIcon.setImageResource(item.icon)
            textViewPermissionTitle.text = item.title
            textViewPermissionDescription.text = item.description
        }
    }

}
