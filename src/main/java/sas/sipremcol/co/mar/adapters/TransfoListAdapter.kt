/*
 * Shows a selectable list of items, each with a CT/MT label, an address, a distance, a radio
 * button and an expandable panel. Two fields shared by every row, lastChecked and viewLast, keep
 * at most one radio button checked and one panel open as the user taps rows. Taps on a row and on
 * its validate button go to the Listener. forceCheckItem flags a matching item and rebinds it, and
 * that bind checks and expands the row as if it had been tapped.
 */
package sas.sipremcol.co.mar.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sas.sipremcol.co.mar.R
import sas.sipremcol.co.mar.databinding.ItemTransfoBinding
import sas.sipremcol.co.mar.models.forAdapters.ItemTransfo

class TransfoListAdapter : RecyclerView.Adapter<TransfoListAdapter.TransfoViewHolder>() {

    /**
     * setItems stores the caller's list itself, so forceCheck changes made here also appear in the
     * caller's list.
     */
    private var dataSet: List<ItemTransfo> = ArrayList()
    var context: Context? = null
    private var listener: Listener? = null
    /**
     * Every holder shares this and viewLast, so a check in one row can uncheck or collapse another
     * row.
     */
    private var lastChecked: CompoundButton? = null
    private var viewLast: ItemTransfoBinding? = null

    inner class TransfoViewHolder(val binding: ItemTransfoBinding) : RecyclerView.ViewHolder(binding.root) {
        val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)
        private val textViewPrimary: TextView = itemView.findViewById(R.id.textView_primary)
        private val textViewSecondary: TextView = itemView.findViewById(R.id.textView_secondary)
        private val textViewDistance: TextView = itemView.findViewById(R.id.textView_distance)
        val linearCtMt: LinearLayout = itemView.findViewById(R.id.linear_ctmt)

        fun bind(itemTransfo: ItemTransfo) {
            val primary = "CT: ${itemTransfo.ct} - MT: ${itemTransfo.mt}"
            val direccion = itemTransfo.direccion
            // The distance is truncated toward zero, so 12.7f shows as "12m".
            val distance = itemTransfo.distancia.toInt().toString() + "m"

            binding.textViewPrimary.text = primary
            binding.textViewSecondary.text = direccion
            binding.textViewDistance.text = distance

            // A forced item takes over viewLast, so the next selection collapses its panel.
            if (itemTransfo.forceCheck) {
                binding.linearCtmt.visibility = View.VISIBLE
                viewLast = binding
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransfoViewHolder {
        val binding = ItemTransfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TransfoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TransfoViewHolder, position: Int) {
        val transfo = dataSet[position]
        holder.bind(transfo)

        // This replaces the listener on every bind, so a recycled button only reports the item at
        // its current position.
        holder.binding.radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
            // Desmarcar el anterior

            lastChecked?.let { it.isChecked = !isChecked }

            // Marcar el actual
            buttonView.isChecked = isChecked
            // This is stored on both check and uncheck events, so it always holds the button that
            // fired last.
            lastChecked = buttonView as RadioButton

            // Notificar al listener
            if (isChecked) listener?.onClickItem(transfo, position)

            // This moves the open panel: the previous row's panel is hidden and this row's panel
            // is shown.
            if (isChecked) {
                holder.binding.radioButton.isChecked = true
                viewLast?.linearCtmt?.visibility = View.GONE
                viewLast = holder.binding
                holder.binding.linearCtmt.visibility = View.VISIBLE
            }
        }

        // Checking the radio button here fires the listener above, which notifies onClickItem. The
        // panel swap then runs a second time with the same result.
        holder.itemView.setOnClickListener(View.OnClickListener {

            holder.radioButton.isChecked = true

            viewLast?.linearCtmt?.visibility = View.GONE

            viewLast = holder.binding
            holder.linearCtMt.visibility = View.VISIBLE

        })

        holder.binding.materialButtonValidar.setOnClickListener {
            val ct = transfo.ct
            val mt = transfo.mt

            listener?.onClickValidarItem(transfo, position,ct,mt)
        }

        // The listener is attached before this point, so a forced check also notifies onClickItem.
        // The flag is then cleared, so later rebinds don't check the row again.
        if (transfo.forceCheck) {
            holder.radioButton.isChecked = true
            dataSet[position].forceCheck = false

            holder.linearCtMt.requestFocus()

        }

    }

    override fun getItemCount(): Int = dataSet.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position gets its own view type, so RecyclerView never reuses a holder from one
     * position at a different position.
     */
    override fun getItemViewType(position: Int): Int = position

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    // Interface para comunicación con el listener
    interface Listener {
        fun onClickItem(itemTransfo: ItemTransfo, position: Int)
        fun onClickValidarItem(itemTransfo: ItemTransfo, position: Int, ct: String, mt:String)
    }

    fun setItems(mutableList: MutableList<ItemTransfo>) {
        this.dataSet = mutableList
        notifyDataSetChanged()
    }

    fun forceCheckItem(itemTransfo: ItemTransfo) {
        // Se notifica la última posición igual, o la 0 si no hay ninguna
        var index = 0
        // Matching uses data-class equality over all seven fields, forceCheck included, so every
        // equal item gets flagged.
        dataSet.forEachIndexed { i, item ->
            if (itemTransfo == item) {
                item.forceCheck = true
                index = i
            }
        }

        // The open row is collapsed and unchecked before the forced row is rebound.
        viewLast?.let { unMarkTrafo() }
        notifyItemChanged(index)

    }

    /**
     * viewLast must be non-null here, or the !! throws. Unchecking also fires that row's listener
     * with false.
     */
    fun unMarkTrafo()   {
        viewLast!!.linearCtmt.visibility = View.GONE
        viewLast!!.radioButton.isChecked = false
    }

}
