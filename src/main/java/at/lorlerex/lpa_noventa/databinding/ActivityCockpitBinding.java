/*
 * Wraps the activity_cockpit layout so that each named child view is looked up once and then
 * reached through a final public field. Both inflate overloads lead into the three-argument form.
 * That form inflates the layout detached, attaches it to the parent only when asked, and passes
 * the new root to bind. bind runs findViewById for every required ID in a fixed order. It builds
 * the object through the private constructor only when every lookup succeeds, and otherwise throws
 * with the name of the first missing ID. An instance holds nothing but these view references, and
 * none of them changes after construction.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;
import at.lorlerex.lpa_noventa.views.CockpitNavigation.CockpitNavigationView;
import at.lorlerex.lpa_noventa.views.DisfunctionsGridLayout;
import at.lorlerex.lpa_noventa.views.RejectPauseButton;

/**
 * Holds references into exactly one inflated view hierarchy; each call to inflate or bind yields a
 * separate instance pointing at that call's views.
 */
public final class ActivityCockpitBinding implements ViewBinding {
  /**
   * Private because getRoot exposes it with the same ConstraintLayout type; it is the very view
   * passed to bind, not the result of a lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final ConstraintLayout cockpitBottombar;

  @NonNull
  public final TextView cockpitBottombarText;

  @NonNull
  public final TextView cockpitBottombarTextLeft;

  @NonNull
  public final ConstraintLayout cockpitContent;

  @NonNull
  public final ConstraintLayout cockpitControls;

  @NonNull
  public final FrameLayout cockpitControlsDivider;

  @NonNull
  public final TextView cockpitCurrentProductProducedAmount;

  @NonNull
  public final TextView cockpitDate;

  @NonNull
  public final TextView cockpitDifference;

  @NonNull
  public final TextView cockpitDifferenceTitle;

  @NonNull
  public final ConstraintLayout cockpitDisfunctions;

  /**
   * Declared as the app's DisfunctionsGridLayout, so the field can be used with that class's own
   * methods without a cast at each call site.
   */
  @NonNull
  public final DisfunctionsGridLayout cockpitDisfunctionsGrid;

  @NonNull
  public final CockpitNavigationView cockpitNavigation;

  @NonNull
  public final FrameLayout cockpitNavigationBackdrop;

  @NonNull
  public final ConstraintLayout cockpitNavigationDropdownArea;

  @NonNull
  public final ImageView cockpitProductFinishedIcon;

  @NonNull
  public final TextView cockpitProductFinishedText;

  @NonNull
  public final TextView cockpitProductiveTime;

  @NonNull
  public final ConstraintLayout cockpitStatusContainer;

  @NonNull
  public final FrameLayout cockpitStatusDivider;

  @NonNull
  public final TextView cockpitTime;

  @NonNull
  public final TextView cockpitTimeAmountDivider;

  @NonNull
  public final ConstraintLayout cockpitToolbar;

  @NonNull
  public final ImageView cockpitToolbarLogo;

  @NonNull
  public final TextView cockpitToolbarTitle;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final FrameLayout dailyDropdown;

  @NonNull
  public final TextView disfunctionTimeSum;

  /**
   * Guidelines only serve as anchors for constraint positioning, yet bind still requires all of
   * them, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline dropdownGuide1;

  @NonNull
  public final Guideline dropdownGuide2;

  @NonNull
  public final Guideline dropdownGuide3;

  @NonNull
  public final Guideline guidelineControls2;

  @NonNull
  public final ConstraintLayout loading;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final ImageButton logoutButton;

  @NonNull
  public final FrameLayout memberDropdown;

  @NonNull
  public final RecyclerView memberDropdownRecyclerview;

  @NonNull
  public final FrameLayout partProduced;

  /**
   * Same RejectPauseButton class as the reject field; the two are told apart only by the IDs bind
   * looks up.
   */
  @NonNull
  public final RejectPauseButton pause;

  @NonNull
  public final ConstraintLayout pauseIndicator;

  @NonNull
  public final TextView pauseIndicatorText;

  /**
   * Filled from the lookup of the ID progresbar in bind; renaming that ID in the layout requires
   * changing the lookup as well.
   */
  @NonNull
  public final ProgressBar progresbar;

