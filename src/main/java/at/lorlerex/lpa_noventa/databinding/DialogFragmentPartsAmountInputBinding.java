/*
 * Binds the three required views of the parts amount input dialog and exposes its LinearLayout
 * root. Callers either inflate the layout, optionally adding it to a parent, or bind an existing
 * view; both paths end in bind, which looks up each child and fails with a NullPointerException
 * naming the first one missing.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;
import at.lorlerex.lpa_noventa.views.CockpitButton;

public final class DialogFragmentPartsAmountInputBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CockpitButton confirmButton;

    @NonNull
    public final EditText input;

    @NonNull
    public final TextView inputDialogTitle;

    private DialogFragmentPartsAmountInputBinding(@NonNull LinearLayout rootView,
                                                  @NonNull CockpitButton confirmButton, @NonNull EditText input, @NonNull TextView inputDialogTitle) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.input = input;
        this.inputDialogTitle = inputDialogTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFragmentPartsAmountInputBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a standalone tree with no parent, so the root gets no parent-generated layout
        // params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentPartsAmountInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so parent, when given, only supplies layout params;
        // attaching is done separately below so the binding is always built on the layout's own
        // root.
        View root = inflater.inflate(R.layout.dialog_fragment_parts_amount_input, parent, false);
        if (attachToParent) {
            // If attachToParent is true, parent must be non-null or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentPartsAmountInputBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block to the error path; id still holds the ID of
        // the absent view.
        missingId:
        {
            id = R.id.confirm_button;
            CockpitButton confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.input;
            EditText input = rootView.findViewById(id);
            if (input == null) {
                break missingId;
            }

            id = R.id.input_dialog_title;
            TextView inputDialogTitle = rootView.findViewById(id);
            if (inputDialogTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new DialogFragmentPartsAmountInputBinding((LinearLayout) rootView, confirmButton, input,
                    inputDialogTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
