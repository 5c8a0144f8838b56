/*
 * Holds typed references to seventeen child widgets of the edit screen layout, plus its root, so
 * callers use fields instead of repeated id lookups. An instance comes either from inflate, which
 * builds R.layout.activity_edit and passes the new root to bind, or from bind called directly on a
 * root that is already inflated. bind resolves the ids one after another and calls the private
 * constructor only once every lookup has succeeded, so no public field of a returned instance is
 * null. No other state is kept, and every field is final and set once.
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

public final class ActivityEditBinding implements ViewBinding {
  /**
   * The top view of the layout, kept private and exposed only through getRoot; bind casts the root
   * it receives to ConstraintLayout, so the layout must have one at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public child fields are final and assigned only in the constructor, so they keep pointing at
   * the views found when bind ran and are never looked up again.
   */
  @NonNull
  public final MaterialButton deleteBtn;

  @NonNull
  public final AdView editAdView;

  @NonNull
  public final MaterialButton editCalcButton;

  /**
   * The project's own calculator widget type; the binding only stores the reference and calls
   * nothing on it.
   */
  @NonNull
  public final CalcView editCalcView;

  @NonNull
  public final MaterialButton editCalendarBtn;

  @NonNull
  public final MaterialButton editCancelBtn;

  @NonNull
  public final TextInputEditText editCategoryText;

  @NonNull
  public final TextInputLayout editCategoryTextInputLayout;

  @NonNull
  public final MaterialButton editContentsButton;

  @NonNull
  public final TextInputEditText editDateText;

  @NonNull
  public final TextInputLayout editDateTextInputLayout;

  /**
   * Resolved by its own id like the other fields; the income and outgo buttons below are looked up
   * from the root separately, not through this group.
   */
  @NonNull
  public final BootstrapButtonGroup editGroupButton;

  @NonNull
  public final BootstrapButton editIncomeButton;

  @NonNull
  public final TextInputEditText editMoneyText;

  @NonNull
  public final TextInputLayout editMoneyTextInputLayout;

  @NonNull
  public final BootstrapButton editOutgoButton;

  @NonNull
  public final MaterialButton updateBtn;

  /**
   * Private, so bind is the only way to get an instance, and bind passes arguments here only after
   * each of them was found non-null.
   */
  private ActivityEditBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton deleteBtn,
      @NonNull AdView editAdView, @NonNull MaterialButton editCalcButton,
      @NonNull CalcView editCalcView, @NonNull MaterialButton editCalendarBtn,
      @NonNull MaterialButton editCancelBtn, @NonNull TextInputEditText editCategoryText,
      @NonNull TextInputLayout editCategoryTextInputLayout,
      @NonNull MaterialButton editContentsButton, @NonNull TextInputEditText editDateText,
      @NonNull TextInputLayout editDateTextInputLayout,
      @NonNull BootstrapButtonGroup editGroupButton, @NonNull BootstrapButton editIncomeButton,
      @NonNull TextInputEditText editMoneyText, @NonNull TextInputLayout editMoneyTextInputLayout,
      @NonNull BootstrapButton editOutgoButton, @NonNull MaterialButton updateBtn) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.editAdView = editAdView;
    this.editCalcButton = editCalcButton;
    this.editCalcView = editCalcView;
    this.editCalendarBtn = editCalendarBtn;
    this.editCancelBtn = editCancelBtn;
    this.editCategoryText = editCategoryText;
    this.editCategoryTextInputLayout = editCategoryTextInputLayout;
    this.editContentsButton = editContentsButton;
    this.editDateText = editDateText;
    this.editDateTextInputLayout = editDateTextInputLayout;
    this.editGroupButton = editGroupButton;
    this.editIncomeButton = editIncomeButton;
    this.editMoneyText = editMoneyText;
    this.editMoneyTextInputLayout = editMoneyTextInputLayout;
    this.editOutgoButton = editOutgoButton;
    this.updateBtn = updateBtn;
  }

  /**
   * Implements ViewBinding by returning the same ConstraintLayout that bind was given.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a parent and stays detached until the
   * caller adds it.
   */
  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent still supplies layout params
    // but the call returns the layout root rather than parent; the root is then added by hand
    // below.
    View root = inflater.inflate(R.layout.activity_edit, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so an error about a missing child is raised only after the root
    // is already attached to parent.
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy matches activity_edit, not only on one inflated by this
   * class.
   */
  @NonNull
  public static ActivityEditBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id.
    int id;
    // For example, if deleteBtn and editAdView are found but editCalcButton is not, control leaves
    // the block with id equal to R.id.editCalcButton, and the later lookups are skipped.
    missingId: {
      // id is assigned before each lookup because the code after the block reads it; moving an
      // assignment after its lookup would make the error name the previous view.
      id = R.id.deleteBtn;
      MaterialButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.editAdView;
      AdView editAdView = ViewBindings.findChildViewById(rootView, id);
      if (editAdView == null) {
        break missingId;
      }

      id = R.id.editCalcButton;
      MaterialButton editCalcButton = ViewBindings.findChildViewById(rootView, id);
      if (editCalcButton == null) {
        break missingId;
      }

      id = R.id.editCalcView;
      CalcView editCalcView = ViewBindings.findChildViewById(rootView, id);
      if (editCalcView == null) {
        break missingId;
      }

      id = R.id.editCalendarBtn;
      MaterialButton editCalendarBtn = ViewBindings.findChildViewById(rootView, id);
      if (editCalendarBtn == null) {
        break missingId;
      }

      id = R.id.editCancelBtn;
      MaterialButton editCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (editCancelBtn == null) {
        break missingId;
      }

      id = R.id.editCategoryText;
      TextInputEditText editCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (editCategoryText == null) {
        break missingId;
      }

      id = R.id.editCategoryTextInputLayout;
      TextInputLayout editCategoryTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (editCategoryTextInputLayout == null) {
        break missingId;
      }

      id = R.id.editContentsButton;
      MaterialButton editContentsButton = ViewBindings.findChildViewById(rootView, id);
      if (editContentsButton == null) {
        break missingId;
      }

      id = R.id.editDateText;
      TextInputEditText editDateText = ViewBindings.findChildViewById(rootView, id);
      if (editDateText == null) {
        break missingId;
      }

      id = R.id.editDateTextInputLayout;
      TextInputLayout editDateTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (editDateTextInputLayout == null) {
        break missingId;
      }

      id = R.id.editGroupButton;
      BootstrapButtonGroup editGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (editGroupButton == null) {
        break missingId;
      }

      id = R.id.editIncomeButton;
      BootstrapButton editIncomeButton = ViewBindings.findChildViewById(rootView, id);
      if (editIncomeButton == null) {
        break missingId;
      }

      id = R.id.editMoneyText;
      TextInputEditText editMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (editMoneyText == null) {
        break missingId;
      }

      id = R.id.editMoneyTextInputLayout;
      TextInputLayout editMoneyTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (editMoneyTextInputLayout == null) {
        break missingId;
      }

      id = R.id.editOutgoButton;
      BootstrapButton editOutgoButton = ViewBindings.findChildViewById(rootView, id);
      if (editOutgoButton == null) {
        break missingId;
      }

      id = R.id.updateBtn;
      MaterialButton updateBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateBtn == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; if the root is not a ConstraintLayout,
      // the cast throws ClassCastException instead of the missing-view error.
      return new ActivityEditBinding((ConstraintLayout) rootView, deleteBtn, editAdView,
          editCalcButton, editCalcView, editCalendarBtn, editCancelBtn, editCategoryText,
          editCategoryTextInputLayout, editContentsButton, editDateText, editDateTextInputLayout,
          editGroupButton, editIncomeButton, editMoneyText, editMoneyTextInputLayout,
          editOutgoButton, updateBtn);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so the message
    // shows the view name, for example ending in id/updateBtn.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
