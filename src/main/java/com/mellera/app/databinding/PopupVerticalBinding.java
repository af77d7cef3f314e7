/*
 * Binds the popup_vertical layout, whose RelativeLayout root holds two arrow images, a scroll
 * view, a title text and a LinearLayout of tracks. Either inflate overload builds the view tree
 * detached and then hands it to bind. bind looks up the five children in a fixed order, and the
 * first one not found stops the lookup. That child is reported by resource name in a
 * NullPointerException, so a binding object exists only with all five references set.
 */
package com.mellera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.app.R;

public final class PopupVerticalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowDown;

  @NonNull
  public final ImageView arrowUp;

  @NonNull
  public final ScrollView scroller;

  @NonNull
  public final TextView titleMine;

  @NonNull
  public final LinearLayout tracks;

  private PopupVerticalBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrowDown,
      @NonNull ImageView arrowUp, @NonNull ScrollView scroller, @NonNull TextView titleMine,
      @NonNull LinearLayout tracks) {
    this.rootView = rootView;
    this.arrowDown = arrowDown;
    this.arrowUp = arrowUp;
    this.scroller = scroller;
    this.titleMine = titleMine;
    this.tracks = tracks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the popup's root, so bind searches its children; the
    // addView below performs the attachment when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupVerticalBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // The lookup order, arrow_down, arrow_up, scroller, title_mine, then tracks, decides which id
    // is reported when several are absent; the id variable always holds the most recent one tried.
    missingId: {
      id = R.id.arrow_down;
      ImageView arrowDown = ViewBindings.findChildViewById(rootView, id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.arrow_up;
      ImageView arrowUp = ViewBindings.findChildViewById(rootView, id);
      if (arrowUp == null) {
        break missingId;
      }

      id = R.id.scroller;
      ScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.title_mine;
      TextView titleMine = ViewBindings.findChildViewById(rootView, id);
      if (titleMine == null) {
        break missingId;
      }

      id = R.id.tracks;
      LinearLayout tracks = ViewBindings.findChildViewById(rootView, id);
      if (tracks == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the layout's top element
      // to be a RelativeLayout.
      return new PopupVerticalBinding((RelativeLayout) rootView, arrowDown, arrowUp, scroller,
          titleMine, tracks);
    }
    // The message uses the full resource name, for example com.mellera.app:id/tracks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
