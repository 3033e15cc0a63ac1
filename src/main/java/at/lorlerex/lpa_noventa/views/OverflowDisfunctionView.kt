/*
 * A disfunction button for the overflow dialog that shows only its type's name, never a duration,
 * and is enabled unless the type is a placeholder.
 */
package at.lorlerex.lpa_noventa.views

import android.content.Context
import at.lorlerex.lpa_noventa.models.DisfunctionType

class OverflowDisfunctionView(
    context: Context,
    disfunctionType: DisfunctionType,
    listener: OnProductionRequestListener
) : DisfunctionView(context, disfunctionType, listener) {

    init {
        isEnabled = !super.isEmpty
    }

    override fun setText(time: Long?) {
        val name: String = super.disfunctionType?.name ?: ""
        super.setText(name)
    }
}
