/*
 * Shows a searchable list of products and tells the attached host which one was chosen, or that
 * the dialog closed. The products arrive as a parcelable list in the arguments and are loaded into
 * the adapter in onCreate. Each edit of the search field refilters that full list into the
 * adapter. The host context must implement OnProductSelectedListener, and the reference is held
 * only between onAttach and onDetach.
 */
package at.lorlerex.lpa_noventa.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.adapters.ProductsAdapter
import at.lorlerex.lpa_noventa.models.Product

class ProductSelectionDialog : DialogFragment(),
    ProductsAdapter.OnProductSelectedListener,
    TextWatcher {

    companion object {
        const val TAG = "ProductSelectionDialog"

        /**
         * The list must be an ArrayList at runtime for the cast and parcelling to succeed.
         */
        fun newInstance(
            products: List<Product>
        ): ProductSelectionDialog = ProductSelectionDialog().apply {
            this.arguments = Bundle(1).apply {
                putParcelableArrayList(ARG_PRODUCTS, products as ArrayList<out Parcelable?>)
            }
        }
    }

    private var listener: OnProductSelectedListener? = null

    private lateinit var products: List<Product>
    /**
     * The adapter is built with the object, before onCreate fills it. The comparator orders
     * products by name, ignoring case.
     */
    private var adapter: ProductsAdapter = ProductsAdapter(comparator = alphabeticalComparator, listener = this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The full list is kept so that each search filters from it rather than from the
            // previous result.
            this.products = it.getParcelableArrayList(ARG_PRODUCTS)!!
            this.adapter.add(products)
        }
    }

    /**
     * The adapter calls this when a row is picked. It closes the dialog, then passes the product
     * to the host.
     */
    override fun onProductSelected(product: Product) {
        dialog?.dismiss()
        listener?.onProductSelected(product)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_product_selection, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.product_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        view.findViewById<EditText>(R.id.product_search).addTextChangedListener(this)
        // Replaces the fragment's own dismiss listener, so it hands on to onDismiss, which removes
        // the fragment.
        dialog?.setOnDismissListener {
            // The host gets onDismiss on every close, including after a product is picked, since
            // that path also dismisses the dialog.
            onDismiss(it)
            listener?.onDismiss()
        }
        // The window resizes when the keyboard opens, so the list shrinks instead of being hidden
        // behind it.
        dialog?.window?.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    /**
     * This fails at once with a clear message when the host context does not implement the
     * listener interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            context as OnProductSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$context must implement OnProductSelectedListener")
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Matches the search text as a case-insensitive substring of each name, across the whole list.
     * For example, "ap" keeps "Apple" and "Grape", and an empty field keeps every product.
     */
    override fun afterTextChanged(editable: Editable) {
        val filteredProducts = products.filter {
            it.name.contains(
                editable.toString(),
                ignoreCase = true
            )
        }
        adapter.replaceAll(filteredProducts)
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    /**
     * The host receives both the chosen product and a call whenever the dialog closes.
     */
    interface OnProductSelectedListener {
        fun onProductSelected(product: Product)
        fun onDismiss()
    }
}

private const val ARG_PRODUCTS = "ARG_PRODUCTS"
/**
 * "apple" sorts before "Banana" because case is ignored. This comparator is private to this file,
 * so it does not clash with the shift comparator of the same name.
 */
private val alphabeticalComparator = Comparator<Product> { o1, o2 ->
    o1.name.compareTo(o2.name, ignoreCase = true)
}
