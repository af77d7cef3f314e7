/*
 * Radio button that shows full opacity when checked and half opacity when unchecked, and applies
 * the same factor to its button drawable.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.widget.CompoundButtonCompat
import android.util.AttributeSet
import android.widget.RadioButton

class UserTypeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
  RadioButton(context, attrs) {

  override fun setChecked(value: Boolean) {
    super.setChecked(value)
    val alphaValue = when (value) {
      true -> 1f
      false -> 0.5f
    }
    this.alpha = alphaValue

    val buttonDrawable: Drawable? = CompoundButtonCompat.getButtonDrawable(this)
    // Drawable alpha is on a 0–255 scale, so checked gives 255 and unchecked gives 127 (127.5
    // truncated).
    buttonDrawable?.apply { this.alpha = (255 * alphaValue).toInt() }
  }

}
