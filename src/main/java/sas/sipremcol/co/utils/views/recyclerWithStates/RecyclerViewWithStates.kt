package sas.sipremcol.co.utils.views.recyclerWithStates

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import sas.sipremcol.co.utils.R

/**
 * RecyclerView con tres estados: cargando, vacío y lista. Solo uno de ellos
 * está visible a la vez.
 */
class RecyclerViewWithStates @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView = RecyclerView(context)

    private val textLoading = TextView(context).apply { gravity = Gravity.CENTER }
    private val loadingView = centeredColumn(ProgressBar(context), textLoading)

    private val imageEmpty = ImageView(context)
    private val textEmptyTitle = TextView(context).apply {
        gravity = Gravity.CENTER
        setTypeface(typeface, android.graphics.Typeface.BOLD)
    }
    private val textEmptyMessage = TextView(context).apply { gravity = Gravity.CENTER }
    private val emptyView = centeredColumn(imageEmpty, textEmptyTitle, textEmptyMessage)

    /**
     * When false, showRecyclerView shows the (empty) list instead of the empty view for a size of 0.
     */
    private var haveEmptyView = true

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showOnly(recyclerView)
    }

    /**
     * Sets up the list and shows the loading view with loadingMessage until showRecyclerView is
     * called. scroll turns the list's nested scrolling on or off.
     */
    @JvmOverloads
    fun instanceRecyclerView(
        scroll: Boolean,
        adapter: RecyclerView.Adapter<*>,
        managerRV: RecyclerView.LayoutManager,
        dividerItemDecoration: RecyclerView.ItemDecoration? = null,
        haveEmptyView: Boolean = true,
        loadingMessage: String = "Cargando…",
        hasFixedSize: Boolean = false
    ) {
        this.haveEmptyView = haveEmptyView
        recyclerView.isNestedScrollingEnabled = scroll
        recyclerView.setHasFixedSize(hasFixedSize)
        recyclerView.layoutManager = managerRV
        dividerItemDecoration?.let { recyclerView.addItemDecoration(it) }
        recyclerView.adapter = adapter
        showLoadingView(loadingMessage)
    }

    /**
     * Shows the list. With sizeList 0 (and the empty view enabled) it shows the empty view with
     * title and message instead; a null sizeList always shows the list.
     */
    @JvmOverloads
    fun showRecyclerView(
        sizeList: Int? = null,
        title: String = context.getString(R.string.sin_informaci_n),
        message: String = ""
    ) {
        if (sizeList == 0 && haveEmptyView) {
            showEmptyView(title, message, 0)
        } else {
            showOnly(recyclerView)
        }
    }

    fun showLoadingView(message: String) {
        textLoading.text = message
        showOnly(loadingView)
    }

    /**
     * An icon of 0 hides the image.
     */
    fun showEmptyView(title: String, message: String, @DrawableRes icon: Int) {
        textEmptyTitle.text = title
        textEmptyMessage.text = message
        textEmptyMessage.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        imageEmpty.setImageResource(icon)
        imageEmpty.visibility = if (icon == 0) View.GONE else View.VISIBLE
        showOnly(emptyView)
    }

    private fun showOnly(view: View) {
        listOf(recyclerView, loadingView, emptyView).forEach {
            it.visibility = if (it === view) View.VISIBLE else View.GONE
        }
    }

    private fun centeredColumn(vararg children: View): LinearLayout =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            children.forEach { addView(it) }
        }
}
