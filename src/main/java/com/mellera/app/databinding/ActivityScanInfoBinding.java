/*
 * Gives typed access to the activity_scan_info layout: address EditTexts, a Spinner, a
 * SwitchCompat with its texts, a ScrollView and a Button, all under a ConstraintLayout root.
 * inflate builds the tree and passes it to bind. bind looks up fifteen children by id in a fixed
 * order, treats the root itself as scanInfoConstraintLayout, and throws naming the first child it
 * cannot find. All fields of a returned binding are non-null.
 */
package com.mellera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.app.R;

public final class ActivityScanInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText cityInput;

  @NonNull
  public final EditText countryInput;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EditText numberInput;

  @NonNull
  public final EditText postalInput;

  @NonNull
  public final Spinner propertyTypeSpinner;

  @NonNull
  public final ConstraintLayout safeModeLayout;

  @NonNull
  public final SwitchCompat safeModeSwitch;

  @NonNull
  public final TextView safeModeText;

  @NonNull
  public final TextView safeModeTitle;

  /**
   * This is the same object as rootView, because the root is reused for this name rather than
   * found as a child.
   */
  @NonNull
  public final ConstraintLayout scanInfoConstraintLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button startScanButton;

  @NonNull
  public final EditText stateInput;

  @NonNull
  public final EditText streetInput;

  @NonNull
  public final EditText suiteInput;

  private ActivityScanInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText cityInput, @NonNull EditText countryInput,
      @NonNull LinearLayout linearLayout, @NonNull EditText numberInput,
      @NonNull EditText postalInput, @NonNull Spinner propertyTypeSpinner,
      @NonNull ConstraintLayout safeModeLayout, @NonNull SwitchCompat safeModeSwitch,
      @NonNull TextView safeModeText, @NonNull TextView safeModeTitle,
      @NonNull ConstraintLayout scanInfoConstraintLayout, @NonNull ScrollView scrollView,
      @NonNull Button startScanButton, @NonNull EditText stateInput, @NonNull EditText streetInput,
      @NonNull EditText suiteInput) {
    this.rootView = rootView;
    this.cityInput = cityInput;
    this.countryInput = countryInput;
    this.linearLayout = linearLayout;
    this.numberInput = numberInput;
    this.postalInput = postalInput;
    this.propertyTypeSpinner = propertyTypeSpinner;
    this.safeModeLayout = safeModeLayout;
    this.safeModeSwitch = safeModeSwitch;
    this.safeModeText = safeModeText;
    this.safeModeTitle = safeModeTitle;
    this.scanInfoConstraintLayout = scanInfoConstraintLayout;
    this.scrollView = scrollView;
    this.startScanButton = startScanButton;
    this.stateInput = stateInput;
    this.streetInput = streetInput;
    this.suiteInput = suiteInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params for, so they
    // stay unset until the view is attached elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given without attaching so layout params fit the parent while the returned
    // view is still the root. When attachToParent is true, parent must be non-null for the addView
    // call.
    View root = inflater.inflate(R.layout.activity_scan_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookups follow the field order, starting with cityInput. For example, if both postalInput
      // and suiteInput were missing, the error would name postalInput, because it is checked
      // first.
      id = R.id.cityInput;
      EditText cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = R.id.countryInput;
      EditText countryInput = ViewBindings.findChildViewById(rootView, id);
      if (countryInput == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.numberInput;
      EditText numberInput = ViewBindings.findChildViewById(rootView, id);
      if (numberInput == null) {
        break missingId;
      }

      id = R.id.postalInput;
      EditText postalInput = ViewBindings.findChildViewById(rootView, id);
      if (postalInput == null) {
        break missingId;
      }

      id = R.id.propertyTypeSpinner;
      Spinner propertyTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (propertyTypeSpinner == null) {
        break missingId;
      }

      id = R.id.safeModeLayout;
      ConstraintLayout safeModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (safeModeLayout == null) {
        break missingId;
      }

      id = R.id.safeModeSwitch;
      SwitchCompat safeModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (safeModeSwitch == null) {
        break missingId;
      }

      id = R.id.safeModeText;
      TextView safeModeText = ViewBindings.findChildViewById(rootView, id);
      if (safeModeText == null) {
        break missingId;
      }

      id = R.id.safeModeTitle;
      TextView safeModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (safeModeTitle == null) {
        break missingId;
      }

      // No id is assigned here, because the root is simply cast and cannot be missing. Every later
      // lookup sets id before it checks the result, so the error still names the correct view.
      ConstraintLayout scanInfoConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.startScanButton;
      Button startScanButton = ViewBindings.findChildViewById(rootView, id);
      if (startScanButton == null) {
        break missingId;
      }

      id = R.id.stateInput;
      EditText stateInput = ViewBindings.findChildViewById(rootView, id);
      if (stateInput == null) {
        break missingId;
      }

      id = R.id.streetInput;
      EditText streetInput = ViewBindings.findChildViewById(rootView, id);
      if (streetInput == null) {
        break missingId;
      }

      id = R.id.suiteInput;
      EditText suiteInput = ViewBindings.findChildViewById(rootView, id);
      if (suiteInput == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. The root is cast to ConstraintLayout once more,
      // and that cast throws ClassCastException if the layout's root is of another type.
      return new ActivityScanInfoBinding((ConstraintLayout) rootView, cityInput, countryInput,
          linearLayout, numberInput, postalInput, propertyTypeSpinner, safeModeLayout,
          safeModeSwitch, safeModeText, safeModeTitle, scanInfoConstraintLayout, scrollView,
          startScanButton, stateInput, streetInput, suiteInput);
    }
    // getResourceName turns the failing id into a readable package:id/name string for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
