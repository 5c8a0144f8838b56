/*
 * Binds the calendar_item layout, a LinearLayout root holding the date TextView and two
 * AutoshrinkTextView children for income and outgo, and exposes them as final fields. Either
 * inflate overload inflates the layout and passes its root to bind. bind finds all three children
 * by id before the private constructor runs, so every field of a built binding is non-null.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.AutoshrinkTextView;
import com.fenrotia.pocketmoney.R;

public final class CalendarItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final AutoshrinkTextView income;

  @NonNull
  public final AutoshrinkTextView outgo;

  private CalendarItemBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull AutoshrinkTextView income, @NonNull AutoshrinkTextView outgo) {
    this.rootView = rootView;
    this.date = date;
    this.income = income;
    this.outgo = outgo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the item's root; when attachToParent is
    // true it is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.calendar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks date, then income, then outgo; if income is the first absent one, id is R.id.income
   * when the block is left and the exception names it. A root that is not a LinearLayout fails
   * only at the cast in the return, after all three lookups.
   */
  @NonNull
  public static CalendarItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.income;
      AutoshrinkTextView income = ViewBindings.findChildViewById(rootView, id);
      if (income == null) {
        break missingId;
      }

      id = R.id.outgo;
      AutoshrinkTextView outgo = ViewBindings.findChildViewById(rootView, id);
      if (outgo == null) {
        break missingId;
      }

      return new CalendarItemBinding((LinearLayout) rootView, date, income, outgo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
