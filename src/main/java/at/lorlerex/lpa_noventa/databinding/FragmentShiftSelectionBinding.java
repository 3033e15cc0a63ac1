/*
 * Binds the shift selection layout, a LinearLayout root with a title TextView and a RecyclerView.
 * inflate builds the tree, optionally adds it to a parent, and passes it to bind, which looks up
 * both children in order and throws a NullPointerException naming the first one missing.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;

public final class FragmentShiftSelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView shiftRecyclerView;

    @NonNull
    public final TextView shiftSelectionTitle;

    private FragmentShiftSelectionBinding(@NonNull LinearLayout rootView,
                                          @NonNull RecyclerView shiftRecyclerView, @NonNull TextView shiftSelectionTitle) {
        this.rootView = rootView;
        this.shiftRecyclerView = shiftRecyclerView;
        this.shiftSelectionTitle = shiftSelectionTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentShiftSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root is detached and has no parent-generated layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShiftSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // attachToRoot is false so the layout's own root is returned; the manual addView below
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_shift_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShiftSelectionBinding bind(@NonNull View rootView) {
        int id;
        // The RecyclerView is looked up first, so if both views are absent the error names
        // shift_recycler_view.
        missingId:
        {
            id = R.id.shift_recycler_view;
            RecyclerView shiftRecyclerView = rootView.findViewById(id);
            if (shiftRecyclerView == null) {
                break missingId;
            }

            id = R.id.shift_selection_title;
            TextView shiftSelectionTitle = rootView.findViewById(id);
            if (shiftSelectionTitle == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded; the cast requires a LinearLayout root.
            return new FragmentShiftSelectionBinding((LinearLayout) rootView, shiftRecyclerView, shiftSelectionTitle);
        }
        // Turns the failed ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
