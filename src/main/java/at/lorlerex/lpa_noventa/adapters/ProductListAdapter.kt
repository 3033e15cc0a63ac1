/*
 * Displays product names filtered by a case-insensitive substring and sorted by name without
 * regard to case. originalData holds the full list and displayedData the visible subset. filter
 * always searches originalData, and replaceData swaps that source before redisplaying. The list
 * given to the constructor is shown in its given order until replaceData or filter is called.
 */
package at.lorlerex.lpa_noventa.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.models.Product

class ProductListAdapter(
    val context: Context,
    private var originalData: List<Product>
) : RecyclerView.Adapter<ProductListAdapter.ViewHolder>() {
    private var displayedData = mutableListOf<Product>()

    var productSelectedListener: (Product) -> Unit = {}

    init {
        displayedData.addAll(originalData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = displayedData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = displayedData[position].name
        // The click hands the listener the product at this position in the filtered, sorted list.
        holder.container.setOnClickListener {
            productSelectedListener(displayedData[position])
        }
    }

    /**
     * Later filter calls search this new list.
     */
    fun replaceData(data: List<Product>) {
        originalData = data
        showData(data)
    }

    /**
     * Clears and refills the same mutable list, then redraws all rows.
     */
    private fun showData(data: List<Product>) {
        displayedData.clear()
        displayedData.addAll(sort(data))
        notifyDataSetChanged()
    }

    private fun sort(list: List<Product>): List<Product> {
        return list.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
    }

    /**
     * An empty query matches every name, so it brings back the whole list in sorted order.
     */
    fun filter(query: String) {
        val filteredList = originalData.filter { item -> item.name.contains(query, ignoreCase = true) }
        showData(filteredList)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.product_name)
        val container: LinearLayout = view.findViewById(R.id.product_container)
    }
}
