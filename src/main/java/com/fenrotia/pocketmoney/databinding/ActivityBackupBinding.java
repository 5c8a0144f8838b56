/*
 * Gives the backup screen typed access to its three buttons, progress bar and info text. Both
 * inflate overloads build the view tree and then pass its root to bind. bind finds each required
 * child by ID and builds the binding only when every child is present. Every field is final and
 * set once by the private constructor, so a binding can only be obtained through inflate or bind.
 */
package com.fenrotia.pocketmoney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrotia.pocketmoney.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityBackupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton backupButton;

  @NonNull
  public final ProgressBar backupProgressBar;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final MaterialButton restoreButton;

  /**
   * The layout root itself, the same object getRoot returns, not a child found by ID.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private ActivityBackupBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton backupButton, @NonNull ProgressBar backupProgressBar,
      @NonNull MaterialButton deleteButton, @NonNull TextView infoTextView,
      @NonNull MaterialButton restoreButton, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.backupButton = backupButton;
    this.backupProgressBar = backupProgressBar;
    this.deleteButton = deleteButton;
    this.infoTextView = infoTextView;
    this.restoreButton = restoreButton;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left unattached and the inflater has no container from
    // which to build layout params for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the root by hand afterwards; when attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID that was not found.
    // For example, if backupButton and backupProgressBar are found but deleteButton is not, id
    // equals R.id.deleteButton at the throw below.
    missingId: {
      id = R.id.backupButton;
      MaterialButton backupButton = ViewBindings.findChildViewById(rootView, id);
      if (backupButton == null) {
        break missingId;
      }

      id = R.id.backupProgressBar;
      ProgressBar backupProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (backupProgressBar == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.infoTextView;
      TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      MaterialButton restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a layout whose root is not a RelativeLayout fails
      // here with a ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new ActivityBackupBinding((RelativeLayout) rootView, backupButton, backupProgressBar,
          deleteButton, infoTextView, restoreButton, rootLayout);
    }
    // Converts the ID left by the failed lookup into its resource name so the exception message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
