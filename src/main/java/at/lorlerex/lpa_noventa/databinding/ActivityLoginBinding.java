/*
 * Wraps the activity_login layout the same way as the cockpit binding. inflate builds the layout
 * detached, adds it to the parent only when asked and hands the root to bind. bind looks up each
 * login view once and stores it in a final field. If any required ID is absent, bind throws naming
 * the first one missing in its fixed order, and no instance is created.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;
import at.lorlerex.lpa_noventa.views.CockpitButton;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout loginBottombar;

  @NonNull
  public final TextView loginBottombarText;

  /**
   * Declared as the app's CockpitButton, so a view of another class under this ID makes bind fail
   * with ClassCastException instead of the missing-ID error.
   */
  @NonNull
  public final CockpitButton loginButton;

  @NonNull
  public final ConstraintLayout loginForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final ConstraintLayout loginToolbar;

  @NonNull
  public final ImageView loginToolbarLogo;

  @NonNull
  public final TextView loginToolbarTitle;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText username;

  /**
   * Private and reached only from bind, after all eleven lookups have returned views.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout loginBottombar, @NonNull TextView loginBottombarText,
      @NonNull CockpitButton loginButton, @NonNull ConstraintLayout loginForm,
      @NonNull ProgressBar loginProgress, @NonNull TextView loginTitle,
      @NonNull ConstraintLayout loginToolbar, @NonNull ImageView loginToolbarLogo,
      @NonNull TextView loginToolbarTitle, @NonNull EditText password, @NonNull EditText username) {
    this.rootView = rootView;
    this.loginBottombar = loginBottombar;
    this.loginBottombarText = loginBottombarText;
    this.loginButton = loginButton;
    this.loginForm = loginForm;
    this.loginProgress = loginProgress;
    this.loginTitle = loginTitle;
    this.loginToolbar = loginToolbar;
    this.loginToolbarLogo = loginToolbarLogo;
    this.loginToolbarTitle = loginToolbarTitle;
    this.password = password;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container supplies layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when parent is set, since attaching here would return the
    // parent rather than the layout root, and bind would then search from and cast the parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.login_bottombar;
      ConstraintLayout loginBottombar = rootView.findViewById(id);
      if (loginBottombar == null) {
        break missingId;
      }

      id = R.id.login_bottombar_text;
      TextView loginBottombarText = rootView.findViewById(id);
      if (loginBottombarText == null) {
        break missingId;
      }

      id = R.id.login_button;
      CockpitButton loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_form;
      ConstraintLayout loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = rootView.findViewById(id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.login_title;
      TextView loginTitle = rootView.findViewById(id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.login_toolbar;
      ConstraintLayout loginToolbar = rootView.findViewById(id);
      if (loginToolbar == null) {
        break missingId;
      }

      id = R.id.login_toolbar_logo;
      ImageView loginToolbarLogo = rootView.findViewById(id);
      if (loginToolbarLogo == null) {
        break missingId;
      }

      id = R.id.login_toolbar_title;
      TextView loginToolbarTitle = rootView.findViewById(id);
      if (loginToolbarTitle == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      // Checked last, so a layout lacking both password and username reports password.
      id = R.id.username;
      EditText username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, loginBottombar,
          loginBottombarText, loginButton, loginForm, loginProgress, loginTitle, loginToolbar,
          loginToolbarLogo, loginToolbarTitle, password, username);
    }
    // Reports the full resource name of the missing ID, e.g. at.lorlerex.lpa_noventa:id/username.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never holds a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
