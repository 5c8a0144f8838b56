/*
 * Binds the input screen layout, R.layout.activity_input, to seventeen typed public view fields
 * plus a private root. inflate builds the view tree and forwards its root to bind. bind looks each
 * child up by id and stops at the first one that is absent, raising an error that names it;
 * otherwise it passes all of them to the private constructor. A returned instance therefore has no
 * null field, and because every field is final it does not change after construction.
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
import com.fenrotia.pocketmoney.view.CalcView;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapButtonGroup;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityInputBinding implements ViewBinding {
  /**
   * The root of the input layout, reachable only through getRoot; bind requires it to be a
   * ConstraintLayout, since it casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field refers to the view found under the matching id at bind time; the fields are
   * final, so replacing a view in the hierarchy later does not update them.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final MaterialButton calcButton;

  @NonNull
  public final CalcView calcView;

  @NonNull
  public final MaterialButton calendarButton;

  @NonNull
  public final TextInputEditText categoryText;

  @NonNull
  public final TextInputLayout categoryTextInputLayout;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final MaterialButton contentsButton;

  /**
   * Stored next to saveButton as a separate MaterialButton; the binding only holds both references
   * and gives neither any behaviour.
   */
  @NonNull
  public final MaterialButton continueSaveButton;

  @NonNull
  public final TextInputEditText dateText;

  @NonNull
  public final TextInputLayout dateTextInputLayout;

  @NonNull
  public final BootstrapButtonGroup groupButton;

  @NonNull
  public final BootstrapButton incomeButton;

  @NonNull
  public final TextInputEditText moneyText;

  @NonNull
  public final TextInputLayout moneyTextInputLayout;

  @NonNull
  public final BootstrapButton outgoButton;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Only bind calls this constructor, after confirming that each of the seventeen children exists.
   */
  private ActivityInputBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull MaterialButton calcButton, @NonNull CalcView calcView,
      @NonNull MaterialButton calendarButton, @NonNull TextInputEditText categoryText,
      @NonNull TextInputLayout categoryTextInputLayout, @NonNull MaterialButton closeButton,
      @NonNull MaterialButton contentsButton, @NonNull MaterialButton continueSaveButton,
      @NonNull TextInputEditText dateText, @NonNull TextInputLayout dateTextInputLayout,
      @NonNull BootstrapButtonGroup groupButton, @NonNull BootstrapButton incomeButton,
      @NonNull TextInputEditText moneyText, @NonNull TextInputLayout moneyTextInputLayout,
      @NonNull BootstrapButton outgoButton, @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.adView = adView;
    this.calcButton = calcButton;
    this.calcView = calcView;
    this.calendarButton = calendarButton;
    this.categoryText = categoryText;
    this.categoryTextInputLayout = categoryTextInputLayout;
    this.closeButton = closeButton;
    this.contentsButton = contentsButton;
    this.continueSaveButton = continueSaveButton;
    this.dateText = dateText;
    this.dateTextInputLayout = dateTextInputLayout;
    this.groupButton = groupButton;
    this.incomeButton = incomeButton;
    this.moneyText = moneyText;
    this.moneyTextInputLayout = moneyTextInputLayout;
    this.outgoButton = outgoButton;
    this.saveButton = saveButton;
  }

  /**
   * Returns the same ConstraintLayout passed to bind, as the ViewBinding interface requires.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the caller must place the returned root, for
   * example with setContentView.
   */
  @NonNull
  public static ActivityInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout root itself; when
    // attachToParent is set, the root is added to parent in the next step instead.
    View root = inflater.inflate(R.layout.activity_input, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached, so a missing child id throws in
    // both cases.
    return bind(root);
  }

  @NonNull
  public static ActivityInputBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id.
    int id;
    // For example, when adView, calcButton and calcView are present but calendarButton is missing,
    // the block exits with id set to R.id.calendarButton, and the later lookups never run.
    missingId: {
      // Each id is stored before its lookup so that the code after the block can report exactly
      // which child was not found.
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.calcButton;
      MaterialButton calcButton = ViewBindings.findChildViewById(rootView, id);
      if (calcButton == null) {
        break missingId;
      }

      id = R.id.calcView;
      CalcView calcView = ViewBindings.findChildViewById(rootView, id);
      if (calcView == null) {
        break missingId;
      }

      id = R.id.calendarButton;
      MaterialButton calendarButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarButton == null) {
        break missingId;
      }

      id = R.id.categoryText;
      TextInputEditText categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.categoryTextInputLayout;
      TextInputLayout categoryTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryTextInputLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentsButton;
      MaterialButton contentsButton = ViewBindings.findChildViewById(rootView, id);
      if (contentsButton == null) {
        break missingId;
      }

      id = R.id.continueSaveButton;
      MaterialButton continueSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (continueSaveButton == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextInputEditText dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.dateTextInputLayout;
      TextInputLayout dateTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateTextInputLayout == null) {
        break missingId;
      }

      id = R.id.groupButton;
      BootstrapButtonGroup groupButton = ViewBindings.findChildViewById(rootView, id);
      if (groupButton == null) {
        break missingId;
      }

      // incomeButton and outgoButton are resolved from the root by their own ids, not through
      // groupButton.
      id = R.id.incomeButton;
      BootstrapButton incomeButton = ViewBindings.findChildViewById(rootView, id);
      if (incomeButton == null) {
        break missingId;
      }

      id = R.id.moneyText;
      TextInputEditText moneyText = ViewBindings.findChildViewById(rootView, id);
      if (moneyText == null) {
        break missingId;
      }

      id = R.id.moneyTextInputLayout;
      TextInputLayout moneyTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (moneyTextInputLayout == null) {
        break missingId;
      }

      id = R.id.outgoButton;
      BootstrapButton outgoButton = ViewBindings.findChildViewById(rootView, id);
      if (outgoButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Reached only if none of the seventeen lookups broke out; a root of another type than
      // ConstraintLayout fails here with ClassCastException.
      return new ActivityInputBinding((ConstraintLayout) rootView, adView, calcButton, calcView,
          calendarButton, categoryText, categoryTextInputLayout, closeButton, contentsButton,
          continueSaveButton, dateText, dateTextInputLayout, groupButton, incomeButton, moneyText,
          moneyTextInputLayout, outgoButton, saveButton);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the
    // missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning, so the caller never gets an instance with a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
