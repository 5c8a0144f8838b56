/*
 * Turns the inflated activity_web tree into typed references to the page, its spinner and its
 * three navigation buttons. Inflation goes through bind, which looks up the five ids in
 * alphabetical order and throws NullPointerException naming the first one absent, so a returned
 * instance holds all five.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;

/**
 * Holds the five views of activity_web: the page, its loading spinner and the back, forward and
 * reload buttons. bind fails unless every one of them is present.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ImageButton rather than a text button, because the activity tints it with setColorFilter
   * while there is no forward history.
   */
  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final WebView webView;

  /**
   * Private; bind is the only caller, and it passes the root cast to ConstraintLayout with each
   * child it has found.
   */
  private ActivityWebBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton nextButton,
      @NonNull ImageButton previousButton, @NonNull ProgressBar progressBar,
      @NonNull ImageButton refreshButton, @NonNull WebView webView) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.progressBar = progressBar;
    this.refreshButton = refreshButton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach off so that root is the ConstraintLayout; adding it to parent
    // afterwards gives the same tree without changing what bind receives.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The three buttons are all ImageButton, so swapping two of their ids in the layout still
      // binds and is not detected here.
      id = R.id.nextButton;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.webView;
      // A WebView subclass at this id binds, since the cast accepts subclasses; a view that is not
      // a WebView throws ClassCastException.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Requires the top element of activity_web to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ActivityWebBinding((ConstraintLayout) rootView, nextButton, previousButton,
          progressBar, refreshButton, webView);
    }
    // Reached only through a break, with id naming the view that was not found; getResourceName
    // turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
