/*
 * Binds the calendar_week_item layout, whose LinearLayout root holds one TextView with id
 * weekTextView. The inflate overloads inflate the layout and hand its root to bind, which makes
 * the single lookup and either builds the binding or throws.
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

import com.fenrotia.pocketmoney.R;

public final class CalendarWeekItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView weekTextView;

  private CalendarWeekItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView weekTextView) {
    this.rootView = rootView;
    this.weekTextView = weekTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarWeekItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarWeekItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the item's own LinearLayout, which bind casts;
    // attaching, if asked for, happens by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.calendar_week_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarWeekItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.weekTextView;
      // With only one required child, a failing lookup always reports weekTextView.
      TextView weekTextView = ViewBindings.findChildViewById(rootView, id);
      if (weekTextView == null) {
        break missingId;
      }

      return new CalendarWeekItemBinding((LinearLayout) rootView, weekTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
