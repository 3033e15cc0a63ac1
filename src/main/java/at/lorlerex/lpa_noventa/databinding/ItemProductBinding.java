/*
 * Binds the product list item layout, whose LinearLayout root also serves as the product
 * container, and its product name TextView. It needs only one lookup, so bind checks it directly
 * without a labeled block. Callers inflate it, optionally into a parent, or bind an existing root.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;

/**
 * Template for productselection
 */
public final class ItemProductBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout productContainer;

    @NonNull
    public final TextView productName;

    private ItemProductBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout productContainer,
                               @NonNull TextView productName) {
        this.rootView = rootView;
        this.productContainer = productContainer;
        this.productName = productName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached item root with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflated unattached so the item root is returned; with attachToParent true, parent must
        // be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemProductBinding bind(@NonNull View rootView) {
        // The root view itself is the product container
        LinearLayout productContainer = (LinearLayout) rootView;

        // The cast above has already run, so a root that is not a LinearLayout fails with
        // ClassCastException even when product_name exists.
        int id = R.id.product_name;
        TextView productName = rootView.findViewById(id);
        if (productName == null) {
            // Resolves the missing ID to its resource name for the exception message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView and productContainer are the same object, so changes made through either field
        // affect the one item root.
        return new ItemProductBinding((LinearLayout) rootView, productContainer, productName);
    }
}
