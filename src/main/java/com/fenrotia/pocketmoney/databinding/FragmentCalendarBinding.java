/*
 * Binds the fragment_calendar layout: a ConstraintLayout root holding a StickyListHeadersListView,
 * two GridViews, two TextViews, a MaterialButton and a plain View. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up all seven children in a fixed order and
 * builds the binding only when each one is found. A built binding thus holds non-null references
 * to every child, and getRoot returns the root that bind received.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;
import com.google.android.material.button.MaterialButton;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class FragmentCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Comes from the StickyListHeadersListView library; if the view with id calendar_list is of
   * another type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final StickyListHeadersListView calendarList;

  @NonNull
  public final TextView calendarNoDataText;

  @NonNull
  public final TextView calendarPriceText;

  /**
   * Typed as plain View, so bind accepts whatever kind of view carries the calendarTopView id; no
   * type mismatch can fail at this lookup.
   */
  @NonNull
  public final View calendarTopView;

  @NonNull
  public final GridView gridCalendar;

  @NonNull
  public final GridView gridCalendarWeek;

  @NonNull
  public final MaterialButton upButton;

  private FragmentCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull StickyListHeadersListView calendarList, @NonNull TextView calendarNoDataText,
      @NonNull TextView calendarPriceText, @NonNull View calendarTopView,
      @NonNull GridView gridCalendar, @NonNull GridView gridCalendarWeek,
      @NonNull MaterialButton upButton) {
    this.rootView = rootView;
    this.calendarList = calendarList;
    this.calendarNoDataText = calendarNoDataText;
    this.calendarPriceText = calendarPriceText;
    this.calendarTopView = calendarTopView;
    this.gridCalendar = gridCalendar;
    this.gridCalendarWeek = gridCalendarWeek;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned root is the fragment's ConstraintLayout itself and not
    // parent, which matters because bind casts it; a non-null parent still gives the root
    // LayoutParams, and attaching happens below only when asked for.
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks calendar_list, calendar_noData_text, calendar_price_text, calendarTopView,
   * grid_calendar, grid_calendar_week and upButton in that order. If, for example,
   * grid_calendar_week is absent, the five views before it are found, the break leaves id at
   * R.id.grid_calendar_week, and the exception names that id.
   */
  @NonNull
  public static FragmentCalendarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.calendar_list;
      StickyListHeadersListView calendarList = ViewBindings.findChildViewById(rootView, id);
      if (calendarList == null) {
        break missingId;
      }

      id = R.id.calendar_noData_text;
      TextView calendarNoDataText = ViewBindings.findChildViewById(rootView, id);
      if (calendarNoDataText == null) {
        break missingId;
      }

      id = R.id.calendar_price_text;
      TextView calendarPriceText = ViewBindings.findChildViewById(rootView, id);
      if (calendarPriceText == null) {
        break missingId;
      }

      id = R.id.calendarTopView;
      View calendarTopView = ViewBindings.findChildViewById(rootView, id);
      if (calendarTopView == null) {
        break missingId;
      }

      id = R.id.grid_calendar;
      GridView gridCalendar = ViewBindings.findChildViewById(rootView, id);
      if (gridCalendar == null) {
        break missingId;
      }

      id = R.id.grid_calendar_week;
      GridView gridCalendarWeek = ViewBindings.findChildViewById(rootView, id);
      if (gridCalendarWeek == null) {
        break missingId;
      }

      id = R.id.upButton;
      MaterialButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root is cast only here, so a root that
      // is not a ConstraintLayout throws ClassCastException instead of the missing-view exception.
      return new FragmentCalendarBinding((ConstraintLayout) rootView, calendarList,
          calendarNoDataText, calendarPriceText, calendarTopView, gridCalendar, gridCalendarWeek,
          upButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
