package at.lorlerex.lpa_noventa.views

import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.extensions.children
import at.lorlerex.lpa_noventa.models.Disfunction
import at.lorlerex.lpa_noventa.models.DisfunctionType

/**
 * Summary cell for overflow types. With a null type it shows the summary text and opens a dialog.
 * While one of its types runs, it takes that type and acts as that button.
 */
class OverflowSummaryDisfunctionView(
    context: Context,
    disfunctionTypes: List<DisfunctionType>,
    onProductionRequestListener: OnProductionRequestListener
) :
    DisfunctionView(context, null, onProductionRequestListener), DialogInterface.OnDismissListener {
    /**
     * Each open builds a new dialog; this holds the latest one so a started disfunction can
     * dismiss it.
     */
    private var dialog: AlertDialog? = null

    private val overflowGridLayout: GridLayout

    init {
        // create view
        overflowGridLayout = generateOverflowGridLayout()

        // create dialog
        val builder = AlertDialog.Builder(context)
            .setView(overflowGridLayout)
            .setOnDismissListener(this)

        // build view und sub views
        disfunctionTypes.forEach {
            // Enabled by their own init; the grid's update never reaches them.
            val disfunctionView = OverflowDisfunctionView(context, it, onProductionRequestListener)
            overflowGridLayout.addView(disfunctionView)
        }

        // set click listener
        setOnClickListener {
            // While showing a running nested type, a click ends that disfunction instead of
            // opening the dialog.
            if (isImpersonatingChild()) {
                // if we are already impersonating one of the "full" disfunctionTypes
                // then end the disfunction
                endDisfunction()
            } else {
                // remove parent and open dialog
                removeParent()
                // A view can have only one parent, so the grid is first detached from a previous
                // dialog's FrameLayout.
                this.dialog = builder.show()
            }
        }
    }

    private fun isImpersonatingChild(): Boolean {
        return disfunctionType != null
    }

    private val summaryButtonText: String
        get() = context.getString(R.string.additional_disfunctions)

    private fun generateOverflowGridLayout(): GridLayout {
        val overflowGridLayout = GridLayout(context)

        // add params
        overflowGridLayout.columnCount = 2
        overflowGridLayout.layoutParams = GridLayout.LayoutParams()
        overflowGridLayout.setBackgroundColor(ContextCompat.getColor(overflowGridLayout.context, R.color.textWhite))
        val padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, overflowGridLayout.resources.displayMetrics))
        overflowGridLayout.setPadding(padding, padding, padding, padding)

        return overflowGridLayout
    }

    override fun setText(time: Long?) {
        if (this.isImpersonatingChild()) {
            super.setText(time)
        } else {
            super.setText(this.summaryButtonText)
        }
    }

    /**
     * A null lastDisfunction leaves the current appearance, including an adopted type, unchanged.
     */
    override fun recalculate(lastDisfunction: Disfunction?) {
        // check if there even is one
        if (lastDisfunction == null) return

        // automatically and silently take on the appearance
        // of one of the nested disfunctionTypes if it was started
        if (!isImpersonatingChild() && isRunning(lastDisfunction)) {
            // find the running disfunction among the nested ones and show this one
            disfunctionType = disfunctionEqualsChild(lastDisfunction)
        }

        // super.recalculate shows the adopted type. If it has stopped, or another type is now
        // last, the summary state returns.
        if (this.isImpersonatingChild()) {
            super.recalculate(lastDisfunction)

            // if disfunction has been stopped or is currently not shown, reset to default
            if (!this.isRunning(disfunction) || !this.equalsDisfunctionType(lastDisfunction.type)) {
                // reset to default
                resetToDefault()
            }
        }
    }

    private fun resetToDefault() {
        setText(summaryButtonText)
        disfunctionType = null
        isSelected = false
    }

    /**
     * Returns the type when a nested button has it, dismissing the dialog so the summary button
     * shows it. Otherwise null keeps the summary.
     */
    private fun disfunctionEqualsChild(lastDisfunction: Disfunction): DisfunctionType? {

        overflowGridLayout.children.forEach {
            val disfunctionView = it as DisfunctionView

            if (disfunctionView.disfunctionType == lastDisfunction.type) {
                this.dialog?.dismiss()
                return lastDisfunction.type
            }
        }

        return null
    }

    /**
     * Detaches the grid on dismiss so the next dialog can take it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        removeParent()
    }

    private fun removeParent() {
        val parent = overflowGridLayout.parent as? FrameLayout
        parent?.removeView(overflowGridLayout)
    }
}
