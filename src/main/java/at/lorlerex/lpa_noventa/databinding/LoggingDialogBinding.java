/*
 * Binds the logging_dialog layout, a NestedScrollView holding a log TextView. bind looks up the
 * text view by id and reuses the root itself as scrollView, so getRoot() and scrollView return the
 * same object.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;

public final class LoggingDialogBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView logText;

  @NonNull
  public final NestedScrollView scrollView;

  private LoggingDialogBinding(@NonNull NestedScrollView rootView, @NonNull TextView logText,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.logText = logText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoggingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoggingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes layout params; a true attachToParent needs it non-null
    // because the view is added by hand.
    View root = inflater.inflate(R.layout.logging_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoggingDialogBinding bind(@NonNull View rootView) {
    // Resolve the required view; if it is missing, break out to the error below.
    int id;
    missingId: {
      // log_text is the only id checked; the scroll view needs no lookup because it is the root.
      id = R.id.log_text;
      TextView logText = rootView.findViewById(id);
      if (logText == null) {
        break missingId;
      }

      // The cast is unchecked, so a root of another type throws ClassCastException rather than the
      // missing-view error below.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new LoggingDialogBinding((NestedScrollView) rootView, logText, scrollView);
    }
    // id names the failed lookup as a full resource name, such as
    // "at.lorlerex.lpa_noventa:id/log_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
