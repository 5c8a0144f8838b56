/*
 * Turns the inflated fragment_chart tree into typed references to its views, including widgets
 * from the charting, bootstrap and material libraries. Both inflate overloads end in bind, which
 * looks up each of the thirteen ids in order and either returns a full instance or throws
 * NullPointerException naming the first one absent. Field names are camel-case forms of the ids,
 * so bar_chart becomes barChart while chartTopView keeps its name.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapButtonGroup;
import com.fenrotia.pocketmoney.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for fragment_chart: the tab row, the period dropdown, the spending/income button group,
 * three charts (two pies and one bar chart) sharing one area, the category list and the labels,
 * all under a ConstraintLayout root. Every one is required.
 */
public final class FragmentChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final Spinner chartDropDown;

  @NonNull
  public final BootstrapButtonGroup chartGroupButton;

  /**
   * Its selected state, not a checked flag, tells the fragment that income (kind 1) is shown.
   */
  @NonNull
  public final BootstrapButton chartIncomeButton;

  @NonNull
  public final TextView chartNoDataText;

  @NonNull
  public final BootstrapButton chartOutgoButton;

  @NonNull
  public final TextView chartSumMonth;

  /**
   * Typed only as View, so any view class at chartTopView satisfies bind; callers get no
   * widget-specific methods without a cast.
   */
  @NonNull
  public final View chartTopView;

  @NonNull
  public final PieChart contentPieChart;

  @NonNull
  public final RecyclerView contentsChartRecyclerView;

  @NonNull
  public final TextView outgoMoneyText;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentChartBinding(@NonNull ConstraintLayout rootView, @NonNull BarChart barChart,
      @NonNull Spinner chartDropDown, @NonNull BootstrapButtonGroup chartGroupButton,
      @NonNull BootstrapButton chartIncomeButton, @NonNull TextView chartNoDataText,
      @NonNull BootstrapButton chartOutgoButton, @NonNull TextView chartSumMonth,
      @NonNull View chartTopView, @NonNull PieChart contentPieChart,
      @NonNull RecyclerView contentsChartRecyclerView, @NonNull TextView outgoMoneyText,
      @NonNull PieChart pieChart, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.chartDropDown = chartDropDown;
    this.chartGroupButton = chartGroupButton;
    this.chartIncomeButton = chartIncomeButton;
    this.chartNoDataText = chartNoDataText;
    this.chartOutgoButton = chartOutgoButton;
    this.chartSumMonth = chartSumMonth;
    this.chartTopView = chartTopView;
    this.contentPieChart = contentPieChart;
    this.contentsChartRecyclerView = contentsChartRecyclerView;
    this.outgoMoneyText = outgoMoneyText;
    this.pieChart = pieChart;
    this.tabLayout = tabLayout;
  }

  /**
   * Narrows the ViewBinding return type so the root can be used as a ConstraintLayout without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view itself, so root stays the ConstraintLayout that
    // bind casts; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // findChildViewById searches only the descendants of rootView, and the result is cast to
      // BarChart, so a different chart class at this id throws ClassCastException rather than
      // taking the missing-view path.
      id = R.id.bar_chart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.chart_drop_down;
      Spinner chartDropDown = ViewBindings.findChildViewById(rootView, id);
      if (chartDropDown == null) {
        break missingId;
      }

      // The group is checked before the buttons inside it; the order of checks decides which id a
      // failure names when several views are missing.
      id = R.id.chart_group_button;
      BootstrapButtonGroup chartGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (chartGroupButton == null) {
        break missingId;
      }

      // The two buttons sit inside the group, and findChildViewById searches the whole tree, so
      // they are found through the root as well.
      id = R.id.chart_income_button;
      BootstrapButton chartIncomeButton = ViewBindings.findChildViewById(rootView, id);
      if (chartIncomeButton == null) {
        break missingId;
      }

      // The id keeps its mixed case, so a failure message reads "chart_noData_text" rather than
      // the field name.
      id = R.id.chart_noData_text;
      TextView chartNoDataText = ViewBindings.findChildViewById(rootView, id);
      if (chartNoDataText == null) {
        break missingId;
      }

      id = R.id.chart_outgo_button;
      BootstrapButton chartOutgoButton = ViewBindings.findChildViewById(rootView, id);
      if (chartOutgoButton == null) {
        break missingId;
      }

      id = R.id.chart_sum_month;
      TextView chartSumMonth = ViewBindings.findChildViewById(rootView, id);
      if (chartSumMonth == null) {
        break missingId;
      }

      // The one id in camel case; if it and a later view such as pie_chart are both missing, the
      // message names chartTopView because it is checked first.
      id = R.id.chartTopView;
      View chartTopView = ViewBindings.findChildViewById(rootView, id);
      if (chartTopView == null) {
        break missingId;
      }

      // Both pies are PieChart; a chart of another kind at either id fails with
      // ClassCastException.
      id = R.id.content_pie_chart;
      PieChart contentPieChart = ViewBindings.findChildViewById(rootView, id);
      if (contentPieChart == null) {
        break missingId;
      }

      // The RecyclerView must already be a descendant here; bind only finds it, and its adapter
      // and layout manager are left to the caller.
      id = R.id.contents_chart_recycler_view;
      RecyclerView contentsChartRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentsChartRecyclerView == null) {
        break missingId;
      }

      id = R.id.outgo_money_text;
      TextView outgoMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (outgoMoneyText == null) {
        break missingId;
      }

      id = R.id.pie_chart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      // TabLayout is the last check, so a failure naming tab_layout means all twelve earlier views
      // were found.
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after every child is found, so a wrong root
      // type surfaces as ClassCastException, never as the missing-id message.
      return new FragmentChartBinding((ConstraintLayout) rootView, barChart, chartDropDown,
          chartGroupButton, chartIncomeButton, chartNoDataText, chartOutgoButton, chartSumMonth,
          chartTopView, contentPieChart, contentsChartRecyclerView, outgoMoneyText, pieChart,
          tabLayout);
    }
    // id holds the lookup that failed, and getResourceName expands it to package:type/entry, so a
    // missing pie chart gives a message ending in id/pie_chart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
