/*
 * Gives typed access to the activity_view_scan layout: a ConstraintLayout root holding two Buttons
 * and a FragmentContainerView. inflate creates the tree and passes its root to bind. bind looks up
 * confirmButton, discardButton and scanPlayback in that order and builds the binding only if all
 * three are present. Otherwise it throws an error that names the first one missing.
 */
package com.mellera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.app.R;

public final class ActivityViewScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button discardButton;

  @NonNull
  public final FragmentContainerView scanPlayback;

  private ActivityViewScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button confirmButton, @NonNull Button discardButton,
      @NonNull FragmentContainerView scanPlayback) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.discardButton = discardButton;
    this.scanPlayback = scanPlayback;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given without attaching, so the inflater builds suitable layout params but
    // still returns the root itself. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_view_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewScanBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The order decides which view is reported. If both buttons were absent, the error would
      // name confirmButton.
      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.discardButton;
      Button discardButton = ViewBindings.findChildViewById(rootView, id);
      if (discardButton == null) {
        break missingId;
      }

      id = R.id.scanPlayback;
      FragmentContainerView scanPlayback = ViewBindings.findChildViewById(rootView, id);
      if (scanPlayback == null) {
        break missingId;
      }

      // This point is reached only with all three views found. The cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityViewScanBinding((ConstraintLayout) rootView, confirmButton, discardButton,
          scanPlayback);
    }
    // id holds the first id whose lookup returned null, and it is reported as a package:id/name
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
