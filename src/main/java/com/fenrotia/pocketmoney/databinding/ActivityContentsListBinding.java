/*
 * Gives a list screen typed access to its RecyclerView and TabLayout. inflate builds the layout
 * and passes its root to bind. bind finds both children by ID, first the RecyclerView and then the
 * TabLayout, and builds the binding only when both exist. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityContentsListBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind requires the layout root to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contentsRecyclerView;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityContentsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contentsRecyclerView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.contentsRecyclerView = contentsRecyclerView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_contents_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentsListBinding bind(@NonNull View rootView) {
    int id;
    // If contentsRecyclerView is missing, the break leaves id at its ID and the TabLayout is never
    // searched, so the message names the recycler view even if both are absent.
    missingId: {
      id = R.id.contentsRecyclerView;
      RecyclerView contentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root is cast, not found by ID, so a root of another class throws ClassCastException.
      return new ActivityContentsListBinding((ConstraintLayout) rootView, contentsRecyclerView,
          tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
