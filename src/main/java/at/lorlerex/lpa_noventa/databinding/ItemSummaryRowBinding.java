/*
 * Binds the item_summary_row layout, a TableRow holding nine TextViews for one product's summary
 * figures: counts (produced, rejected, estimated, difference) and times (production, productive,
 * pause, workplace disfunction). Both inflate paths end in bind, which looks each view up by id
 * and throws a NullPointerException naming the first id it cannot find. A returned binding
 * therefore has every field set.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;

public final class ItemSummaryRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView summaryDifference;

  @NonNull
  public final TextView summaryEstimatedCount;

  @NonNull
  public final TextView summaryPauseTime;

  @NonNull
  public final TextView summaryProducedCount;

  @NonNull
  public final TextView summaryProduct;

  @NonNull
  public final TextView summaryProductionTime;

  @NonNull
  public final TextView summaryProductiveTime;

  @NonNull
  public final TextView summaryRejectedCount;

  @NonNull
  public final TextView summaryWorkplaceDisfunctionTime;

  /**
   * Private, so instances only come from bind, and only after every lookup has succeeded.
   */
  private ItemSummaryRowBinding(@NonNull TableRow rootView, @NonNull TextView summaryDifference,
      @NonNull TextView summaryEstimatedCount, @NonNull TextView summaryPauseTime,
      @NonNull TextView summaryProducedCount, @NonNull TextView summaryProduct,
      @NonNull TextView summaryProductionTime, @NonNull TextView summaryProductiveTime,
      @NonNull TextView summaryRejectedCount,
      @NonNull TextView summaryWorkplaceDisfunctionTime) {
    this.rootView = rootView;
    this.summaryDifference = summaryDifference;
    this.summaryEstimatedCount = summaryEstimatedCount;
    this.summaryPauseTime = summaryPauseTime;
    this.summaryProducedCount = summaryProducedCount;
    this.summaryProduct = summaryProduct;
    this.summaryProductionTime = summaryProductionTime;
    this.summaryProductiveTime = summaryProductiveTime;
    this.summaryRejectedCount = summaryRejectedCount;
    this.summaryWorkplaceDisfunctionTime = summaryWorkplaceDisfunctionTime;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    // The row itself, the same view the other fields were looked up in.
    return rootView;
  }

  @NonNull
  public static ItemSummaryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false): the row is neither attached nor given layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and the row is added by
    // hand afterwards when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_summary_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nine ids are checked. For example, if summary_pause_time is absent while the first two are
   * present, the block exits at the third check with id holding R.id.summary_pause_time, and the
   * remaining six lookups never run.
   */
  @NonNull
  public static ItemSummaryRowBinding bind(@NonNull View rootView) {
    // Resolve each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.summary_difference;
      // findViewById searches the row and all its descendants, so a TextView nested inside another
      // container is still found.
      TextView summaryDifference = rootView.findViewById(id);
      if (summaryDifference == null) {
        break missingId;
      }

      id = R.id.summary_estimated_count;
      TextView summaryEstimatedCount = rootView.findViewById(id);
      if (summaryEstimatedCount == null) {
        break missingId;
      }

      id = R.id.summary_pause_time;
      TextView summaryPauseTime = rootView.findViewById(id);
      if (summaryPauseTime == null) {
        break missingId;
      }

      id = R.id.summary_produced_count;
      TextView summaryProducedCount = rootView.findViewById(id);
      if (summaryProducedCount == null) {
        break missingId;
      }

      id = R.id.summary_product;
      TextView summaryProduct = rootView.findViewById(id);
      if (summaryProduct == null) {
        break missingId;
      }

      id = R.id.summary_production_time;
      TextView summaryProductionTime = rootView.findViewById(id);
      if (summaryProductionTime == null) {
        break missingId;
      }

      id = R.id.summary_productive_time;
      TextView summaryProductiveTime = rootView.findViewById(id);
      if (summaryProductiveTime == null) {
        break missingId;
      }

      id = R.id.summary_rejected_count;
      TextView summaryRejectedCount = rootView.findViewById(id);
      if (summaryRejectedCount == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the constructor below means all nine views exist.
      id = R.id.summary_workplace_disfunction_time;
      TextView summaryWorkplaceDisfunctionTime = rootView.findViewById(id);
      if (summaryWorkplaceDisfunctionTime == null) {
        break missingId;
      }

      // The cast assumes the layout root is a TableRow; any other root type throws
      // ClassCastException here, after all nine lookups have passed.
      return new ItemSummaryRowBinding((TableRow) rootView, summaryDifference,
          summaryEstimatedCount, summaryPauseTime, summaryProducedCount, summaryProduct,
          summaryProductionTime, summaryProductiveTime, summaryRejectedCount,
          summaryWorkplaceDisfunctionTime);
    }
    // id still holds the lookup that failed, so the message names that view in full, e.g.
    // "at.lorlerex.lpa_noventa:id/summary_product". Views are checked in the order above, so only
    // the first missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
