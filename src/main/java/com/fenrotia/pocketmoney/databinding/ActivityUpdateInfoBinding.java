/*
 * Turns the inflated activity_update_info tree into typed references to its views. The inflate
 * overloads build the tree and hand it to bind, which checks cardView, closeButton, hopeTextView,
 * reviewButton and supportButton in that order and throws at the first one absent.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the five views of activity_update_info under a ScrollView root; bind fails unless every
 * one of them is present.
 */
public final class ActivityUpdateInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The whole card is the tap target, so only the card itself is exposed, not its label.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final TextView hopeTextView;

  @NonNull
  public final MaterialButton reviewButton;

  @NonNull
  public final MaterialButton supportButton;

  /**
   * Private, so the only instances are the ones bind builds after every lookup has succeeded.
   */
  private ActivityUpdateInfoBinding(@NonNull ScrollView rootView, @NonNull CardView cardView,
      @NonNull MaterialButton closeButton, @NonNull TextView hopeTextView,
      @NonNull MaterialButton reviewButton, @NonNull MaterialButton supportButton) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.closeButton = closeButton;
    this.hopeTextView = hopeTextView;
    this.reviewButton = reviewButton;
    this.supportButton = supportButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches by hand, so root is the ScrollView itself rather than the
    // parent; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_update_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches only the descendants of rootView, so a layout whose root
      // element itself carries this id is reported as missing it.
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // A view found at this id but of a class other than MaterialButton fails the cast with
      // ClassCastException, not the missing-view path.
      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.hopeTextView;
      TextView hopeTextView = ViewBindings.findChildViewById(rootView, id);
      if (hopeTextView == null) {
        break missingId;
      }

      id = R.id.reviewButton;
      MaterialButton reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      id = R.id.supportButton;
      MaterialButton supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      // Requires the top element of activity_update_info to be a ScrollView; any other root type
      // throws ClassCastException.
      return new ActivityUpdateInfoBinding((ScrollView) rootView, cardView, closeButton,
          hopeTextView, reviewButton, supportButton);
    }
    // id still holds the lookup that failed, so the message names that view, for example ending in
    // id/reviewButton when only reviewButton is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
