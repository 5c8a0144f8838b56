/*
 * Binds the contents_item layout, a ConstraintLayout root with one TextView, contentsTextView.
 * Both inflate overloads inflate the layout and end in bind, which finds that single child or
 * throws a NullPointerException naming its id.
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

public final class ContentsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentsTextView;

  private ContentsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentsTextView) {
    this.rootView = rootView;
    this.contentsTextView = contentsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout attributes get no LayoutParams from inflation, so
    // a later addView falls back to the container's default LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contents_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.contentsTextView;
      TextView contentsTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentsTextView == null) {
        break missingId;
      }

      // The root is cast only here, after the lookup has succeeded, so a root of another type
      // yields ClassCastException rather than the missing-view exception.
      return new ContentsItemBinding((ConstraintLayout) rootView, contentsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
