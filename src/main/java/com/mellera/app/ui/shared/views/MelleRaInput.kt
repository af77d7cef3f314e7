/*
 * Display row with a text, an icon and an optional icon caption, inflated from view_mellera_input.
 * init applies XML attributes once, and the public setters later update the same children by id.
 * The class keeps no state of its own and registers no listeners.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mellera.app.R
import com.mellera.app.extensions.views.inflateInto
import com.mellera.app.core.extensions.show

class MelleRaInput @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : LinearLayout(context, attrs, defStyleAttr) {

  init {
    inflateInto(this, R.layout.view_mellera_input, useAttachToRoot = true)
    if (attrs != null && context != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MelleRaInput)
      // A 0 size means the attribute is absent and the layout size stays; values are in pixels.
      setContentTextSize(typedArray.getDimension(R.styleable.MelleRaInput_contentTextSize, 0f))
      setContentLightFont(typedArray.getBoolean(R.styleable.MelleRaInput_contentLightFont, false))
      setInputIcon(typedArray.getResourceId(R.styleable.MelleRaInput_inputIcon, -1))
      // An absent inputContent attribute sets the text to null, which clears it.
      findViewById<TextView>(R.id.inputContent).text = typedArray.getString(R.styleable.MelleRaInput_inputContent)
      typedArray.recycle()
    }
  }

  private fun setContentLightFont(contentLightFont: Boolean) {
    if (contentLightFont) {
      findViewById<TextView>(R.id.inputContent).typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
    }
  }

  private fun setContentTextSize(contentTextSize: Float) {
    if (contentTextSize != 0f) {
      findViewById<TextView>(R.id.inputContent).setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
    }
  }

  // The resource goes in as the background with the image cleared; the Drawable overload below
  // does the reverse.
  private fun setInputIcon(inputIconResId: Int) {
    if (inputIconResId != -1) {
      findViewById<ImageView>(R.id.inputIcon).setBackgroundResource(inputIconResId)
      findViewById<ImageView>(R.id.inputIcon).setImageDrawable(null)
    }
  }

  // True only when the shown text equals the find_address string of the current context.
  fun hasFindAddressText(): Boolean {
    return findViewById<TextView>(R.id.inputContent).text == context.getString(R.string.find_address)
  }

  fun setInputContent(content: String) {
    findViewById<TextView>(R.id.inputContent).text = content
  }

  fun setInputIcon(icon: Drawable) {
    findViewById<ImageView>(R.id.inputIcon).setImageDrawable(icon)
    findViewById<ImageView>(R.id.inputIcon).setBackgroundResource(0)
  }

  // The caption becomes visible on the first call, and nothing in this class hides it again.
  fun setInputIconText(text: String) {
    findViewById<TextView>(R.id.inputIconText).show()
    findViewById<TextView>(R.id.inputIconText).text = text
  }
}
