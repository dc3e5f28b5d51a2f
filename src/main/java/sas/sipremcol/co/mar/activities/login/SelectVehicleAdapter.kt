/*
 * Shows each vehicle string as one list row, and reports a tap on a row to an optional listener
 * along with that row's string.
 */
package sas.sipremcol.co.mar.activities.login

import android.view.LayoutInflater
import android.view.ViewGroup

import sas.sipremcol.co.mar.databinding.ItemSelectVehicleBinding
import sas.sipremcol.co.utils.base.BaseAdapter

class SelectVehicleAdapter() :  BaseAdapter<ItemSelectVehicleBinding, String>() {

    /**
     * Stays null until setListener is called, so taps before that do nothing.
     */
    private var listener: SelectVehicleActions? = null

    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemSelectVehicleBinding {
        // attachToRoot is false because the list attaches the row view itself.
        return ItemSelectVehicleBinding.inflate(LayoutInflater.from(parent.context),parent,false)
    }

    override fun setupBinding(
        binding: ItemSelectVehicleBinding,
        item: String,
        position: Int
    ) {
        binding.textView.text = item
        binding.root.setOnClickListener {
            listener?.onSelectVehicleClick(item)
        }
    }

    fun setListener(listener: SelectVehicleActions) {
        this.listener = listener
    }
}
