/*
 * Binds the input dialog layout: a title, an editable text field, a confirm button and a negative
 * button under a LinearLayout root. inflate builds the tree, optionally adds it to a parent, and
 * passes it to bind. bind resolves the four children in order and throws a NullPointerException
 * naming the first one absent.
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

public final class FragmentInputDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CockpitButton inputDialogConfirmButton;

    @NonNull
    public final EditText inputDialogText;

    @NonNull
    public final TextView inputDialogTitle;

    /**
     * Looked up by warning_negative_button, the same ID name FragmentWarningDialogBinding uses for
     * its negative button.
     */
    @NonNull
    public final CockpitButton warningNegativeButton;

    private FragmentInputDialogBinding(@NonNull LinearLayout rootView,
                                       @NonNull CockpitButton inputDialogConfirmButton, @NonNull EditText inputDialogText,
                                       @NonNull TextView inputDialogTitle, @NonNull CockpitButton warningNegativeButton) {
        this.rootView = rootView;
        this.inputDialogConfirmButton = inputDialogConfirmButton;
        this.inputDialogText = inputDialogText;
        this.inputDialogTitle = inputDialogTitle;
        this.warningNegativeButton = warningNegativeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the caller receives a detached root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentInputDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false so the layout's own root comes back; parent, if non-null, only
        // supplies layout params.
        View root = inflater.inflate(R.layout.fragment_input_dialog, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, otherwise a
            // NullPointerException is thrown here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInputDialogBinding bind(@NonNull View rootView) {
        int id;
        // A break from any lookup jumps past the return to the error path, with id still set to
        // the ID that was not found.
        missingId:
        {
            id = R.id.input_dialog_confirm_button;
            CockpitButton inputDialogConfirmButton = rootView.findViewById(id);
            if (inputDialogConfirmButton == null) {
                break missingId;
            }

            id = R.id.input_dialog_text;
            EditText inputDialogText = rootView.findViewById(id);
            if (inputDialogText == null) {
                break missingId;
            }

            id = R.id.input_dialog_title;
            TextView inputDialogTitle = rootView.findViewById(id);
            if (inputDialogTitle == null) {
                break missingId;
            }

            id = R.id.warning_negative_button;
            CockpitButton warningNegativeButton = rootView.findViewById(id);
            if (warningNegativeButton == null) {
                break missingId;
            }

            // Both buttons share the CockpitButton type, so swapping their arguments would compile
            // and silently exchange the confirm and negative fields.
            return new FragmentInputDialogBinding((LinearLayout) rootView, inputDialogConfirmButton, inputDialogText,
                    inputDialogTitle, warningNegativeButton);
        }
        // Builds the message from the resource name of the missing view, e.g. a name ending in
        // id/input_dialog_text if the text field is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
