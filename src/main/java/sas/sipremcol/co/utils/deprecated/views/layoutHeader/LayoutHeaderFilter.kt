/*
 * A LinearLayout header that inflates its own child layout with a title, a hint, an icon and a
 * menu arrow. XML attributes are read once in init and passed through the property setters, and
 * each setter either fills its child view or hides it when the value is empty or -1. setHint and
 * setTitle change the text later, and a callback can be attached to clicks on the title area.
 */
package sas.sipremcol.co.utils.deprecated.views.layoutHeader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.databinding.LayoutHeadFilterCountBinding

@Deprecated("For a better implementation design and define an header layout in the XML file")
class LayoutHeaderFilter(context: Context,
                         attrs: AttributeSet? = null,
                         defStyleAttr: Int? = 0): LinearLayout(context,attrs,defStyleAttr!!) {

    constructor(context: Context) : this(context, null, 0)

    /**
     * This two-argument form is the one the layout inflater calls for XML tags.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Declared before the properties and the init block, so it is ready when init's setters use
     * it. Passing true attaches the inflated children directly to this layout.
     */
    private val binding: LayoutHeadFilterCountBinding = LayoutHeadFilterCountBinding.inflate(LayoutInflater.from(context),this,true)

    /**
     * An empty value hides the title. A non-empty value sets the text but does not change the
     * title's visibility.
     */
    var titleText: String = ""
        set(value) {
            field = value
            if (value.isNotEmpty())
                binding.textViewTitle.text = value
            else binding.textViewTitle.visibility = View.GONE
        }

    var hintText: String = ""
        set(value) {
            field = value
            if (value.isNotEmpty())
                binding.textViewHint.text = value
            else
                binding.textViewHint.visibility = View.GONE
        }

    /**
     * -1 means "no icon" here, and it is the same default that init passes to getResourceId.
     */
    var hintIcon: Int = -1
        set(value) {
            field = value
            if (value != -1)
                binding.imageViewIcon.setImageResource(value)
            else
                binding.imageViewIcon.visibility = View.GONE
        }

    var showMenuArrow: Boolean = false
        set(value) {
            field = value
            // Unlike the other setters, this one changes visibility in both directions.
            binding.imageViewMore.visibility = if (value) View.VISIBLE else View.GONE
        }


    init {
        // A missing attribute falls back to the default given to its getter, which ends up hiding
        // the matching child.
        val typedArray = context.theme.obtainStyledAttributes(attrs,
            R.styleable.LayoutHeaderFilter,0,0)
        try {

            titleText = typedArray.getString(R.styleable.LayoutHeaderFilter_title)?:""

            hintText = typedArray.getString(R.styleable.LayoutHeaderFilter_hint)?:""

            hintIcon = typedArray.getResourceId(R.styleable.LayoutHeaderFilter_hintIcon,-1)

            showMenuArrow = typedArray.getBoolean(R.styleable.LayoutHeaderFilter_showMenuIcon,false)
        }finally {
            // Recycling inside finally releases the TypedArray even if one of the setters throws.
            typedArray.recycle()
        }
    }

    /**
     * Unlike the hintText setter, this makes the hint visible again after it was hidden. Empty
     * text is ignored rather than hiding the hint.
     */
    fun setHint(text: String){
        if (text.isNotEmpty()){
            binding.textViewHint.visibility = View.VISIBLE
            binding.textViewHint.text = text
        }
    }

    /**
     * Replaces only the text. Empty text is ignored, and the title's visibility is left as it is.
     */
    fun setTitle(text: String){
        if (text.isNotEmpty()){
            binding.textViewTitle.text = text
        }
    }

    fun setOnTitleClickListener(callback: () -> Unit){
        // Registers the listener on the title container, replacing any listener set earlier.
        binding.linearLayoutTitle.setOnClickListener {
            callback()
        }
    }
}
