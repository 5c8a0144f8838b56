/*
 * Binds the chart_contents_item layout, a ConstraintLayout root with two TextViews, and exposes
 * them as chartCategoryText and chartMoneyText. Inflation goes through the inflate overloads into
 * bind, which looks both up by id and throws if either is absent. As a result, the private
 * constructor only ever receives non-null views.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;

public final class ChartContentsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field names are camel-case forms of the snake-case ids chart_category_text and
   * chart_money_text used in bind.
   */
  @NonNull
  public final TextView chartCategoryText;

  @NonNull
  public final TextView chartMoneyText;

  private ChartContentsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chartCategoryText, @NonNull TextView chartMoneyText) {
    this.rootView = rootView;
    this.chartCategoryText = chartCategoryText;
    this.chartMoneyText = chartMoneyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartContentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartContentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chart_contents_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up chart_category_text before chart_money_text; when both are missing only
   * chart_category_text is reported, because the first break ends the block with id still set to
   * it. A root that is not a ConstraintLayout fails at the cast in the return, after both lookups.
   */
  @NonNull
  public static ChartContentsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.chart_category_text;
      TextView chartCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (chartCategoryText == null) {
        break missingId;
      }

      id = R.id.chart_money_text;
      TextView chartMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (chartMoneyText == null) {
        break missingId;
      }

      return new ChartContentsItemBinding((ConstraintLayout) rootView, chartCategoryText,
          chartMoneyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
