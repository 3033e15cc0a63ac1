/*
 * Lays out one DisfunctionView per disfunction type in a two-column grid and refreshes them from
 * the production's state. setDisfunctionTypes must run first to build the children. update then
 * sets each child's enabled flag and passes the last disfunction to it. Trailing placeholder types
 * are trimmed, and with more than six types the sixth cell becomes a summary button that holds the
 * rest.
 */
package at.lorlerex.lpa_noventa.views

import android.content.Context
import android.util.AttributeSet
import androidx.gridlayout.widget.GridLayout
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.extensions.children
import at.lorlerex.lpa_noventa.models.Disfunction
import at.lorlerex.lpa_noventa.models.DisfunctionType

private const val DISFUNCTIONS_IN_ROW = 2
private const val MAX_DISFUNCTIONS = 6

class DisfunctionsGridLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : GridLayout(context, attrs, defStyle) {

    fun update(
        lastDisfunction: Disfunction?,
        isInterruptedByPause: Boolean,
        isInterruptedByDailyClosing: Boolean,
        isInProduction: Boolean
    ) {
        // The cast assumes every child was added by setDisfunctionTypes, all of them
        // DisfunctionView or its subclasses.
        children.forEach {
            (it as DisfunctionView).isEnabled = isInProduction && !isInterruptedByPause && !isInterruptedByDailyClosing
            it.recalculate(lastDisfunction)
        }
    }

    /**
     * @param disfunctionTypes list of disfunction types
     * @return list of disfunction types from start to last non-empty disfunction type
     */
    private fun capEmptyDisfunctionsFromEnd(disfunctionTypes: List<DisfunctionType>): List<DisfunctionType> {
        val nonemptyDisfunctionTypes = disfunctionTypes.filter { it.id != -1L }
        // Example: ids [1, -1, 3, -1, -1] give index 2, end 3 and the sublist [1, -1, 3]. If every
        // id is -1, indexOf(null) is -1, end is 0 and the result is empty.
        val lastNonemptyIndex = disfunctionTypes.indexOf(nonemptyDisfunctionTypes.lastOrNull())
        val start = 0
        val end = lastNonemptyIndex + 1

        // When the last type is non-empty, end equals size and the whole list is returned
        // unchanged.
        if (start <= end && start >= 0 && end < disfunctionTypes.size) {
            return disfunctionTypes.subList(start, end)
        }
        return disfunctionTypes
    }

    fun setDisfunctionTypes(disfunctionTypes: List<DisfunctionType>, listener: OnProductionRequestListener) {
        removeAllViews()

        var disfunctionTypes = capEmptyDisfunctionsFromEnd(disfunctionTypes)
        var disfunctionTypesLength = DISFUNCTIONS_IN_ROW // 2
        var additionalDisfunctionTypes: List<DisfunctionType>? = null

        disfunctionTypes.also {
            disfunctionTypesLength = it.size
            // Example: 8 types show the first 5 as buttons and pass types 6 to 8 to the summary
            // view, which fills the sixth cell.
            if (disfunctionTypesLength > MAX_DISFUNCTIONS) { // 6
                // create last OverflowSummaryDisfunctionView
                additionalDisfunctionTypes = it.subList(MAX_DISFUNCTIONS - 1, disfunctionTypesLength)
                disfunctionTypes = it.subList(0, MAX_DISFUNCTIONS - 1)
            }

            columnCount = DISFUNCTIONS_IN_ROW
        }

        // reduce height if it's less than 3 rows
        var disfunctionHeight = resources.getDimension(R.dimen.big_button_height)
        // Uses the trimmed count from before the cut to six. Up to 2 types keep the full big
        // height, 3 or 4 get half, and more keep the default height from DisfunctionView.setup.
        if (disfunctionTypesLength > DISFUNCTIONS_IN_ROW) { // 2
            if (disfunctionTypesLength <= 4) {
                disfunctionHeight /= 2
            } else {
                disfunctionHeight = 0f
            }
        }

        disfunctionTypes.forEach {
            DisfunctionView(context, it, listener).apply {
                // reduce height to show all
                if (disfunctionHeight != 0f) {
                    setHeight(disfunctionHeight)
                }

                this@DisfunctionsGridLayout.addView(this)
            }
        }

        // create last element with summarized errors
        additionalDisfunctionTypes?.let {
            if (it.isNotEmpty())
                addView(OverflowSummaryDisfunctionView(context, it, listener))
        }
    }
}
