/*
 * Binds the member_item layout: a ConstraintLayout with a count TextView and four plain Views
 * named as top, bottom, left and right borders. bind resolves all five by id before building the
 * binding, and throws a NullPointerException naming the first one it cannot find.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;

public final class MemberItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The border fields are typed as plain View, so any widget class used for them in the layout
   * satisfies the lookup.
   */
  @NonNull
  public final View memberBottomBorder;

  @NonNull
  public final TextView memberCount;

  @NonNull
  public final View memberLeftBorder;

  @NonNull
  public final View memberRightBorder;

  @NonNull
  public final View memberTopBorder;

  /**
   * Only reached from bind, once all five lookups have returned non-null.
   */
  private MemberItemBinding(@NonNull ConstraintLayout rootView, @NonNull View memberBottomBorder,
      @NonNull TextView memberCount, @NonNull View memberLeftBorder,
      @NonNull View memberRightBorder, @NonNull View memberTopBorder) {
    this.rootView = rootView;
    this.memberBottomBorder = memberBottomBorder;
    this.memberCount = memberCount;
    this.memberLeftBorder = memberLeftBorder;
    this.memberRightBorder = memberRightBorder;
    this.memberTopBorder = memberTopBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view stays detached and gets no layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the view is added afterwards, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberItemBinding bind(@NonNull View rootView) {
    // Resolve each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Checks run alphabetically by field, bottom border first, so when several views are missing
      // only the earliest in this order is reported.
      id = R.id.member_bottom_border;
      View memberBottomBorder = rootView.findViewById(id);
      if (memberBottomBorder == null) {
        break missingId;
      }

      id = R.id.member_count;
      // findViewById is generic, so the result is cast to TextView on assignment; a view of
      // another type under this id throws ClassCastException.
      TextView memberCount = rootView.findViewById(id);
      if (memberCount == null) {
        break missingId;
      }

      id = R.id.member_left_border;
      View memberLeftBorder = rootView.findViewById(id);
      if (memberLeftBorder == null) {
        break missingId;
      }

      id = R.id.member_right_border;
      View memberRightBorder = rootView.findViewById(id);
      if (memberRightBorder == null) {
        break missingId;
      }

      id = R.id.member_top_border;
      View memberTopBorder = rootView.findViewById(id);
      if (memberTopBorder == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup has succeeded.
      return new MemberItemBinding((ConstraintLayout) rootView, memberBottomBorder, memberCount,
          memberLeftBorder, memberRightBorder, memberTopBorder);
    }
    // id holds the first lookup that returned null, and the message carries its full resource
    // name, e.g. "at.lorlerex.lpa_noventa:id/member_count".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
