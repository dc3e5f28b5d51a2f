package sas.sipremcol.co.utils.utils

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

/**
 * Calls block on each selection except the first one, which the Spinner makes by itself when it
 * is laid out.
 */
fun Spinner.setOnItemSelectionWithoutFirstEvent(block: (view: View?, position: Int) -> Unit) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        private var first = true

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (first) {
                first = false
                return
            }
            block(view, position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}
