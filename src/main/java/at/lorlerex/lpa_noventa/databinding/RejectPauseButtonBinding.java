/*
 * Binds the reject_pause_button layout, a ConstraintLayout with a middle Guideline, an icon, a
 * title and a counter. bind resolves the four children by id and throws a NullPointerException
 * naming the first missing one, so a returned binding has every field set.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;

public final class RejectPauseButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline is an invisible ConstraintLayout helper that positions other children; it is looked
   * up like any other view.
   */
  @NonNull
  public final Guideline guidelineMiddle;

  @NonNull
  public final TextView rejectPauseButtonCounter;

  @NonNull
  public final ImageView rejectPauseButtonIcon;

  @NonNull
  public final TextView rejectPauseButtonTitle;

  private RejectPauseButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineMiddle, @NonNull TextView rejectPauseButtonCounter,
      @NonNull ImageView rejectPauseButtonIcon, @NonNull TextView rejectPauseButtonTitle) {
    this.rootView = rootView;
    this.guidelineMiddle = guidelineMiddle;
    this.rejectPauseButtonCounter = rejectPauseButtonCounter;
    this.rejectPauseButtonIcon = rejectPauseButtonIcon;
    this.rejectPauseButtonTitle = rejectPauseButtonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RejectPauseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RejectPauseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflated root; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.reject_pause_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RejectPauseButtonBinding bind(@NonNull View rootView) {
    // Resolve each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Checked first; if the guideline is missing, the three widget lookups below never run.
      id = R.id.guideline_middle;
      Guideline guidelineMiddle = rootView.findViewById(id);
      if (guidelineMiddle == null) {
        break missingId;
      }

      id = R.id.reject_pause_button_counter;
      TextView rejectPauseButtonCounter = rootView.findViewById(id);
      if (rejectPauseButtonCounter == null) {
        break missingId;
      }

      id = R.id.reject_pause_button_icon;
      // The result is cast to ImageView on assignment, so a view of another type under this id
      // throws ClassCastException instead of the missing-view error.
      ImageView rejectPauseButtonIcon = rootView.findViewById(id);
      if (rejectPauseButtonIcon == null) {
        break missingId;
      }

      id = R.id.reject_pause_button_title;
      TextView rejectPauseButtonTitle = rootView.findViewById(id);
      if (rejectPauseButtonTitle == null) {
        break missingId;
      }

      return new RejectPauseButtonBinding((ConstraintLayout) rootView, guidelineMiddle,
          rejectPauseButtonCounter, rejectPauseButtonIcon, rejectPauseButtonTitle);
    }
    // id still holds the failed lookup; getResourceName turns it into a package:type/name string
    // such as at.lorlerex.lpa_noventa:id/reject_pause_button_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
