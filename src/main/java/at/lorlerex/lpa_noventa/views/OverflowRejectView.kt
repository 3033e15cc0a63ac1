/*
 * Builds a scrollable panel with an attention text above a two-column grid that holds one
 * RejectView per reject type. Clicking a reject first calls rejectClickedListener. It then reports
 * the clicked view's rejectType to the current production, and skips the report when there is no
 * production.
 */
package at.lorlerex.lpa_noventa.views

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.models.RejectType

class OverflowRejectView(context: Context, rejectTypes: List<RejectType>, onProductionRequestListener: OnProductionRequestListener) : ScrollView(context) {

    /**
     * Read at click time, so it can be replaced after construction; the default does nothing.
     */
    var rejectClickedListener: () -> Unit = {}

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL

        // 14 dp converted to pixels for the current display density and rounded.
        val padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, layout.resources.displayMetrics))
        layout.setPadding(padding, padding, padding, padding)
        layout.gravity = Gravity.CENTER

        // attention text
        val hintTextView = TextView(context)
        hintTextView.text = context.getString(R.string.reject_attention_text)
        hintTextView.setTextAppearance(context, R.style.CockpitSubTitle)
        // add params
        val textViewLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // setMargins takes pixels, so these 35 are not scaled by density.
        textViewLayoutParams.setMargins(0, 35, 0, 35)
        hintTextView.layoutParams = textViewLayoutParams
        hintTextView.gravity = Gravity.CENTER
        layout.addView(hintTextView)

        // button layout
        val rejectLayout = GridLayout(context)
        rejectLayout.columnCount = 2
        rejectLayout.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        rejectLayout.alignmentMode = GridLayout.ALIGN_BOUNDS // TODO REMOVE?

        // all rejects
        rejectTypes.forEach {
            // create empty view
            val rejectView = RejectView(context, it)

            // set listener
            rejectView.setOnClickListener {
                // propagate to summary button
                rejectClickedListener()
                // report if reject from buttons has been clicked
                onProductionRequestListener.onProductionRequested()?.rejectPart(rejectView.rejectType)
            }

            // Views are added in the order of rejectTypes and fill the grid row by row.
            rejectLayout.addView(rejectView)
        }

        layout.addView(rejectLayout)

        // A ScrollView accepts a single direct child, so everything is wrapped in this layout.
        addView(layout)
    }
}
