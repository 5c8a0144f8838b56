/*
 * Binds the main screen layout to twelve public view fields whose root is a DrawerLayout. Eleven
 * of the fields come from id lookups in bind, while drawerLayout is the root itself cast to
 * DrawerLayout, so that field and getRoot return the same object. inflate builds
 * R.layout.activity_main and hands the root to bind, which either constructs an instance with no
 * null field or throws with the name of the first missing id. Several field names are camelCase
 * forms of snake_case ids; for example, ad_view_container becomes adViewContainer.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.AutoshrinkTextView;
import com.fenrotia.pocketmoney.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private handle to the root; the same object is also exposed publicly as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final RelativeLayout changeMonthBar;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final AutoshrinkTextView currentMonthText;

  /**
   * The root view itself, not a child found by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final MaterialButton monthNextButton;

  @NonNull
  public final MaterialButton monthPreviousButton;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds the AppBarLayout found under the id named view.
   */
  @NonNull
  public final AppBarLayout view;

  /**
   * Private, so instances come only from bind, which passes the root twice: once as rootView and
   * once as drawerLayout.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout adViewContainer,
      @NonNull MaterialButton addButton, @NonNull RelativeLayout changeMonthBar,
      @NonNull FrameLayout contentFrame, @NonNull AutoshrinkTextView currentMonthText,
      @NonNull DrawerLayout drawerLayout, @NonNull FloatingActionButton fab,
      @NonNull MaterialButton monthNextButton, @NonNull MaterialButton monthPreviousButton,
      @NonNull NavigationView navView, @NonNull Toolbar toolbar, @NonNull AppBarLayout view) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.addButton = addButton;
    this.changeMonthBar = changeMonthBar;
    this.contentFrame = contentFrame;
    this.currentMonthText = currentMonthText;
    this.drawerLayout = drawerLayout;
    this.fab = fab;
    this.monthNextButton = monthNextButton;
    this.monthPreviousButton = monthPreviousButton;
    this.navView = navView;
    this.toolbar = toolbar;
    this.view = view;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the DrawerLayout root itself; when attaching, the
    // root is added to parent in the next step.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id.
    int id;
    // For example, if add_button is missing, id still holds R.id.add_button when the block exits,
    // and the message names that resource.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.add_button;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.changeMonthBar;
      RelativeLayout changeMonthBar = ViewBindings.findChildViewById(rootView, id);
      if (changeMonthBar == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.current_month_text;
      AutoshrinkTextView currentMonthText = ViewBindings.findChildViewById(rootView, id);
      if (currentMonthText == null) {
        break missingId;
      }

      // No lookup happens here and id is not updated. If the root is not a DrawerLayout, the cast
      // throws ClassCastException, and only after the first five lookups have succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.month_next_button;
      MaterialButton monthNextButton = ViewBindings.findChildViewById(rootView, id);
      if (monthNextButton == null) {
        break missingId;
      }

      id = R.id.month_previous_button;
      MaterialButton monthPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (monthPreviousButton == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view;
      AppBarLayout view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root is cast again here for the
      // rootView argument.
      return new ActivityMainBinding((DrawerLayout) rootView, adViewContainer, addButton,
          changeMonthBar, contentFrame, currentMonthText, drawerLayout, fab, monthNextButton,
          monthPreviousButton, navView, toolbar, view);
    }
    // Converts the id that failed into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws so that no instance with a missing field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
