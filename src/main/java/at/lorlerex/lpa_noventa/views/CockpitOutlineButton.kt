/*
 * Draws the cockpit button as an outline: unselected, the background is a stroked shape in the
 * inactive or disabled color with black or grey text; selected, it is a solid orange fill with
 * white text. Layout and state setters come from the parent; only the two handlers change.
 */
package at.lorlerex.lpa_noventa.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import at.lorlerex.lpa_noventa.R

open class CockpitOutlineButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CockpitButton(context, attrs, defStyleAttr) {
    /**
     * This initializer runs after the CockpitButton init, so it overwrites any value set there
     * from the backgroundColor attribute; the setter skips the parent's repaint.
     */
    override var inactiveBackgroundColor: Int = ContextCompat.getColor(context, R.color.textBlack)
        set(value) {
            field = value
        }

    init {
        changeTextColor(R.color.textBlack)
        // Paints the initial unselected outline, since no parent setter has drawn it.
        handleSelected(false)
    }

    override fun handleSelected(selected: Boolean) {
        if (selected) {
            background = ColorDrawable(ContextCompat.getColor(context, R.color.cockpitOrange))
            changeTextColor(R.color.textWhite)
        } else if (isEnabled) {
            background = getColoredDrawable(inactiveBackgroundColor)
            changeTextColor(R.color.textBlack)
        } else {
            background = getColoredDrawable(disabledBackgroundColor)
            changeTextColor(R.color.textDisabled)
        }
    }

    /**
     * Takes a color resource id and casts every child to TextView, so linearLayout must hold only
     * TextViews.
     */
    private fun changeTextColor(color: Int) {
        val children = linearLayout.childCount
        for (i in 0 until children) {
            val child = linearLayout.getChildAt(i) as TextView
            child.setTextColor(ContextCompat.getColor(context, color))
        }
    }

    override fun handleEnabled(enabled: Boolean) {
        if (!enabled) {
            background = getColoredDrawable(disabledBackgroundColor)
            changeTextColor(R.color.textDisabled)
        } else {
            if (!isSelected) {
                background = getColoredDrawable(inactiveBackgroundColor)
                changeTextColor(R.color.textBlack)
            } else {
                background = ColorDrawable(ContextCompat.getColor(context, R.color.cockpitOrange))
                changeTextColor(R.color.textWhite)
            }
        }
    }

    private fun getColoredDrawable(color: Int): Drawable {
        // mutate keeps the stroke change from affecting other drawables loaded from the same
        // resource; the cast requires a shape drawable.
        val drawable = ContextCompat.getDrawable(context, R.drawable.outline_drawable)?.mutate() as GradientDrawable
        drawable.setStroke(1, color) // set stroke width and stroke color
        return drawable
    }
}
