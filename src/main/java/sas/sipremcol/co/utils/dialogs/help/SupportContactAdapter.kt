/*
 * Fills one row per SupportContact through the two BaseAdapter overrides: one inflates the row
 * binding, the other writes the contact's type label and value and wires the row's tap.
 */
package sas.sipremcol.co.utils.dialogs.help

import android.view.LayoutInflater
import android.view.ViewGroup

import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseAdapter
import sas.sipremcol.co.utils.databinding.ItemSupportContactBinding

/**
 * Support contact rows; a tap runs the contact's own click action.
 */
class SupportContactAdapter : BaseAdapter<ItemSupportContactBinding, SupportContact>() {

    override fun onCreateViewBinding(parent: ViewGroup, viewType: Int): ItemSupportContactBinding =
        ItemSupportContactBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun setupBinding(binding: ItemSupportContactBinding, item: SupportContact, position: Int) {
        with(binding) {
            // The when is an expression argument, so it must cover every SupportContactType; a new
            // type fails to compile until it gets a string here.
            textType.setText(
                when (item.type) {
                    SupportContactType.EMAIL -> R.string.soporte_correo
                    SupportContactType.PHONE -> R.string.soporte_telefono
                    SupportContactType.WHATSAPP -> R.string.soporte_whatsapp
                }
            )
            textValue.text = item.value
            // The listener is set again on each bind, so a reused row runs the click of the
            // contact it now shows.
            root.setOnClickListener { item.onClick() }
        }
    }
}
