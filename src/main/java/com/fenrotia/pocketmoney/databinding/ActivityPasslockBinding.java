/*
 * Turns the inflated activity_passlock tree into typed references to its views. Either inflate
 * overload builds the tree and passes it to bind, which looks up each required id in a fixed order
 * and either returns a fully filled instance or throws; bind also accepts a tree inflated
 * elsewhere. The fields are final and set once in the private constructor, so an instance holds
 * nothing but these view references.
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
import com.google.android.material.button.MaterialButton;

/**
 * Holds the thirteen views of activity_passlock: the code field, the message line, ten digit keys
 * and the delete key, under a LinearLayout root. bind fails unless every one of them is present.
 */
public final class ActivityPasslockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkTextView;

  @NonNull
  public final MaterialButton deleteButton;

  /**
   * The digit keys must be MaterialButton: the activity appends the text only of views of that
   * type.
   */
  @NonNull
  public final MaterialButton eightButton;

  @NonNull
  public final MaterialButton fiveButton;

  @NonNull
  public final MaterialButton fourButton;

  @NonNull
  public final MaterialButton nineButton;

  @NonNull
  public final MaterialButton oneButton;

  /**
   * A TextView, not an EditText, so the activity can assign a plain String to its text.
   */
  @NonNull
  public final TextView passTextView;

  /**
   * The key for 2 keeps the name secondButton.
   */
  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton sevenButton;

  @NonNull
  public final MaterialButton sixButton;

  @NonNull
  public final MaterialButton threeButton;

  @NonNull
  public final MaterialButton zeroButton;

  private ActivityPasslockBinding(@NonNull LinearLayout rootView, @NonNull TextView checkTextView,
      @NonNull MaterialButton deleteButton, @NonNull MaterialButton eightButton,
      @NonNull MaterialButton fiveButton, @NonNull MaterialButton fourButton,
      @NonNull MaterialButton nineButton, @NonNull MaterialButton oneButton,
      @NonNull TextView passTextView, @NonNull MaterialButton secondButton,
      @NonNull MaterialButton sevenButton, @NonNull MaterialButton sixButton,
      @NonNull MaterialButton threeButton, @NonNull MaterialButton zeroButton) {
    this.rootView = rootView;
    this.checkTextView = checkTextView;
    this.deleteButton = deleteButton;
    this.eightButton = eightButton;
    this.fiveButton = fiveButton;
    this.fourButton = fourButton;
    this.nineButton = nineButton;
    this.oneButton = oneButton;
    this.passTextView = passTextView;
    this.secondButton = secondButton;
    this.sevenButton = sevenButton;
    this.sixButton = sixButton;
    this.threeButton = threeButton;
    this.zeroButton = zeroButton;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast to use the root
   * as one.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasslockBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build LayoutParams from, so the root
    // element's layout_ attributes are not applied until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasslockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand, so root is the layout's own LinearLayout;
    // inflating with attach set would return the parent, and bind would then cast the wrong view.
    View root = inflater.inflate(R.layout.activity_passlock, parent, false);
    // attachToParent true needs a non-null parent; with null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasslockBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the shared throw below, with id still
    // holding the id just tried; only the path where all thirteen views are found reaches the
    // return.
    missingId: {
      id = R.id.checkTextView;
      // findChildViewById searches the descendants of rootView, and the result is cast to the
      // declared type, so a view of another class at this id throws ClassCastException instead of
      // being reported missing.
      TextView checkTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkTextView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.eightButton;
      MaterialButton eightButton = ViewBindings.findChildViewById(rootView, id);
      if (eightButton == null) {
        break missingId;
      }

      id = R.id.fiveButton;
      MaterialButton fiveButton = ViewBindings.findChildViewById(rootView, id);
      if (fiveButton == null) {
        break missingId;
      }

      id = R.id.fourButton;
      MaterialButton fourButton = ViewBindings.findChildViewById(rootView, id);
      if (fourButton == null) {
        break missingId;
      }

      id = R.id.nineButton;
      MaterialButton nineButton = ViewBindings.findChildViewById(rootView, id);
      if (nineButton == null) {
        break missingId;
      }

      id = R.id.oneButton;
      MaterialButton oneButton = ViewBindings.findChildViewById(rootView, id);
      if (oneButton == null) {
        break missingId;
      }

      // The lookups follow the ids in alphabetical order, not screen order; a layout missing both
      // deleteButton and zeroButton is reported as missing deleteButton only.
      id = R.id.passTextView;
      TextView passTextView = ViewBindings.findChildViewById(rootView, id);
      if (passTextView == null) {
        break missingId;
      }

      id = R.id.secondButton;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.sevenButton;
      MaterialButton sevenButton = ViewBindings.findChildViewById(rootView, id);
      if (sevenButton == null) {
        break missingId;
      }

      id = R.id.sixButton;
      MaterialButton sixButton = ViewBindings.findChildViewById(rootView, id);
      if (sixButton == null) {
        break missingId;
      }

      id = R.id.threeButton;
      MaterialButton threeButton = ViewBindings.findChildViewById(rootView, id);
      if (threeButton == null) {
        break missingId;
      }

      id = R.id.zeroButton;
      MaterialButton zeroButton = ViewBindings.findChildViewById(rootView, id);
      if (zeroButton == null) {
        break missingId;
      }

      // Requires the top element of activity_passlock to be a LinearLayout; any other root type
      // throws ClassCastException.
      return new ActivityPasslockBinding((LinearLayout) rootView, checkTextView, deleteButton,
          eightButton, fiveButton, fourButton, nineButton, oneButton, passTextView, secondButton,
          sevenButton, sixButton, threeButton, zeroButton);
    }
    // getResourceName gives the full package:type/entry name, so the message ends in id/ followed
    // by the id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
