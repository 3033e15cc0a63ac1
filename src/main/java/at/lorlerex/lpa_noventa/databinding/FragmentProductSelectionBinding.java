/*
 * Binds the product selection layout, a LinearLayout root holding a search field and a
 * RecyclerView. inflate creates the tree, optionally adds it to a parent, and hands it to bind,
 * which looks up both children and fails with a NullPointerException naming whichever is missing
 * first.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;

public final class FragmentProductSelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView productRecyclerView;

    @NonNull
    public final EditText productSearch;

    private FragmentProductSelectionBinding(@NonNull LinearLayout rootView,
                                            @NonNull RecyclerView productRecyclerView, @NonNull EditText productSearch) {
        this.rootView = rootView;
        this.productRecyclerView = productRecyclerView;
        this.productSearch = productSearch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProductSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProductSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Inflated unattached so the returned view is the layout's root; attaching, if requested,
        // happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_product_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProductSelectionBinding bind(@NonNull View rootView) {
        int id;
        // The RecyclerView is checked first, so if both children are absent the error names
        // product_recycler_view.
        missingId:
        {
            id = R.id.product_recycler_view;
            RecyclerView productRecyclerView = rootView.findViewById(id);
            if (productRecyclerView == null) {
                break missingId;
            }

            id = R.id.product_search;
            EditText productSearch = rootView.findViewById(id);
            if (productSearch == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a LinearLayout.
            return new FragmentProductSelectionBinding((LinearLayout) rootView, productRecyclerView, productSearch);
        }
        // id holds the ID of the lookup that broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