  @NonNull
  public final RejectPauseButton reject;

  @NonNull
  public final ConstraintLayout workplaceDropdown;

  @NonNull
  public final RecyclerView workplaceDropdownRecyclerview;

  @NonNull
  public final EditText workplaceDropdownSearchbar;

  private ActivityCockpitBinding(@NonNull ConstraintLayout rootView, @NonNull TextView amount,
      @NonNull ConstraintLayout cockpitBottombar, @NonNull TextView cockpitBottombarText,
      @NonNull TextView cockpitBottombarTextLeft, @NonNull ConstraintLayout cockpitContent,
      @NonNull ConstraintLayout cockpitControls, @NonNull FrameLayout cockpitControlsDivider,
      @NonNull TextView cockpitCurrentProductProducedAmount, @NonNull TextView cockpitDate,
      @NonNull TextView cockpitDifference, @NonNull TextView cockpitDifferenceTitle,
      @NonNull ConstraintLayout cockpitDisfunctions,
      @NonNull DisfunctionsGridLayout cockpitDisfunctionsGrid,
      @NonNull CockpitNavigationView cockpitNavigation,
      @NonNull FrameLayout cockpitNavigationBackdrop,
      @NonNull ConstraintLayout cockpitNavigationDropdownArea,
      @NonNull ImageView cockpitProductFinishedIcon, @NonNull TextView cockpitProductFinishedText,
      @NonNull TextView cockpitProductiveTime,
      @NonNull ConstraintLayout cockpitStatusContainer,
      @NonNull FrameLayout cockpitStatusDivider, @NonNull TextView cockpitTime,
      @NonNull TextView cockpitTimeAmountDivider, @NonNull ConstraintLayout cockpitToolbar,
      @NonNull ImageView cockpitToolbarLogo, @NonNull TextView cockpitToolbarTitle,
      @NonNull ImageView companyLogo, @NonNull FrameLayout dailyDropdown,
      @NonNull TextView disfunctionTimeSum, @NonNull Guideline dropdownGuide1,
      @NonNull Guideline dropdownGuide2, @NonNull Guideline dropdownGuide3,
      @NonNull Guideline guidelineControls2, @NonNull ConstraintLayout loading,
      @NonNull TextView loadingMessage, @NonNull ImageButton logoutButton,
      @NonNull FrameLayout memberDropdown, @NonNull RecyclerView memberDropdownRecyclerview,
      @NonNull FrameLayout partProduced, @NonNull RejectPauseButton pause,
      @NonNull ConstraintLayout pauseIndicator, @NonNull TextView pauseIndicatorText,
      @NonNull ProgressBar progresbar, @NonNull RejectPauseButton reject,
      @NonNull ConstraintLayout workplaceDropdown,
      @NonNull RecyclerView workplaceDropdownRecyclerview,
      @NonNull EditText workplaceDropdownSearchbar) {
    // Assignments store references only; the views themselves stay part of the hierarchy under
    // rootView.
    this.rootView = rootView;
    this.amount = amount;
    this.cockpitBottombar = cockpitBottombar;
    this.cockpitBottombarText = cockpitBottombarText;
    this.cockpitBottombarTextLeft = cockpitBottombarTextLeft;
    this.cockpitContent = cockpitContent;
    this.cockpitControls = cockpitControls;
    this.cockpitControlsDivider = cockpitControlsDivider;
    this.cockpitCurrentProductProducedAmount = cockpitCurrentProductProducedAmount;
    this.cockpitDate = cockpitDate;
    this.cockpitDifference = cockpitDifference;
    this.cockpitDifferenceTitle = cockpitDifferenceTitle;
    this.cockpitDisfunctions = cockpitDisfunctions;
    this.cockpitDisfunctionsGrid = cockpitDisfunctionsGrid;
    this.cockpitNavigation = cockpitNavigation;
    this.cockpitNavigationBackdrop = cockpitNavigationBackdrop;
    this.cockpitNavigationDropdownArea = cockpitNavigationDropdownArea;
    this.cockpitProductFinishedIcon = cockpitProductFinishedIcon;
    this.cockpitProductFinishedText = cockpitProductFinishedText;
    this.cockpitProductiveTime = cockpitProductiveTime;
    this.cockpitStatusContainer = cockpitStatusContainer;
    this.cockpitStatusDivider = cockpitStatusDivider;
    this.cockpitTime = cockpitTime;
    this.cockpitTimeAmountDivider = cockpitTimeAmountDivider;
    this.cockpitToolbar = cockpitToolbar;
    this.cockpitToolbarLogo = cockpitToolbarLogo;
    this.cockpitToolbarTitle = cockpitToolbarTitle;
    this.companyLogo = companyLogo;
    this.dailyDropdown = dailyDropdown;
    this.disfunctionTimeSum = disfunctionTimeSum;
    this.dropdownGuide1 = dropdownGuide1;
    this.dropdownGuide2 = dropdownGuide2;
    this.dropdownGuide3 = dropdownGuide3;
    this.guidelineControls2 = guidelineControls2;
    this.loading = loading;
    this.loadingMessage = loadingMessage;
    this.logoutButton = logoutButton;
    this.memberDropdown = memberDropdown;
    this.memberDropdownRecyclerview = memberDropdownRecyclerview;
    this.partProduced = partProduced;
    this.pause = pause;
    this.pauseIndicator = pauseIndicator;
    this.pauseIndicatorText = pauseIndicatorText;
    this.progresbar = progresbar;
    this.reject = reject;
    this.workplaceDropdown = workplaceDropdown;
    this.workplaceDropdownRecyclerview = workplaceDropdownRecyclerview;
    this.workplaceDropdownSearchbar = workplaceDropdownSearchbar;
  }

