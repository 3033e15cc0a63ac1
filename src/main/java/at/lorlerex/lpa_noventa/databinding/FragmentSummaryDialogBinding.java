/*
 * Binds the summary dialog layout, whose root is a ConstraintLayout holding a horizontally
 * scrolling table, a title, and a bottom area with a button and an info text. Both inflate
 * overloads build the tree and end in bind, which resolves all six children in a fixed order. The
 * first missing child stops the lookups and raises a NullPointerException naming its resource, so
 * a binding is only returned with all six views present.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;
import at.lorlerex.lpa_noventa.views.CockpitButton;

/**
 * Summary dialog layout.
 */
public final class FragmentSummaryDialogBinding implements ViewBinding {
    /**
     * Unlike the other dialog bindings, the root here is a ConstraintLayout, and getRoot returns
     * that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HorizontalScrollView horizontalScroll;

    @NonNull
    public final LinearLayout summaryBottomArea;

    @NonNull
    public final CockpitButton summaryButton;

    @NonNull
    public final TextView summaryButtonInfo;

    /**
     * A TableLayout, so its rows are child views added to it rather than items supplied by an
     * adapter.
     */
    @NonNull
    public final TableLayout summaryTable;

    @NonNull
    public final TextView summaryTitle;

    private FragmentSummaryDialogBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull HorizontalScrollView horizontalScroll,
                                         @NonNull LinearLayout summaryBottomArea,
                                         @NonNull CockpitButton summaryButton, @NonNull TextView summaryButtonInfo,
                                         @NonNull TableLayout summaryTable, @NonNull TextView summaryTitle) {
        this.rootView = rootView;
        this.horizontalScroll = horizontalScroll;
        this.summaryBottomArea = summaryBottomArea;
        this.summaryButton = summaryButton;
        this.summaryButtonInfo = summaryButtonInfo;
        this.summaryTable = summaryTable;
        this.summaryTitle = summaryTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSummaryDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached root with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSummaryDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Inflated with attachToRoot false so the ConstraintLayout root itself is returned and can
        // be cast in bind.
        View root = inflater.inflate(R.layout.fragment_summary_dialog, parent, false);
        if (attachToParent) {
            // With attachToParent true and a null parent this call throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSummaryDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup below breaks to the error path on null. Example: if summary_button_info is
        // absent, the scroll view, bottom area and button are found, id is
        // R.id.summary_button_info at the break, and the table and title are never searched.
        missingId:
        {
            id = R.id.horizontal_scroll;
            HorizontalScrollView horizontalScroll = rootView.findViewById(id);
            if (horizontalScroll == null) {
                break missingId;
            }

            id = R.id.summary_bottom_area;
            LinearLayout summaryBottomArea = rootView.findViewById(id);
            if (summaryBottomArea == null) {
                break missingId;
            }

            id = R.id.summary_button;
            CockpitButton summaryButton = rootView.findViewById(id);
            if (summaryButton == null) {
                break missingId;
            }

            id = R.id.summary_button_info;
            TextView summaryButtonInfo = rootView.findViewById(id);
            if (summaryButtonInfo == null) {
                break missingId;
            }

            id = R.id.summary_table;
            TableLayout summaryTable = rootView.findViewById(id);
            if (summaryTable == null) {
                break missingId;
            }

            id = R.id.summary_title;
            TextView summaryTitle = rootView.findViewById(id);
            if (summaryTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException for any root that is not a ConstraintLayout;
            // summaryButtonInfo and summaryTitle are both TextViews, so their argument order must
            // follow the constructor's.
            return new FragmentSummaryDialogBinding((ConstraintLayout) rootView, horizontalScroll, summaryBottomArea,
                    summaryButton, summaryButtonInfo, summaryTable, summaryTitle);
        }
        // The message names the view whose ID id held when the block was left.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
