/*
 * Grid cell button labelled with a RejectType name, sized to share its GridLayout row equally with
 * its neighbours.
 */
package at.lorlerex.lpa_noventa.views

import android.content.Context

import androidx.gridlayout.widget.GridLayout

import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.models.RejectType

open class RejectView(context: Context, var rejectType: RejectType) : CockpitOutlineButton(context, null, 0) {
    init {
        setup()
    }

    private fun setup(){
        // A column weight of 1f combined with width 0 makes the columns split the row width
        // evenly.
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1, GridLayout.FILL), GridLayout.spec(GridLayout.UNDEFINED,1f)).apply {
            height = resources.getDimension(R.dimen.button_height).toInt()
            width = 0
            val marginOffset = resources.getDimensionPixelOffset(R.dimen.markable_text_padding)
            setMargins(marginOffset, marginOffset, marginOffset, marginOffset)
        }
        firstLineBold = true
        // Set only once in init, so assigning rejectType later does not change the label.
        singleLineText = rejectType.name
    }

}
