/*
 * Compound button that inflates reject_pause_button and pushes title, counter, icon and icon
 * height into its child views through property setters, with initial values from XML attributes.
 * Each setter looks its child up by id, so the layout must be inflated before any property is
 * assigned.
 */
package at.lorlerex.lpa_noventa.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import at.lorlerex.lpa_noventa.R

class RejectPauseButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = 0) :
    FrameLayout(context, attributeSet, style) {
    var title: String = ""
    set(value) {
        findViewById<TextView>(R.id.reject_pause_button_title).text = value
        field = value
    }
    var counter: String = ""
    set(value) {
        findViewById<TextView>(R.id.reject_pause_button_counter).text = value
        field = value
    }

    var icon: Drawable? = null
    set(value) {
        findViewById<ImageView>(R.id.reject_pause_button_icon).setImageDrawable(value)
        field = value
    }

    /**
     * Assigning layoutParams again, rather than only mutating them, lets the view system pick up
     * the new height and request a layout.
     */
    var iconHeight: Int = 0
        set(value) {
            findViewById<ImageView>(R.id.reject_pause_button_icon).layoutParams =
                findViewById<ImageView>(R.id.reject_pause_button_icon).layoutParams.apply {
                    height = value
                }
            field = value
        }

    /**
     * Checked only inside setEnabled, so setting this flag does not restyle the view until
     * setEnabled is called again.
     */
    var permanentlyDisabled: Boolean = false

    /**
     * A permanently disabled button stays disabled and gray even when enabled is true; the colors
     * and the real enabled state always follow the resolved flag.
     */
    override fun setEnabled(enabled: Boolean){
        val enabledFlag = if(permanentlyDisabled) false else enabled
        if(enabledFlag){
            setBackgroundColor(ContextCompat.getColor(this.context,R.color.textWhite))
            findViewById<ImageView>(R.id.reject_pause_button_icon).setColorFilter(ContextCompat.getColor(this.context,R.color.colorPrimaryDark))
            findViewById<TextView>(R.id.reject_pause_button_title).setTextColor(ContextCompat.getColor(this.context,R.color.textBlack))
            findViewById<TextView>(R.id.reject_pause_button_counter).setTextColor(ContextCompat.getColor(this.context,R.color.textBlack))
        }else{
            setBackgroundColor(ContextCompat.getColor(this.context,R.color.disabledGray))
            findViewById<ImageView>(R.id.reject_pause_button_icon).setColorFilter(ContextCompat.getColor(this.context,R.color.textDisabled))
            findViewById<TextView>(R.id.reject_pause_button_title).setTextColor(ContextCompat.getColor(this.context,R.color.textDisabled))
            findViewById<TextView>(R.id.reject_pause_button_counter).setTextColor(ContextCompat.getColor(this.context,R.color.textDisabled))
        }
        super.setEnabled(enabledFlag)
    }

    init{
        // Must run before the attribute block below, whose setters otherwise would find no child
        // views.
        inflate(context,R.layout.reject_pause_button, this)
        context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.RejectPauseButton,
            0,
            0
        ).apply {

            try {
                title = getString(R.styleable.RejectPauseButton_rejectPauseTitle) ?: ""
                counter = getString(R.styleable.RejectPauseButton_rejectPauseCounter) ?: ""
                icon = getDrawable(R.styleable.RejectPauseButton_rejectPauseIcon)
                // Falls back to default_reject_pause_button_height when the XML attribute is
                // absent.
                iconHeight = getDimensionPixelOffset(R.styleable.RejectPauseButton_rejectPauseIconHeight, resources.getDimensionPixelOffset(R.dimen.default_reject_pause_button_height))
            } finally {
                // TypedArray instances are pooled, so recycle runs even when a read throws.
                recycle()
            }
        }

        isClickable = true
        isFocusable = true
        val outValue = TypedValue()
        // Resolving the theme attribute with references followed yields the resource id of the
        // standard touch-feedback drawable used as the foreground.
        this.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        foreground = ContextCompat.getDrawable(context, outValue.resourceId)
    }
}
