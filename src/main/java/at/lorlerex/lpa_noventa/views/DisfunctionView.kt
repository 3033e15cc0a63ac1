/*
 * A grid button for one disfunction type that starts or ends that disfunction on the current
 * production when clicked, and shows the type's name with a duration. The owning grid calls
 * recalculate with the last disfunction, which stores a matching one, selects the button while it
 * has not ended and refreshes the text. Later clicks use the stored disfunction to choose between
 * ending and starting.
 */
package at.lorlerex.lpa_noventa.views

import android.content.Context
import androidx.gridlayout.widget.GridLayout
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.extensions.startDisfunctionIfEnoughAreWorking
import at.lorlerex.lpa_noventa.helper.Formatter
import at.lorlerex.lpa_noventa.models.Disfunction
import at.lorlerex.lpa_noventa.models.DisfunctionType

open class DisfunctionView(
    context: Context,
    var disfunctionType: DisfunctionType?,
    private val onProductionRequestListener: OnProductionRequestListener
) : CockpitOutlineButton(context, null, 0) {
    /**
     * Replaced only when recalculate gets a disfunction of this type, so an older one stays until
     * then.
     */
    protected var disfunction: Disfunction? = null
    private var emptyState: Boolean = true

    protected fun setEmpty(isEmpty: Boolean) {
        this.emptyState = isEmpty
    }

    /**
     * Id -1 marks a placeholder slot; a null type counts as not empty.
     */
    protected val isEmpty: Boolean
        get() = disfunctionType?.id == -1L

    init {
        // setup calls the open setText, so a subclass override runs before that subclass's own
        // properties are initialized.
        setup()

        setOnClickListener {
            this.toggleDisfunction()
        }
    }

    /**
     * Decides by the disfunction stored in the last recalculate, not by asking the production.
     */
    private fun toggleDisfunction() {
        if (isRunning(disfunction)) {
            this.endDisfunction()
        } else {
            startDisfunction()
        }
    }

    /**
     * Starts the newly clicked disfunction, after it is evaluated that there are enough workers.
     */
    private fun startDisfunction() {
        // Does nothing when this view has no type or the listener returns no production.
        disfunctionType?.let { type ->
            onProductionRequestListener.onProductionRequested()?.let { production ->
                production.startDisfunctionIfEnoughAreWorking(type)
            }
        }
    }

    /**
     * Stops/Ends the disfunction of the current production.
     */
    protected fun endDisfunction() = onProductionRequestListener.onProductionRequested()?.endDisfunction()

    /**
     * Returns whether this disfunction is currently running.
     *
     * @return true if it's running, false otherwise
     */
    protected fun isRunning(disfunction: Disfunction?): Boolean {
        return disfunction != null && !disfunction.hasEnded() // TODO: really needed?
    }

    /* * * * * * * * * * * * *
     *  U T I L I T Y
     * * * * * * * * * * * * */
    private fun setup() {
        // set params
        val params = GridLayout.LayoutParams(
            GridLayout.spec(Integer.MIN_VALUE, 1, GridLayout.FILL),
            GridLayout.spec(Integer.MIN_VALUE, 1f)
        )
        params.height = resources.getDimension(R.dimen.button_height).toInt()
        // Width 0 lets the column spec with weight 1 size the cell.
        params.width = 0
        val margin = resources.getDimensionPixelOffset(R.dimen.markable_text_padding)
        params.setMargins(margin, margin, margin, margin)

        layoutParams = params

        isEnabled = false
        setText(0L)
        firstLineBold = true
    }

    protected open fun setText(time: Long? = null) {
        if (this.isEmpty) {
            singleLineText = context.getString(R.string.empty_disfunction)
        } else {
            setMultilineText(disfunctionType?.name, time?.let { Formatter.formatTime(it) })
        }
    }

    fun setText(string: String) {
        this.singleLineText = string
    }

    /**
     * Sets the height exactly to [heightInDp].
     *
     * @param heightInDp the height
     */
    fun setHeight(heightInDp: Float) {
        // layoutParams.height is in pixels, so the value is applied without conversion and
        // truncated by toInt.
        layoutParams.height = heightInDp.toInt()
    }

    open fun recalculate(lastDisfunction: Disfunction?) {
        // was this disfunction from this type?
        var selected = false
        // Stays 0 when lastDisfunction is null or of another type, so the button then shows a zero
        // duration and is not selected.
        var intervalTime: Long? = 0L

        if (lastDisfunction != null && equalsDisfunctionType(lastDisfunction.type)) {
            this.disfunction = lastDisfunction
            intervalTime = lastDisfunction.time
            // if it has no end, it's still running
            selected = !lastDisfunction.hasEnded()
        }

        this.isSelected = selected
        this.setText(intervalTime)

        // update enables views before calling this, so placeholder slots end up disabled.
        if (this.isEmpty) {
            this.isEnabled = false
        }
    }

    protected fun equalsDisfunctionType(disfunctionType: DisfunctionType) = this.disfunctionType == disfunctionType
}
