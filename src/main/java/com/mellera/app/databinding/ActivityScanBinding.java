/*
 * Wraps the activity_scan layout, whose root is a ConstraintLayout holding one
 * FragmentContainerView, in a typed binding. inflate creates the views and passes the root to
 * bind, which finds the container by its cubiFragment id or throws if it is absent.
 */
package com.mellera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.app.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView cubiFragment;

  private ActivityScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView cubiFragment) {
    this.rootView = rootView;
    this.cubiFragment = cubiFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root that bind needs. A
    // true attachToParent then adds the root to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.cubiFragment;
      FragmentContainerView cubiFragment = ViewBindings.findChildViewById(rootView, id);
      if (cubiFragment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityScanBinding((ConstraintLayout) rootView, cubiFragment);
    }
    // The message names the container by its full resource name, of the form
    // package:id/cubiFragment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
