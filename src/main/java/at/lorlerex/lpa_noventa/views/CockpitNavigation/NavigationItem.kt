/*
 * Inflates one cockpit navigation item and restyles its arrow, texts, divider and background from
 * four flags: chosen, marked, textMarked and enabled. The title setters also decide which text
 * block shows: setting inactiveTitle shows the single inactive text, while setting activeTitle or
 * activeSubtitle shows the active container instead. The color setters read each other's state, so
 * their results depend on order. For example, unmarking leaves the subtitle color alone while
 * textMarked is true, and clearing textMarked picks white, disabled or black from marked and
 * isEnabled. Kotlin property initializers skip custom setters, so colors stay as the layout
 * defines them until a setter runs.
 */
package at.lorlerex.lpa_noventa.views.CockpitNavigation

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import at.lorlerex.lpa_noventa.R

class NavigationItem @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
    initialData: NavigationItemData
) : FrameLayout(
    context,
    attributeSet,
    style
) {
    /** When chosen, the arrow icon shows the selected arrow instead of the next arrow */
    var chosen: Boolean = false
        set(value) {
            // The setter swaps only the drawable. The arrow's color filter comes from marked and
            // setEnabled, so it survives a change of chosen.
            field = value
            if (field) {
                this.findViewById<ImageView>(R.id.cockpit_navigation_item_arrow)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected_arrow))
            } else {
                this.findViewById<ImageView>(R.id.cockpit_navigation_item_arrow)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.next_arrow))
            }
        }

    /** When marked, the background turns to the primary dark color and the arrow icon and texts turn white */
    var marked: Boolean = false
        set(value) {
            // The divider is set to colorPrimaryDark in both branches, so only setEnabled(false)
            // gives it another color.
            field = value
            if (field) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                this.findViewById<ImageView>(R.id.cockpit_navigation_item_arrow)
                    .setColorFilter(ContextCompat.getColor(context, R.color.textWhite))
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_text)
                    .setTextColor(ContextCompat.getColor(context, R.color.textWhite))
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                    .setTextColor(ContextCompat.getColor(context, R.color.textWhite))
                this.findViewById<TextView>(R.id.cockpit_navigation_item_inactive_text)
                    .setTextColor(ContextCompat.getColor(context, R.color.textWhite))
                this.findViewById<View>(R.id.cockpit_navigation_item_divider)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            } else {
                setBackgroundColor(ContextCompat.getColor(context, R.color.textWhite))
                this.findViewById<ImageView>(R.id.cockpit_navigation_item_arrow)
                    .setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_text)
                    .setTextColor(ContextCompat.getColor(context, R.color.textBlack))
                // This keeps the white subtitle on its orange rectangle while textMarked is set.
                // Otherwise unmarking would turn it black on orange.
                if (!this.textMarked)
                    this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                        .setTextColor(ContextCompat.getColor(context, R.color.textBlack))
                this.findViewById<TextView>(R.id.cockpit_navigation_item_inactive_text)
                    .setTextColor(ContextCompat.getColor(context, R.color.textBlack))
                this.findViewById<View>(R.id.cockpit_navigation_item_divider)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            }
        }

    /**When [textMarked] is true, the active subtitle will be in white with a orange background rectangle */
    var textMarked: Boolean = false
        set(value) {
            field = value
            if (field) {
                // The padding is horizontal only, so the orange rectangle widens past the text on
                // the left and right but not above or below.
                val rectanglePadding =
                    this.resources.getDimensionPixelOffset(R.dimen.markable_text_padding)
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext).setPadding(
                    rectanglePadding,
                    0,
                    rectanglePadding,
                    0
                )
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.cockpitOrange))
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                    .setTextColor(ContextCompat.getColor(context, R.color.textWhite))
            } else {
                // Padding and background are cleared before the color is chosen. The order of
                // checks is: marked gives white, then disabled gives textDisabled, then black.
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                    .setPadding(0, 0, 0, 0)
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                    .setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                if (marked) {
                    this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                        .setTextColor(ContextCompat.getColor(context, R.color.textWhite))
                } else {
                    if (!this.isEnabled)
                        this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                            .setTextColor(ContextCompat.getColor(context, R.color.textDisabled))
                    else
                        this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                            .setTextColor(ContextCompat.getColor(context, R.color.textBlack))
                }
            }
        }

    /** Title shown in the 'inactive' state; setting it hides the active text container */
    var inactiveTitle: CharSequence = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.cockpit_navigation_item_inactive_text)
                .text = field
            // The inactive text always wins here, even when active titles are set. Setting
            // inactiveTitle after activeTitle therefore hides the active container again.
            toggleActiveTitle(false)
        }

    /** Title shown in the 'active' state; setting it shows the active text container */
    var activeTitle: CharSequence = ""
        set(value) {
            field = value
            // The active container is shown even when the new title is empty.
            this.findViewById<TextView>(R.id.cockpit_navigation_item_active_text).text = field
            toggleActiveTitle(true)
        }

    /** Subtitle shown next to [activeTitle]; an empty subtitle clears [textMarked] */
    var activeSubtitle: CharSequence = ""
            set(value) {
                field = value
                this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext).text =
                    field
                // The active container is shown even for an empty subtitle. The following check
                // only clears the orange marking.
                toggleActiveTitle(true)
                // This runs after the field is assigned, so it checks the new value. An empty
                // subtitle runs the textMarked setter, which removes the padding and rectangle and
                // recolors the text.
                if (this.activeSubtitle.isEmpty()) {
                    this.textMarked = false
                }
            }

    init {
        // Passing this as the root attaches the layout's views as children. Every findViewById in
        // the setters depends on this, so it must run before any setter.
        View.inflate(context, R.layout.cockpit_navigation_item, this)

        // Width 0 with weight 1 lets items share a horizontal LinearLayout parent's width equally,
        // so four items get a quarter each.
        layoutParams = LinearLayout.LayoutParams(
            0,
            this.resources.getDimensionPixelOffset(R.dimen.cockpit_navigation_item_height)
        ).apply {
            weight = 1.0f
            gravity = Gravity.CENTER_VERTICAL
        }


        // Top and bottom use the same padding dimension. Right padding is zero.
        this.setPadding(
            this.resources.getDimensionPixelOffset(R.dimen.cockpit_navigation_item_padding_left),
            this.resources.getDimensionPixelOffset(R.dimen.cockpit_navigation_item_padding),
            0,
            this.resources.getDimensionPixelOffset(R.dimen.cockpit_navigation_item_padding)
        )

        // The enum's intValue becomes the view id, so DAY gives id 2.
        this.id = initialData.id.intValue
        // inactiveTitle is set first so that non-empty active strings set after it can switch the
        // display to the active container.
        this.inactiveTitle = initialData.inactiveTitle
        // Empty active strings are skipped because their setters would show an empty active
        // container and hide the inactive title.
        if (initialData.activeTitle.isNotEmpty()) {
            this.activeTitle = initialData.activeTitle
        }
        if (initialData.activeSubtitle.isNotEmpty()) {
            this.activeSubtitle = initialData.activeSubtitle
        }
        // Arrow and divider are hidden together, so an item without a right divider also has no
        // arrow.
        if (!initialData.hasRightDivider) {
            this.findViewById<ImageView>(R.id.cockpit_navigation_item_arrow).visibility = View.GONE
            this.findViewById<View>(R.id.cockpit_navigation_item_divider).visibility = View.GONE
        }

        // Assigning explicitly runs the setter, which the property initializer does not. This
        // loads the next_arrow drawable.
        this.chosen = false

        // With resolveRefs true, resourceId holds the theme's selectable background drawable. As
        // foreground it draws press feedback over the children.
        val outValue = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        this.foreground = ContextCompat.getDrawable(context, outValue.resourceId)


    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A marked item keeps its marked colors when disabled. An unmarked one gets its enabled
        // colors back from the marked setter when enabled again.
        if (!enabled && !marked) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.disabledGray))
            // This runs the textMarked setter. Since super.setEnabled already made isEnabled
            // false, the setter colors the subtitle textDisabled.
            this.textMarked = false
            this.findViewById<TextView>(R.id.cockpit_navigation_item_active_text)
                .setTextColor(ContextCompat.getColor(context, R.color.textDisabled))
            this.findViewById<TextView>(R.id.cockpit_navigation_item_active_subtext)
                .setTextColor(ContextCompat.getColor(context, R.color.textDisabled))
            this.findViewById<TextView>(R.id.cockpit_navigation_item_inactive_text)
                .setTextColor(ContextCompat.getColor(context, R.color.textDisabled))
            this.findViewById<ImageView>(R.id.cockpit_navigation_item_arrow)
                .setColorFilter(ContextCompat.getColor(context, R.color.textDisabled))
            // This is the only place where the divider gets a color other than colorPrimaryDark.
            this.findViewById<View>(R.id.cockpit_navigation_item_divider)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.textDisabled))
        } else if (enabled && !marked) {
            // Re-running the marked setter with false restores the white background, black texts
            // and primary-dark arrow and divider. It leaves a textMarked subtitle white.
            this.marked = false
        }
    }

    /**
     * Exactly one of the two text blocks is VISIBLE after each call, and the other is GONE, so the
     * item never shows both titles.
     */
    private fun toggleActiveTitle(show: Boolean) {
        if (show) {
            this.findViewById<LinearLayout>(R.id.cockpit_navigation_item_active_text_container).visibility =
                View.VISIBLE
            this.findViewById<TextView>(R.id.cockpit_navigation_item_inactive_text).visibility =
                View.GONE
        } else {
            this.findViewById<LinearLayout>(R.id.cockpit_navigation_item_active_text_container).visibility =
                View.GONE
            this.findViewById<TextView>(R.id.cockpit_navigation_item_inactive_text).visibility =
                View.VISIBLE
        }
    }
}
