/*
 * Wraps the activity_shooter layout, a RelativeLayout root with a RelativeLayout child whose id is
 * relativeLayout, in a typed binding. inflate creates the tree and calls bind, which casts the
 * root, finds the child and throws if the child is absent.
 */
package com.mellera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.app.R;

public final class ActivityShooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView. It holds the layout's root under this name.
   */
  @NonNull
  public final RelativeLayout activityShooterRelativeLayoutRoot;

  /**
   * This is a child of the root found by the relativeLayout id, not the root itself.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  private ActivityShooterBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityShooterRelativeLayoutRoot,
      @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.activityShooterRelativeLayoutRoot = activityShooterRelativeLayoutRoot;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the root as the returned view. When attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_shooter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShooterBinding bind(@NonNull View rootView) {
    int id;
    // A missing child leaves this block through break, skips the return and falls through to the
    // throw below.
    missingId: {
      // This local holds the root. It is passed on as activityShooterRelativeLayoutRoot, while the
      // child found below goes into the relativeLayout field.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout_ = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout_ == null) {
        break missingId;
      }

      // The argument order matters here: the cast root comes first, then the root again as
      // activityShooterRelativeLayoutRoot, then the found child as relativeLayout.
      return new ActivityShooterBinding((RelativeLayout) rootView, relativeLayout, relativeLayout_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
