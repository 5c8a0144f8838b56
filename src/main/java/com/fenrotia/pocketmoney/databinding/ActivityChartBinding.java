/*
 * Gives the chart screen typed access to its two toolbars, app bar, month-change bar and buttons,
 * its text views and a PieChart. inflate builds the layout and passes the root to bind. bind
 * resolves the thirteen required children by ID in a fixed order and builds the binding only when
 * all are present; otherwise it throws a NullPointerException that names the first missing ID.
 * Every public field is final and non-null once a binding exists.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.AutoshrinkTextView;
import com.fenrotia.pocketmoney.R;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

public final class ActivityChartBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the layout root to ConstraintLayout, so the layout's root must
   * have that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton aa;

  @NonNull
  public final MaterialButton cc;

  @NonNull
  public final RelativeLayout changeMonthBar;

  @NonNull
  public final TextView chartSumValue;

  /**
   * Declared as the app's own AutoshrinkTextView, so the view with this ID in the layout must be
   * that class or the cast in bind fails.
   */
  @NonNull
  public final AutoshrinkTextView currentMonthText;

  /**
   * Bound from the layout ID my_toolbar; the view looked up under the toolbar ID goes into the
   * separate toolbar field.
   */
  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextView noDataText;

  @NonNull
  public final TextView outgoMoneyText;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final MaterialButton previousButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout topView;

  private ActivityChartBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton aa,
      @NonNull MaterialButton cc, @NonNull RelativeLayout changeMonthBar,
      @NonNull TextView chartSumValue, @NonNull AutoshrinkTextView currentMonthText,
      @NonNull Toolbar myToolbar, @NonNull MaterialButton nextButton,
      @NonNull TextView noDataText, @NonNull TextView outgoMoneyText, @NonNull PieChart pieChart,
      @NonNull MaterialButton previousButton, @NonNull Toolbar toolbar,
      @NonNull AppBarLayout topView) {
    this.rootView = rootView;
    this.aa = aa;
    this.cc = cc;
    this.changeMonthBar = changeMonthBar;
    this.chartSumValue = chartSumValue;
    this.currentMonthText = currentMonthText;
    this.myToolbar = myToolbar;
    this.nextButton = nextButton;
    this.noDataText = noDataText;
    this.outgoMoneyText = outgoMoneyText;
    this.pieChart = pieChart;
    this.previousButton = previousButton;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, so the caller must place getRoot() into the view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind runs on the bare root; parent may be null only when
    // attachToParent is false, since addView is then skipped.
    View root = inflater.inflate(R.layout.activity_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChartBinding bind(@NonNull View rootView) {
    int id;
    // The thirteen lookups run in field order, and the first null result breaks out with id still
    // set to that ID. For example, if nextButton is absent, id is R.id.nextButton, and views after
    // it such as noDataText are never searched.
    missingId: {
      id = R.id.aa;
      MaterialButton aa = ViewBindings.findChildViewById(rootView, id);
      if (aa == null) {
        break missingId;
      }

      id = R.id.cc;
      MaterialButton cc = ViewBindings.findChildViewById(rootView, id);
      if (cc == null) {
        break missingId;
      }

      id = R.id.changeMonthBar;
      RelativeLayout changeMonthBar = ViewBindings.findChildViewById(rootView, id);
      if (changeMonthBar == null) {
        break missingId;
      }

      id = R.id.chartSumValue;
      TextView chartSumValue = ViewBindings.findChildViewById(rootView, id);
      if (chartSumValue == null) {
        break missingId;
      }

      id = R.id.currentMonthText;
      AutoshrinkTextView currentMonthText = ViewBindings.findChildViewById(rootView, id);
      if (currentMonthText == null) {
        break missingId;
      }

      // The resource ID here is my_toolbar even though the field is myToolbar, so an error message
      // for this view shows the underscored name.
      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.noDataText;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.outgoMoneyText;
      TextView outgoMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (outgoMoneyText == null) {
        break missingId;
      }

      id = R.id.pieChart;
      // The view found under pieChart is cast to PieChart, so a different view class under this ID
      // throws ClassCastException instead of producing the missing-view error.
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.previousButton;
      MaterialButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topView;
      AppBarLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // Runs only when all thirteen lookups succeeded; the root is cast, not looked up.
      return new ActivityChartBinding((ConstraintLayout) rootView, aa, cc, changeMonthBar,
          chartSumValue, currentMonthText, myToolbar, nextButton, noDataText, outgoMoneyText,
          pieChart, previousButton, toolbar, topView);
    }
    // Reached only by a break, so id is the first ID that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
