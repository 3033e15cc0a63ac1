/*
 * Binds the warning dialog layout: an info title, an info text, and positive and negative buttons
 * under a LinearLayout root. inflate builds the tree, optionally adds it to a parent, and hands it
 * to bind. bind looks up the four children in order and throws a NullPointerException naming the
 * first one absent.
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
import at.lorlerex.lpa_noventa.views.CockpitButton;

public final class FragmentWarningDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView warningInfoText;

    @NonNull
    public final TextView warningInfoTitle;

    /**
     * Shares the warning_negative_button ID name with the negative button in
     * FragmentInputDialogBinding.
     */
    @NonNull
    public final CockpitButton warningNegativeButton;

    @NonNull
    public final CockpitButton warningPositiveButton;

    private FragmentWarningDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView warningInfoText,
                                         @NonNull TextView warningInfoTitle,
                                         @NonNull CockpitButton warningNegativeButton,
                                         @NonNull CockpitButton warningPositiveButton) {
        this.rootView = rootView;
        this.warningInfoText = warningInfoText;
        this.warningInfoTitle = warningInfoTitle;
        this.warningNegativeButton = warningNegativeButton;
        this.warningPositiveButton = warningPositiveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWarningDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWarningDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot is false so the layout's own root is returned, not parent.
        View root = inflater.inflate(R.layout.fragment_warning_dialog, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent; otherwise addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWarningDialogBinding bind(@NonNull View rootView) {
        int id;
        // A null result from any lookup breaks here to the error code, leaving id set to the ID
        // that failed.
        missingId:
        {
            id = R.id.warning_info_text;
            TextView warningInfoText = rootView.findViewById(id);
            if (warningInfoText == null) {
                break missingId;
            }

            id = R.id.warning_info_title;
            TextView warningInfoTitle = rootView.findViewById(id);
            if (warningInfoTitle == null) {
                break missingId;
            }

            id = R.id.warning_negative_button;
            CockpitButton warningNegativeButton = rootView.findViewById(id);
            if (warningNegativeButton == null) {
                break missingId;
            }

            id = R.id.warning_positive_button;
            CockpitButton warningPositiveButton = rootView.findViewById(id);
            if (warningPositiveButton == null) {
                break missingId;
            }

            // Two TextView and two CockpitButton parameters share types, so swapped arguments
            // would compile but exchange title with text or positive with negative.
            return new FragmentWarningDialogBinding((LinearLayout) rootView, warningInfoText, warningInfoTitle,
                    warningNegativeButton, warningPositiveButton);
        }
        // Resolves the failed ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
