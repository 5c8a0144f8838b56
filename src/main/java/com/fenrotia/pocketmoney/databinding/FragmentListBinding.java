package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Binding for fragment_list: the sticky-header month list, the filter dropdown and the no-data,
 * month-sum and balance labels, all under a ConstraintLayout root. Every one is required.
 */
public final class FragmentListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StickyListHeadersListView dataList;

  /**
   * Its items come from the layout, so the fragment only sets the listener.
   */
  @NonNull
  public final Spinner dropDown;

  @NonNull
  public final TextView listNoDataText;

  @NonNull
  public final TextView listSumMonth;

  @NonNull
  public final TextView listTotalAssetsText;

  private FragmentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull StickyListHeadersListView dataList, @NonNull Spinner dropDown,
      @NonNull TextView listNoDataText, @NonNull TextView listSumMonth,
      @NonNull TextView listTotalAssetsText) {
    this.rootView = rootView;
    this.dataList = dataList;
    this.dropDown = dropDown;
    this.listNoDataText = listNoDataText;
    this.listSumMonth = listSumMonth;
    this.listTotalAssetsText = listTotalAssetsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the fragment root itself. The parent only supplies layout params
    // unless attachToParent adds it.
    View root = inflater.inflate(R.layout.fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, and the first missing id ends the search. Later ids are not
   * checked, so one failure can hide another.
   */
  @NonNull
  public static FragmentListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.data_list;
      // Must be a StickyListHeadersListView; a plain ListView at this id fails with
      // ClassCastException.
      StickyListHeadersListView dataList = ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.drop_down;
      Spinner dropDown = ViewBindings.findChildViewById(rootView, id);
      if (dropDown == null) {
        break missingId;
      }

      // The id keeps its mixed case, so a failure message reads "list_noData_text" rather than
      // the field name.
      id = R.id.list_noData_text;
      TextView listNoDataText = ViewBindings.findChildViewById(rootView, id);
      if (listNoDataText == null) {
        break missingId;
      }

      id = R.id.list_sum_month;
      TextView listSumMonth = ViewBindings.findChildViewById(rootView, id);
      if (listSumMonth == null) {
        break missingId;
      }

      id = R.id.list_total_assets_text;
      TextView listTotalAssetsText = ViewBindings.findChildViewById(rootView, id);
      if (listTotalAssetsText == null) {
        break missingId;
      }

      return new FragmentListBinding((ConstraintLayout) rootView, dataList, dropDown,
          listNoDataText, listSumMonth, listTotalAssetsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
