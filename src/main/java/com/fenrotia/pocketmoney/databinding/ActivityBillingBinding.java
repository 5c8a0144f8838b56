/*
 * Gives the billing screen typed access to its text views, buttons, image, scroll view and two
 * linear layouts. The inflate overloads create the layout tree and hand its root to bind. bind
 * looks up each of the fourteen required children by ID in a fixed order. It calls the private
 * constructor only when all fourteen are found and otherwise throws, naming the first one missing.
 * A binding is therefore never partly filled, and callers can use any public field without a null
 * check.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityBillingBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind requires the inflated layout's root to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView adTextView;

  @NonNull
  public final MaterialButton buyButton;

  @NonNull
  public final MaterialButton explainButton;

  @NonNull
  public final TextView explainTextView1;

  @NonNull
  public final TextView explainTextView2;

  @NonNull
  public final TextView explainTextView3;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final MaterialButton restoreButton;

  @NonNull
  public final TextView restoreTextView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout topLinearLayout;

  @NonNull
  public final TextView trialTextView;

  /**
   * Called only from bind, after every lookup has succeeded, so each parameter is non-null when it
   * is stored.
   */
  private ActivityBillingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView adTextView, @NonNull MaterialButton buyButton,
      @NonNull MaterialButton explainButton, @NonNull TextView explainTextView1,
      @NonNull TextView explainTextView2, @NonNull TextView explainTextView3,
      @NonNull ImageView imageView, @NonNull LinearLayout linearLayout,
      @NonNull TextView priceTextView, @NonNull MaterialButton restoreButton,
      @NonNull TextView restoreTextView, @NonNull ScrollView scrollView,
      @NonNull LinearLayout topLinearLayout, @NonNull TextView trialTextView) {
    this.rootView = rootView;
    this.adTextView = adTextView;
    this.buyButton = buyButton;
    this.explainButton = explainButton;
    this.explainTextView1 = explainTextView1;
    this.explainTextView2 = explainTextView2;
    this.explainTextView3 = explainTextView3;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.priceTextView = priceTextView;
    this.restoreButton = restoreButton;
    this.restoreTextView = restoreTextView;
    this.scrollView = scrollView;
    this.topLinearLayout = topLinearLayout;
    this.trialTextView = trialTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without a parent; the caller must add getRoot() to a
    // container or set it as content itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind can run on the bare root; if attachToParent is true with a null
    // parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_billing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillingBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order from adTextView to trialTextView, and the first one that
    // returns null ends the block. Only that ID is reported, even when later views are missing
    // too. For example, if both priceTextView and scrollView are absent, the message names
    // priceTextView.
    missingId: {
      id = R.id.adTextView;
      // findChildViewById searches the root's descendants and casts the match to the declared
      // type, so a view with this ID but a different class would fail with ClassCastException
      // instead of being reported as missing.
      TextView adTextView = ViewBindings.findChildViewById(rootView, id);
      if (adTextView == null) {
        break missingId;
      }

      id = R.id.buyButton;
      MaterialButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.explainButton;
      MaterialButton explainButton = ViewBindings.findChildViewById(rootView, id);
      if (explainButton == null) {
        break missingId;
      }

      id = R.id.explainTextView1;
      TextView explainTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (explainTextView1 == null) {
        break missingId;
      }

      id = R.id.explainTextView2;
      TextView explainTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (explainTextView2 == null) {
        break missingId;
      }

      id = R.id.explainTextView3;
      TextView explainTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (explainTextView3 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      MaterialButton restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.restoreTextView;
      TextView restoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (restoreTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.topLinearLayout;
      LinearLayout topLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLinearLayout == null) {
        break missingId;
      }

      id = R.id.trialTextView;
      TextView trialTextView = ViewBindings.findChildViewById(rootView, id);
      if (trialTextView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of any class other than ConstraintLayout throws
      // ClassCastException here.
      return new ActivityBillingBinding((ConstraintLayout) rootView, adTextView, buyButton,
          explainButton, explainTextView1, explainTextView2, explainTextView3, imageView,
          linearLayout, priceTextView, restoreButton, restoreTextView, scrollView,
          topLinearLayout, trialTextView);
    }
    // Reached only by a break, so id always holds an ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
