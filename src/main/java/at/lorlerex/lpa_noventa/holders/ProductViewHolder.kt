/*
 * Binds a product to a row whose root view is itself the TextView. The click listener reports the
 * holder's adapter position, read when the tap happens, to the given listener.
 */
package at.lorlerex.lpa_noventa.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.lorlerex.lpa_noventa.models.Product

class ProductViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    private val name: TextView = v as TextView

    interface OnProductClickedListener {
        fun onProductClicked(position: Int)
    }

    /**
     * Resets the click listener on each bind, so a recycled row calls only the listener passed
     * most recently.
     */
    fun bind(product: Product, listener: OnProductClickedListener) {

        name.text = product.name

        name.setOnClickListener {
            listener.onProductClicked(adapterPosition)
        }
    }
}
