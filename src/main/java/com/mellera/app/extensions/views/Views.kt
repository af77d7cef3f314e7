/*
 * View helpers: inflating a layout against its parent, and opening the soft keyboard.
 */
package com.mellera.app.extensions.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes

/**
 * Passing the parent gives the layout's root its layout params. By default the view comes back
 * unattached, as a RecyclerView holder needs.
 */
fun inflateInto(parent: ViewGroup, @LayoutRes layout: Int, useAttachToRoot: Boolean = false): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, useAttachToRoot)

/** Opens the soft keyboard for the focused view inside this one. */
fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(findFocus() ?: this, InputMethodManager.SHOW_IMPLICIT)
}
