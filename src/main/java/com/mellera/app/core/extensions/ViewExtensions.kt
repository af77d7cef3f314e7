/*
 * Shorthands for view visibility, drawable lookup and short toasts; visible and gone only forward
 * to show and hide.
 */
package com.mellera.app.core.extensions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE, unlike the INVISIBLE set by makeInvisible, also gives up the view's layout space.
    visibility = View.GONE
}

fun View.visible() = show()

fun View.gone() = hide()

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

fun Activity.showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
