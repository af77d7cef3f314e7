/*
 * Builds a titled text input by inflating a layout into this vertical container, then sets its
 * title, hint, input type and password toggle from XML attributes on the custom view. The values
 * are read once, at construction, and the typed array is recycled afterwards.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.mellera.app.R
import com.mellera.app.util.InputFieldHelper

class SignupInputField @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
  LinearLayout(context, attrs) {
  init {
    // Inflation must come before the findViewById calls below, because the child views only exist
    // once the layout is attached to this view.
    inflate(context, R.layout.view_signup_input, this)
    orientation = LinearLayout.VERTICAL
    // Populate view elements with data from attrs
    val attributes = context.obtainStyledAttributes(attrs, R.styleable.SignupInputField)
    attributes?.let {
      val titleText = it.getString(R.styleable.SignupInputField_fieldTitle)
      val hintText = it.getString(R.styleable.SignupInputField_fieldHint)
      // If the attribute is absent this falls back to 0, which is InputType.TYPE_NULL.
      val inputType = it.getInt(R.styleable.SignupInputField_fieldInputType, 0)
      val passwordMode = it.getBoolean(R.styleable.SignupInputField_passwordMode, false)

      findViewById<TextView>(R.id.titleLabel).text = titleText
      findViewById<EditText>(R.id.inputField).hint = hintText
      findViewById<EditText>(R.id.inputField).inputType = inputType
      findViewById<TextInputLayout>(R.id.inputLayout).isPasswordVisibilityToggleEnabled = passwordMode

      // Runs after the hint and input type are applied, so the helper receives a field that is
      // already configured.
      InputFieldHelper.configureInput(findViewById<TextInputEditText>(R.id.inputField))

      // Release the typed array
      it.recycle()
    }
  }

}
