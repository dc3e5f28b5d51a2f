package sas.sipremcol.co.utils.spinner

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Adaptador de Spinner sobre [SpinnerItem]; muestra el texto de cada opción.
 */
class SpinnerAdapter(context: Context, items: List<SpinnerItem> = emptyList()) :
    ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item, items.toMutableList()) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    fun setItems(items: MutableList<SpinnerItem>) {
        clear()
        addAll(items)
    }
}
