/*
 * Gives typed access to the views of the activity_lenses layout, whose root is a RelativeLayout.
 * inflate produces the view tree and hands it to bind. bind resolves sixteen child views by id in
 * a fixed order and stops at the first one that is missing. The resulting binding holds the root
 * twice, as rootView and as activityLenses, together with the found children, and every field is
 * non-null.
 */
package com.mellera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.app.R;

public final class ActivityLensesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView. The layout's root carries this name, so bind casts the
   * root instead of searching for a child.
   */
  @NonNull
  public final RelativeLayout activityLenses;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView currentLense;

  @NonNull
  public final Button done;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout none;

  @NonNull
  public final RelativeLayout row0;

  @NonNull
  public final RelativeLayout row1;

  @NonNull
  public final RelativeLayout sp;

  @NonNull
  public final RelativeLayout sp0;

  @NonNull
  public final ImageView thumbnail0;

  @NonNull
  public final ImageView thumbnail1;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView title0;

  @NonNull
  public final TextView title1;

  @NonNull
  public final RelativeLayout ultrawide;

  private ActivityLensesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityLenses, @NonNull Button cancel,
      @NonNull TextView currentLense, @NonNull Button done, @NonNull RelativeLayout header,
      @NonNull RelativeLayout mainLayout, @NonNull RelativeLayout none,
      @NonNull RelativeLayout row0, @NonNull RelativeLayout row1, @NonNull RelativeLayout sp,
      @NonNull RelativeLayout sp0, @NonNull ImageView thumbnail0, @NonNull ImageView thumbnail1,
      @NonNull TextView title, @NonNull TextView title0, @NonNull TextView title1,
      @NonNull RelativeLayout ultrawide) {
    this.rootView = rootView;
    this.activityLenses = activityLenses;
    this.cancel = cancel;
    this.currentLense = currentLense;
    this.done = done;
    this.header = header;
    this.mainLayout = mainLayout;
    this.none = none;
    this.row0 = row0;
    this.row1 = row1;
    this.sp = sp;
    this.sp0 = sp0;
    this.thumbnail0 = thumbnail0;
    this.thumbnail1 = thumbnail1;
    this.title = title;
    this.title0 = title0;
    this.title1 = title1;
    this.ultrawide = ultrawide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLensesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params for, so they
    // stay unset until the view is added somewhere else.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching means the inflater returns the new root itself, which bind
    // requires. When attachToParent is true, parent must be non-null, because addView is then
    // called on it.
    View root = inflater.inflate(R.layout.activity_lenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLensesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The root stands in for the activityLenses view, so this step has no id and can never be
      // the missing view that gets reported.
      RelativeLayout activityLenses = (RelativeLayout) rootView;

      // Lookups run in the same order as the fields, starting with cancel. If header and title
      // were both missing, only header would be reported, because it is checked first.
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.currentLense;
      TextView currentLense = ViewBindings.findChildViewById(rootView, id);
      if (currentLense == null) {
        break missingId;
      }

      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.none;
      RelativeLayout none = ViewBindings.findChildViewById(rootView, id);
      if (none == null) {
        break missingId;
      }

      id = R.id.row0;
      RelativeLayout row0 = ViewBindings.findChildViewById(rootView, id);
      if (row0 == null) {
        break missingId;
      }

      id = R.id.row1;
      RelativeLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.sp;
      RelativeLayout sp = ViewBindings.findChildViewById(rootView, id);
      if (sp == null) {
        break missingId;
      }

      id = R.id.sp0;
      RelativeLayout sp0 = ViewBindings.findChildViewById(rootView, id);
      if (sp0 == null) {
        break missingId;
      }

      id = R.id.thumbnail0;
      ImageView thumbnail0 = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail0 == null) {
        break missingId;
      }

      id = R.id.thumbnail1;
      ImageView thumbnail1 = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail1 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title0;
      TextView title0 = ViewBindings.findChildViewById(rootView, id);
      if (title0 == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.ultrawide;
      RelativeLayout ultrawide = ViewBindings.findChildViewById(rootView, id);
      if (ultrawide == null) {
        break missingId;
      }

      // This point is reached only when every lookup succeeded. The cast throws ClassCastException
      // if the root is not a RelativeLayout, even though activityLenses was already cast the same
      // way above.
      return new ActivityLensesBinding((RelativeLayout) rootView, activityLenses, cancel,
          currentLense, done, header, mainLayout, none, row0, row1, sp, sp0, thumbnail0, thumbnail1,
          title, title0, title1, ultrawide);
    }
    // id holds the id of the first lookup that returned null, and getResourceName turns it into a
    // readable package:id/name form for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
