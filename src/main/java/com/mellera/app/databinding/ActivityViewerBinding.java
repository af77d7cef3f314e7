/*
 * Wraps the activity_viewer layout, whose binding holds only its RelativeLayout root, under two
 * names: rootView and activityViewerRelativeLayoutRoot. bind needs no child lookups.
 */
package com.mellera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mellera.app.R;

public final class ActivityViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityViewerRelativeLayoutRoot;

  private ActivityViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityViewerRelativeLayoutRoot) {
    this.rootView = rootView;
    this.activityViewerRelativeLayoutRoot = activityViewerRelativeLayoutRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewerBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only way bind rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is stored a second time under this field name, so both fields refer to the same
    // view. The cast throws ClassCastException if the root is not a RelativeLayout.
    RelativeLayout activityViewerRelativeLayoutRoot = (RelativeLayout) rootView;

    return new ActivityViewerBinding((RelativeLayout) rootView, activityViewerRelativeLayoutRoot);
  }
}
