/*
 * Wraps the action_item_vertical layout, whose root is a LinearLayout holding one RadioButton, in
 * a typed binding. Both inflate overloads end in bind, which finds the RadioButton by id and then
 * either builds the binding or throws.
 */
package com.mellera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.app.R;

public final class ActionItemVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton ivRadio;

  private ActionItemVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton ivRadio) {
    this.rootView = rootView;
    this.ivRadio = ivRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent set to false so the inflater can build layout
    // params for the parent's type while still returning the inflated root rather than the parent.
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.action_item_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionItemVerticalBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.iv_radio;
      RadioButton ivRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivRadio == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActionItemVerticalBinding((LinearLayout) rootView, ivRadio);
    }
    // id still holds the id that was last tried, so the message names the missing view by its full
    // resource name, of the form package:id/iv_radio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