  /**
   * Returns the top view that bind received; every child field lies inside its subtree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container supplies layout params for the root until something
   * later adds it to one.
   */
  @NonNull
  public static ActivityCockpitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced by addView.
   */
  @NonNull
  public static ActivityCockpitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach, even when a parent is given. Inflating with attach true
    // would return the parent instead of the layout's own root, and bind would then search from
    // the parent and cast it. The parent is still passed so that the root's layout params are
    // built for that container.
    View root = inflater.inflate(R.layout.activity_cockpit, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child before bind runs, so the binding is returned
      // already attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required IDs, not only one produced by inflate
   * here. rootView itself must be a ConstraintLayout, or the cast before construction throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityCockpitBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so when a lookup fails it still holds the ID that was not
    // found, for use in the error message after the block.
    int id;
    // Labeled block: a break skips the constructor call and falls through to the error path, while
    // reaching the return ends bind normally.
    missingId: {
      id = R.id.amount;
      // findViewById checks rootView and all its descendants and returns null when no view carries
      // the ID; only one view is returned even if several share an ID.
      TextView amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.cockpit_bottombar;
      ConstraintLayout cockpitBottombar = rootView.findViewById(id);
      if (cockpitBottombar == null) {
        break missingId;
      }

      id = R.id.cockpit_bottombar_text;
      TextView cockpitBottombarText = rootView.findViewById(id);
      if (cockpitBottombarText == null) {
        break missingId;
      }

      id = R.id.cockpit_bottombar_text_left;
      TextView cockpitBottombarTextLeft = rootView.findViewById(id);
      if (cockpitBottombarTextLeft == null) {
        break missingId;
      }

      id = R.id.cockpit_content;
      ConstraintLayout cockpitContent = rootView.findViewById(id);
      if (cockpitContent == null) {
        break missingId;
      }

      id = R.id.cockpit_controls;
      ConstraintLayout cockpitControls = rootView.findViewById(id);
      if (cockpitControls == null) {
        break missingId;
      }

      id = R.id.cockpit_controls_divider;
      FrameLayout cockpitControlsDivider = rootView.findViewById(id);
      if (cockpitControlsDivider == null) {
        break missingId;
      }

      id = R.id.cockpit_current_product_produced_amount;
      TextView cockpitCurrentProductProducedAmount = rootView.findViewById(id);
      if (cockpitCurrentProductProducedAmount == null) {
        break missingId;
      }

      id = R.id.cockpit_date;
      TextView cockpitDate = rootView.findViewById(id);
      if (cockpitDate == null) {
        break missingId;
      }

      id = R.id.cockpit_difference;
      TextView cockpitDifference = rootView.findViewById(id);
      if (cockpitDifference == null) {
        break missingId;
      }

      id = R.id.cockpit_difference_title;
      TextView cockpitDifferenceTitle = rootView.findViewById(id);
      if (cockpitDifferenceTitle == null) {
        break missingId;
      }

      id = R.id.cockpit_disfunctions;
      ConstraintLayout cockpitDisfunctions = rootView.findViewById(id);
      if (cockpitDisfunctions == null) {
        break missingId;
      }

      id = R.id.cockpit_disfunctions_grid;
      // The result is assigned to a DisfunctionsGridLayout variable, so a view of another class
      // under this ID throws ClassCastException here rather than reaching the missing-ID path.
      DisfunctionsGridLayout cockpitDisfunctionsGrid = rootView.findViewById(id);
      if (cockpitDisfunctionsGrid == null) {
        break missingId;
      }

      id = R.id.cockpit_navigation;
      // Same typed-assignment rule as the grid above: the view under this ID must be a
      // CockpitNavigationView.
      CockpitNavigationView cockpitNavigation = rootView.findViewById(id);
      if (cockpitNavigation == null) {
        break missingId;
      }

      id = R.id.cockpit_navigation_backdrop;
      FrameLayout cockpitNavigationBackdrop = rootView.findViewById(id);
      if (cockpitNavigationBackdrop == null) {
        break missingId;
      }

      id = R.id.cockpit_navigation_dropdown_area;
      ConstraintLayout cockpitNavigationDropdownArea = rootView.findViewById(id);
      if (cockpitNavigationDropdownArea == null) {
        break missingId;
      }

      id = R.id.cockpit_product_finished_icon;
      ImageView cockpitProductFinishedIcon = rootView.findViewById(id);
      if (cockpitProductFinishedIcon == null) {
        break missingId;
      }

      id = R.id.cockpit_product_finished_text;
      TextView cockpitProductFinishedText = rootView.findViewById(id);
      if (cockpitProductFinishedText == null) {
        break missingId;
      }

      id = R.id.cockpit_productive_time;
      TextView cockpitProductiveTime = rootView.findViewById(id);
      if (cockpitProductiveTime == null) {
        break missingId;
      }

      id = R.id.cockpit_status_container;
      ConstraintLayout cockpitStatusContainer = rootView.findViewById(id);
      if (cockpitStatusContainer == null) {
        break missingId;
      }

      id = R.id.cockpit_status_divider;
      FrameLayout cockpitStatusDivider = rootView.findViewById(id);
      if (cockpitStatusDivider == null) {
        break missingId;
      }

      id = R.id.cockpit_time;
      TextView cockpitTime = rootView.findViewById(id);
      if (cockpitTime == null) {
        break missingId;
      }

      id = R.id.cockpit_time_amount_divider;
      TextView cockpitTimeAmountDivider = rootView.findViewById(id);
      if (cockpitTimeAmountDivider == null) {
        break missingId;
      }

      id = R.id.cockpit_toolbar;
      ConstraintLayout cockpitToolbar = rootView.findViewById(id);
      if (cockpitToolbar == null) {
        break missingId;
      }

      id = R.id.cockpit_toolbar_logo;
      ImageView cockpitToolbarLogo = rootView.findViewById(id);
      if (cockpitToolbarLogo == null) {
        break missingId;
      }

      id = R.id.cockpit_toolbar_title;
      TextView cockpitToolbarTitle = rootView.findViewById(id);
      if (cockpitToolbarTitle == null) {
        break missingId;
      }

      id = R.id.company_logo;
      ImageView companyLogo = rootView.findViewById(id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.daily_dropdown;
      FrameLayout dailyDropdown = rootView.findViewById(id);
      if (dailyDropdown == null) {
        break missingId;
      }

      id = R.id.disfunction_time_sum;
      TextView disfunctionTimeSum = rootView.findViewById(id);
      if (disfunctionTimeSum == null) {
        break missingId;
      }

      id = R.id.dropdown_guide_1;
      // Guidelines are found the same way as visible views; a missing guideline aborts the whole
      // bind.
      Guideline dropdownGuide1 = rootView.findViewById(id);
      if (dropdownGuide1 == null) {
        break missingId;
      }

      id = R.id.dropdown_guide_2;
      Guideline dropdownGuide2 = rootView.findViewById(id);
      if (dropdownGuide2 == null) {
        break missingId;
      }

      id = R.id.dropdown_guide_3;
      Guideline dropdownGuide3 = rootView.findViewById(id);
      if (dropdownGuide3 == null) {
        break missingId;
      }

      id = R.id.guideline_controls_2;
      Guideline guidelineControls2 = rootView.findViewById(id);
      if (guidelineControls2 == null) {
        break missingId;
      }

      id = R.id.loading;
      ConstraintLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = rootView.findViewById(id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.logout_button;
      ImageButton logoutButton = rootView.findViewById(id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.member_dropdown;
      FrameLayout memberDropdown = rootView.findViewById(id);
      if (memberDropdown == null) {
        break missingId;
      }

      id = R.id.member_dropdown_recyclerview;
      // The RecyclerView is only located here; adapters and layout managers are not set by this
      // class, so callers must attach them before any items can show.
      RecyclerView memberDropdownRecyclerview = rootView.findViewById(id);
      if (memberDropdownRecyclerview == null) {
        break missingId;
      }

      id = R.id.part_produced;
      FrameLayout partProduced = rootView.findViewById(id);
      if (partProduced == null) {
        break missingId;
      }

      id = R.id.pause;
      RejectPauseButton pause = rootView.findViewById(id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.pause_indicator;
      ConstraintLayout pauseIndicator = rootView.findViewById(id);
      if (pauseIndicator == null) {
        break missingId;
      }

      id = R.id.pause_indicator_text;
      TextView pauseIndicatorText = rootView.findViewById(id);
      if (pauseIndicatorText == null) {
        break missingId;
      }

      id = R.id.progresbar;
      ProgressBar progresbar = rootView.findViewById(id);
      if (progresbar == null) {
        break missingId;
      }

      id = R.id.reject;
      RejectPauseButton reject = rootView.findViewById(id);
      if (reject == null) {
        break missingId;
      }

      id = R.id.workplace_dropdown;
      ConstraintLayout workplaceDropdown = rootView.findViewById(id);
      if (workplaceDropdown == null) {
        break missingId;
      }

      id = R.id.workplace_dropdown_recyclerview;
      RecyclerView workplaceDropdownRecyclerview = rootView.findViewById(id);
      if (workplaceDropdownRecyclerview == null) {
        break missingId;
      }

      id = R.id.workplace_dropdown_searchbar;
      // Last lookup in the fixed order, so this ID is reported missing only when every view before
      // it was found.
      EditText workplaceDropdownSearchbar = rootView.findViewById(id);
      if (workplaceDropdownSearchbar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The cast requires rootView to be a
      // ConstraintLayout, matching the type getRoot returns.
      return new ActivityCockpitBinding((ConstraintLayout) rootView, amount, cockpitBottombar,
          cockpitBottombarText, cockpitBottombarTextLeft, cockpitContent, cockpitControls,
          cockpitControlsDivider, cockpitCurrentProductProducedAmount, cockpitDate,
          cockpitDifference, cockpitDifferenceTitle, cockpitDisfunctions, cockpitDisfunctionsGrid,
          cockpitNavigation, cockpitNavigationBackdrop, cockpitNavigationDropdownArea,
          cockpitProductFinishedIcon, cockpitProductFinishedText, cockpitProductiveTime,
          cockpitStatusContainer, cockpitStatusDivider, cockpitTime, cockpitTimeAmountDivider,
          cockpitToolbar, cockpitToolbarLogo, cockpitToolbarTitle, companyLogo, dailyDropdown,
          disfunctionTimeSum, dropdownGuide1, dropdownGuide2, dropdownGuide3, guidelineControls2,
          loading, loadingMessage, logoutButton, memberDropdown, memberDropdownRecyclerview,
          partProduced, pause, pauseIndicator, pauseIndicatorText, progresbar, reject,
          workplaceDropdown, workplaceDropdownRecyclerview, workplaceDropdownSearchbar);
    }
    // Turns the numeric ID into its full resource name for the message, e.g.
    // at.lorlerex.lpa_noventa:id/amount. id always comes from R.id, so the name resolves.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID in lookup order is named. If several views are absent, adding one
    // to the layout reveals the next on the following run; for example, a layout lacking both
    // pause and reject first reports pause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
