package com.mellera.app.util

import android.graphics.Typeface
import android.view.inputmethod.EditorInfo
import android.widget.EditText

object InputFieldHelper {

    fun applyBold(field: EditText) = field.setTypeface(field.typeface, Typeface.BOLD)

    /** One line, with the keyboard's action moving on to the next field. */
    fun configureInput(field: EditText) {
        field.maxLines = 1
        field.imeOptions = EditorInfo.IME_ACTION_NEXT
    }
}
