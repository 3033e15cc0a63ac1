/*
 * Shows a horizontal bar of four navigation items (product, worker count, daily closing,
 * production), built once in init from a fixed list, and reports item clicks through
 * navigationListener. Callers then steer the items by NavigationItemId through the enable, mark,
 * choose and text methods. Some methods reach an item through cachedViews.get(id.intValue) and
 * skip it silently when that returns null, while the bulk methods walk every child. Each bulk
 * method casts every child to NavigationItem, so adding any other child view would make them throw
 * a ClassCastException.
 */
package at.lorlerex.lpa_noventa.views.CockpitNavigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.helper.ViewCacheMap

class CockpitNavigationView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = 0) :
    LinearLayout(context, attributeSet, style) {

    /**
     * Defaults to a no-op; the click lambdas read this property when the click happens, so it can
     * be replaced at any time after construction.
     */
    var navigationListener: (id: NavigationItemId) -> Unit = {_-> }
    private val cachedViews = ViewCacheMap<NavigationItem>(LinkedHashMap(), this)

    private val initialNavigationItemData = listOf(
        NavigationItemData(
            NavigationItemId.PRODUCT,
            context.getString(R.string.choose_product),
            "",
            ""
        ),
        NavigationItemData(
            NavigationItemId.WORKERS,
            context.getString(R.string.choose_worker_count),
            "",
            ""
        ),
        NavigationItemData(
            NavigationItemId.DAY,
            context.getString(R.string.daily_closing),
            "",
            ""
        ),
        NavigationItemData(
            NavigationItemId.PRODUCTION,
            context.getString(R.string.start_production),
            "",
            ""
        )
    )

    init {
        orientation = HORIZONTAL
        for ((i, data) in initialNavigationItemData.withIndex()) {
            // Only the last item loses its right divider, so dividers appear between items and not
            // after the final one.
            if (i == (initialNavigationItemData.size - 1)) data.hasRightDivider = false
            addView(NavigationItem(context, initialData = data).apply {
                setOnClickListener { navigationListener(data.id) }
            })
        }
    }

    fun toggleEnabled(id: NavigationItemId, enabled: Boolean) {
        cachedViews.get(id.intValue)?.isEnabled = enabled
    }

    /**
     * Ids are compared with the child's view id, so enabledId keeps its current enabled state
     * rather than being forced on.
     */
    fun disableAll(enabledId: NavigationItemId? = null) {
        for (i in 0 until childCount) {
            val item = getChildAt(i) as NavigationItem
            if (enabledId != null && item.id == enabledId.intValue) continue
            item.isEnabled = false
        }
    }

    fun enableAll() {
        for (i in 0 until childCount) {
            val item = getChildAt(i) as NavigationItem
            item.isEnabled = true
        }
    }

    /**
     * An item that is both marked and chosen loses its mark, while an item that is marked but not
     * chosen keeps it; only the chosen flag is cleared everywhere.
     */
    fun chooseItem(id: NavigationItemId? = null) {
        for (i in 0 until childCount) {
            val item = getChildAt(i) as NavigationItem
            if (item.marked && item.chosen) item.marked = false
            item.chosen = false
        }
        if (id != null) {
            findViewById<NavigationItem>(id.intValue).apply{
                chosen = true
                marked = true
            }
        }
    }

    /**
     * Disabled items are skipped, so they stay disabled and keep their marks; enabled ones are
     * unmarked and, with disableOthers, disabled before the target is marked and enabled.
     */
    fun markItem(id: NavigationItemId? = null, disableOthers: Boolean = false) {
        for (i in 0 until childCount) {
            val item = getChildAt(i) as NavigationItem
            if(!item.isEnabled) continue
            item.marked = false
            item.isEnabled = !disableOthers
        }
        if (id != null) {
            cachedViews.get(id.intValue)?.apply {
                marked = true
                isEnabled = true
            }
        }
    }

    /**
     * Leaves the chosen flag untouched, unlike chooseItem.
     */
    fun resetAll() {
        for (i in 0 until childCount) {
            val item = getChildAt(i) as NavigationItem
            item.marked = false
            item.isEnabled = true
        }
    }

    fun setActiveSubtext(id: NavigationItemId, text: CharSequence) {
        cachedViews.get(id.intValue)?.activeSubtitle = text
    }

    fun setActiveText(id: NavigationItemId, text: CharSequence) {
        cachedViews.get(id.intValue)?.activeTitle = text
    }

    fun setText(id: NavigationItemId, text: CharSequence) {
        cachedViews.get(id.intValue)?.inactiveTitle = text
    }

    fun markActiveSubtext(id: NavigationItemId, value: Boolean) {
        cachedViews.get(id.intValue)?.textMarked = value
    }
}
