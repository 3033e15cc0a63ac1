/*
 * Binds a shift's name to a row and sends taps to a listener as the holder's adapter position. The
 * label is found inside the row by the product_name id.
 */
package at.lorlerex.lpa_noventa.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.models.Shift

class ShiftViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    private val name: TextView = v.findViewById(R.id.product_name)

    interface OnShiftClickedListener {
        fun onShiftClicked(position: Int)
    }

    fun bind(shift: Shift, listener: OnShiftClickedListener) {

        name.text = shift.name

        // adapterPosition is read inside the lambda, so a tap reports where the item sits now, not
        // where it was bound.
        name.setOnClickListener {
            listener.onShiftClicked(adapterPosition)
        }
    }
}
