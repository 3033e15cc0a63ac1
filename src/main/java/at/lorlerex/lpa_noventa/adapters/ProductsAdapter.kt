/*
 * Holds products in a SortedList ordered by the supplied comparator and keeps the RecyclerView in
 * step through separate insert, remove, move and change notifications. Callers add, remove or
 * replace products, and the SortedList works out positions and calls back into the adapter. Clicks
 * travel from ProductViewHolder to onProductClicked as a position and leave as the Product through
 * OnProductSelectedListener.
 */
package at.lorlerex.lpa_noventa.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.holders.ProductViewHolder
import at.lorlerex.lpa_noventa.models.Product

class ProductsAdapter(private val comparator: Comparator<Product>, private val listener: OnProductSelectedListener) : RecyclerView.Adapter<ProductViewHolder>(), ProductViewHolder.OnProductClickedListener {
    /**
     * SortedList finds items by binary search with compare, so the comparator must give a
     * consistent order for add and remove to locate entries.
     */
    private val sortedProducts: SortedList<Product> = SortedList<Product>(Product::class.java, object : SortedList.Callback<Product>() {
        override fun compare(a: Product, b: Product): Int {
            return comparator.compare(a, b)
        }

        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int) {
            notifyItemRangeChanged(position, count)
        }

        // Decides whether an item matched by id gets an onChanged rebind when it is added again
        // with new data.
        override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean {
            return oldItem == newItem
        }

        // Products with the same id count as one entry, so adding one again updates it in place
        // instead of duplicating it.
        override fun areItemsTheSame(item1: Product, item2: Product): Boolean {
            return item1.id == item2.id
        }
    })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sortedProducts.size()
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, this)
    }

    private fun getItem(position: Int): Product {
        return sortedProducts[position]
    }

    fun add(product: Product) {
        sortedProducts.add(product)
    }

    fun remove(product: Product) {
        sortedProducts.remove(product)
    }

    fun add(products: List<Product>) {
        sortedProducts.addAll(products)
    }

    /**
     * Walks from the end so that removing an item does not shift the indices still to be visited,
     * and contains compares with equals. Batching merges these removals and the following addAll
     * into combined notifications.
     */
    fun replaceAll(products: List<Product>) {
        sortedProducts.beginBatchedUpdates()
        for (i in sortedProducts.size() - 1 downTo 0) {
            val product = sortedProducts[i]
            if (!products.contains(product)) {
                sortedProducts.remove(product)
            }
        }
        sortedProducts.addAll(products)
        sortedProducts.endBatchedUpdates()
    }

    /**
     * Every removal in the loop is reported together when the batch ends.
     */
    fun remove(products: List<Product>) {
        sortedProducts.beginBatchedUpdates()
        for (product in products) {
            sortedProducts.remove(product)
        }
        sortedProducts.endBatchedUpdates()
    }

    /**
     * The holder reports only a position, which is mapped back to the product currently at that
     * index.
     */
    override fun onProductClicked(position: Int) {
        val item = getItem(position)
        listener.onProductSelected(item)
    }

    interface OnProductSelectedListener {
        fun onProductSelected(product: Product)
    }
}
