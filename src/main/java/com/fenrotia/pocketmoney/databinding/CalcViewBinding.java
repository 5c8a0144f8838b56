/*
 * Wraps the calc_view layout so callers reach its calculator buttons, the text field and its
 * TextInputLayout through typed final fields instead of repeated lookups. Callers either inflate
 * the layout through one of the inflate overloads, which end in bind, or hand an already inflated
 * root to bind directly. bind looks up every required child, and only once all are found does it
 * call the private constructor. A binding therefore never exists with a missing view: the first
 * absent id stops the lookups and becomes a NullPointerException, and getRoot hands back the root
 * that bind received.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class CalcViewBinding implements ViewBinding {
  /**
   * The inflated layout's own root, which bind casts to ConstraintLayout; in this class that cast
   * first runs only after twelve lookups have succeeded, so an earlier missing view is reported
   * before a wrong root type is.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton acButton;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton calcCloseButton;

  /**
   * Found by id like the buttons; if the view carrying this id is not a TextInputEditText, the
   * assignment in bind fails with a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final TextInputEditText calcText;

  @NonNull
  public final TextInputLayout calcTextInputLayout;

  @NonNull
  public final MaterialButton clearButton;

  @NonNull
  public final MaterialButton divideButton;

  @NonNull
  public final MaterialButton eightButton;

  @NonNull
  public final MaterialButton equalButton;

  @NonNull
  public final MaterialButton fiveButton;

  @NonNull
  public final MaterialButton fourButton;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final MaterialButton multiplyButton;

  @NonNull
  public final MaterialButton nineButton;

  @NonNull
  public final MaterialButton oneButton;

  @NonNull
  public final MaterialButton sevenButton;

  @NonNull
  public final MaterialButton sixButton;

  @NonNull
  public final MaterialButton subtractButton;

  @NonNull
  public final MaterialButton threeButton;

  @NonNull
  public final MaterialButton twoButton;

  @NonNull
  public final MaterialButton wZeroButton;

  @NonNull
  public final MaterialButton zeroButton;

  /**
   * Private so that only bind, after every lookup has succeeded, can build an instance; it just
   * stores the references it is given.
   */
  private CalcViewBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton acButton,
      @NonNull MaterialButton addButton, @NonNull MaterialButton backButton,
      @NonNull MaterialButton calcCloseButton, @NonNull TextInputEditText calcText,
      @NonNull TextInputLayout calcTextInputLayout, @NonNull MaterialButton clearButton,
      @NonNull MaterialButton divideButton, @NonNull MaterialButton eightButton,
      @NonNull MaterialButton equalButton, @NonNull MaterialButton fiveButton,
      @NonNull MaterialButton fourButton, @NonNull ConstraintLayout mainLayout,
      @NonNull MaterialButton multiplyButton, @NonNull MaterialButton nineButton,
      @NonNull MaterialButton oneButton, @NonNull MaterialButton sevenButton,
      @NonNull MaterialButton sixButton, @NonNull MaterialButton subtractButton,
      @NonNull MaterialButton threeButton, @NonNull MaterialButton twoButton,
      @NonNull MaterialButton wZeroButton, @NonNull MaterialButton zeroButton) {
    this.rootView = rootView;
    this.acButton = acButton;
    this.addButton = addButton;
    this.backButton = backButton;
    this.calcCloseButton = calcCloseButton;
    this.calcText = calcText;
    this.calcTextInputLayout = calcTextInputLayout;
    this.clearButton = clearButton;
    this.divideButton = divideButton;
    this.eightButton = eightButton;
    this.equalButton = equalButton;
    this.fiveButton = fiveButton;
    this.fourButton = fourButton;
    this.mainLayout = mainLayout;
    this.multiplyButton = multiplyButton;
    this.nineButton = nineButton;
    this.oneButton = oneButton;
    this.sevenButton = sevenButton;
    this.sixButton = sixButton;
    this.subtractButton = subtractButton;
    this.threeButton = threeButton;
    this.twoButton = twoButton;
    this.wZeroButton = wZeroButton;
    this.zeroButton = zeroButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout attributes from the XML are not turned into
   * LayoutParams, and nothing is attached; the caller adds the returned root to a container
   * itself.
   */
  @NonNull
  public static CalcViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since it is dereferenced to add the
   * root.
   */
  @NonNull
  public static CalcViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent; bind needs that root, and attaching is done by hand below. A non-null parent still
    // supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.calc_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order, alphabetical by field name, and stops at the first that
   * is absent. For example, if acButton and addButton are found but backButton is not, the break
   * runs with id equal to R.id.backButton, so the exception names backButton even if later views
   * are also missing.
   */
  @NonNull
  public static CalcViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.acButton;
      MaterialButton acButton = ViewBindings.findChildViewById(rootView, id);
      if (acButton == null) {
        break missingId;
      }

      id = R.id.addButton;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.calcCloseButton;
      MaterialButton calcCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (calcCloseButton == null) {
        break missingId;
      }

      id = R.id.calcText;
      TextInputEditText calcText = ViewBindings.findChildViewById(rootView, id);
      if (calcText == null) {
        break missingId;
      }

      id = R.id.calcTextInputLayout;
      TextInputLayout calcTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (calcTextInputLayout == null) {
        break missingId;
      }

      id = R.id.clearButton;
      MaterialButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.divideButton;
      MaterialButton divideButton = ViewBindings.findChildViewById(rootView, id);
      if (divideButton == null) {
        break missingId;
      }

      id = R.id.eightButton;
      MaterialButton eightButton = ViewBindings.findChildViewById(rootView, id);
      if (eightButton == null) {
        break missingId;
      }

      id = R.id.equalButton;
      MaterialButton equalButton = ViewBindings.findChildViewById(rootView, id);
      if (equalButton == null) {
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

      // Cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here, but only after the twelve lookups above have all succeeded.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.multiplyButton;
      MaterialButton multiplyButton = ViewBindings.findChildViewById(rootView, id);
      if (multiplyButton == null) {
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

      id = R.id.subtractButton;
      MaterialButton subtractButton = ViewBindings.findChildViewById(rootView, id);
      if (subtractButton == null) {
        break missingId;
      }

      id = R.id.threeButton;
      MaterialButton threeButton = ViewBindings.findChildViewById(rootView, id);
      if (threeButton == null) {
        break missingId;
      }

      id = R.id.twoButton;
      MaterialButton twoButton = ViewBindings.findChildViewById(rootView, id);
      if (twoButton == null) {
        break missingId;
      }

      id = R.id.wZeroButton;
      MaterialButton wZeroButton = ViewBindings.findChildViewById(rootView, id);
      if (wZeroButton == null) {
        break missingId;
      }

      id = R.id.zeroButton;
      MaterialButton zeroButton = ViewBindings.findChildViewById(rootView, id);
      if (zeroButton == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast again here, and mainLayout
      // passes that same object.
      return new CalcViewBinding((ConstraintLayout) rootView, acButton, addButton, backButton,
          calcCloseButton, calcText, calcTextInputLayout, clearButton, divideButton, eightButton,
          equalButton, fiveButton, fourButton, mainLayout, multiplyButton, nineButton, oneButton,
          sevenButton, sixButton, subtractButton, threeButton, twoButton, wZeroButton, zeroButton);
    }
    // getResourceName gives the full form of the id. For example, a missing acButton yields
    // "com.fenrotia.pocketmoney:id/acButton".
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: a missing child always ends in this exception, with the resource
    // name appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
