/*
 * Builds a bottom sheet entirely in code. onCreateDialog sets the sheet's behavior for the chosen
 * style, and onCreateView lays out one tappable text row per item. The items exist only as
 * constructor arguments, which build passes on; nothing puts them in fragment arguments or saved
 * state.
 */
package sas.sipremcol.co.utils.menuBottom

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Menú inferior con una fila por [Item]; al tocar una fila se cierra el menú y se ejecuta su
 * acción. El que el sistema vuelve a crear (al girar la pantalla) queda sin filas.
 */
class MenuBottom(
    private val style: MenuBottomStyle = MenuBottomStyle.NormalNoDrag,
    private val items: List<Item> = emptyList()
) : BottomSheetDialogFragment() {

    data class Item(
        @DrawableRes val icon: Int,
        val label: String,
        val onClick: () -> Unit
    )

    companion object {
        /**
         * The varargs are copied into a list; with no items the sheet shows only its padding.
         */
        fun build(style: MenuBottomStyle, vararg items: Item): DialogFragment = MenuBottom(style, items.toList())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // With any other style the sheet keeps BottomSheetBehavior's default state and
            // dragging.
            if (style == MenuBottomStyle.NormalNoDrag) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = false
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 8 dp in pixels: at density 2.0 this is 16 px, and rows use twice that, 32 px, for side
        // padding and the icon gap.
        val padding = (8 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, padding, 0, padding)
            items.forEach { item ->
                addView(TextView(context).apply {
                    text = item.label
                    gravity = Gravity.CENTER_VERTICAL
                    compoundDrawablePadding = padding * 2
                    setPadding(padding * 2, padding, padding * 2, padding)
                    // The icon goes at the start edge, so it moves to the right in right-to-left
                    // layouts; an icon of 0 shows no drawable.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
                    setOnClickListener {
                        // The sheet is dismissed before the action runs, so an action that opens
                        // another dialog does so while this one is closing.
                        dismiss()
                        item.onClick()
                    }
                })
            }
        }
    }
}
