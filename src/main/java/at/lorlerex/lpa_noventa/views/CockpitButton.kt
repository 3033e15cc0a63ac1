/*
 * A FrameLayout holding a centered vertical LinearLayout with two white TextViews, all built in
 * init before the styleable text and colors are read. Text setters write into those TextViews,
 * which are found lazily by child index. The overridden setSelected and setEnabled pass each
 * change to handleSelected or handleEnabled, which pick one of the three color fields as
 * background; subclasses override these handlers and reuse linearLayout.
 */
package at.lorlerex.lpa_noventa.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import at.lorlerex.lpa_noventa.R

/**
 * Class controlling the drawing of Cockpit Buttons.
 */
open class CockpitButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning it repaints the background at once, whatever the selected or enabled state; the
     * initializer itself sets only the field.
     */
    open var inactiveBackgroundColor: Int = ContextCompat.getColor(context, R.color.cockpitOrange)
        set(value) {
            field = value
            setBackgroundColor(field)
        }
    open var selectedBackgroundColor: Int = ContextCompat.getColor(context, R.color.cockpitOrangeHighlighted)
    /**
     * Unlike the other two colors, this one is not read from the XML attributes, so it changes
     * only when assigned in code.
     */
    open var disabledBackgroundColor: Int = ContextCompat.getColor(context, R.color.cockpitOrangeDisabled)
    var firstLineBold: Boolean = false
        set(value) {
            field = value
            if (field) {
                firstTextView.typeface = Typeface.DEFAULT_BOLD
            } else {
                firstTextView.typeface = Typeface.DEFAULT
            }
        }

    /**
     * Single line text; setting it hides the second line.
     */
    open var singleLineText: String? = ""
        set(value) {
            field = value
            firstTextView.text = field
            secondTextView.visibility = View.GONE
        }
    protected lateinit var linearLayout:
            LinearLayout

    /**
     * Resolved by child index on first use, so they rely on init having added the two TextViews at
     * positions 0 and 1 before any text setter runs.
     */
    private val firstTextView: TextView by lazy { linearLayout.getChildAt(0) as TextView }
    private val secondTextView: TextView by lazy { linearLayout.getChildAt(1) as TextView }

    init {
        val value = TypedValue()
        // Resolving the theme attribute with references followed yields a drawable resource id;
        // set as foreground, it draws the touch feedback above the solid background color.
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            value, true
        )
        foreground = ContextCompat.getDrawable(context, value.resourceId)
        // set layout for button content
        linearLayout = LinearLayout(context)
        linearLayout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.VERTICAL

        addView(linearLayout)

        // add textViews
        (0..1).forEach { _ ->
            val textView =
                TextView(context)
            textView.setTextColor(ContextCompat.getColor(context, R.color.textWhite))
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            )
            textView.layoutParams = params
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it a second time.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textView.resources.getDimension(R.dimen.disfunction_button_text)
            )
            textView.setPadding(0, 0, 0, 0)
            textView.gravity = Gravity.CENTER
            linearLayout.addView(textView)
        }

        // get custom attributes from scheme
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.CockpitButton, 0, 0
        )
        try {
            // getString returns null when the attribute is absent, which leaves the first line
            // empty; going through the setter also hides the second line.
            singleLineText = a.getString(R.styleable.CockpitButton_text)
            // Going through the setter paints this color as the initial background.
            inactiveBackgroundColor =
                a.getColor(R.styleable.CockpitButton_backgroundColor, ContextCompat.getColor(context, R.color.cockpitOrange))
            selectedBackgroundColor =
                a.getColor(R.styleable.CockpitButton_selectedBackgroundColor, ContextCompat.getColor(context, R.color.cockpitOrangeHighlighted))
        } finally {
            a.recycle()
        }
    }

    /**
     * Sets the first line and, if given, a second line; without a second line it is hidden.
     *
     * cockpitButton.setMultilineText("First Line", "Second Line")
     * cockpitButton.setMultilineText(firstLine = "First Line", secondLine = "Second Line")
     */
    fun setMultilineText(firstLine: String? = null, secondLine: String? = null) {
        firstTextView.text = firstLine
        if (secondLine != null) {

            secondTextView.visibility = View.VISIBLE
            secondTextView.text = secondLine
        } else {
            secondTextView.visibility = View.GONE
        }
    }

    /**
     * Selection outranks enabled state here, while handleEnabled gives disabled precedence: a
     * button disabled and then selected shows the selected color, but one selected and then
     * disabled shows the disabled color.
     */
    open fun handleSelected(selected: Boolean) {
        if (selected) {
            setBackgroundColor(selectedBackgroundColor)
        } else if (isEnabled) {
            setBackgroundColor(inactiveBackgroundColor)
        } else {
            setBackgroundColor(disabledBackgroundColor)
        }
    }

    open fun handleEnabled(enabled: Boolean) {
        if (!enabled) {
            setBackgroundColor(disabledBackgroundColor)
        } else{
            if (isSelected) {
                setBackgroundColor(selectedBackgroundColor)
            } else {
                setBackgroundColor(inactiveBackgroundColor)
            }

        }
    }


    override fun setSelected(selected: Boolean) {
        // super runs first so isSelected and isEnabled already hold the new state when the handler
        // reads them.
        super.setSelected(selected)
        handleSelected(selected)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        handleEnabled(enabled)
    }
}
