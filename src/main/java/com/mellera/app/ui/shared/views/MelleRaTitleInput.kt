/*
 * Title row laid out in a RelativeLayout, with a title, an optional content line, an icon, a
 * completion mark and an optional status caption. init applies XML attributes in a fixed sequence:
 * icon position, title style and text, icon, content and then completion mark. The public setters
 * let callers change each part later. The views are looked up by id on every call, and no state is
 * stored.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.extensions.views.inflateInto
import com.mellera.app.core.extensions.show

class MelleRaTitleInput @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : RelativeLayout(context, attrs, defStyleAttr) {

  init {
    inflateInto(this, R.layout.view_mellera_title_input, useAttachToRoot = true)
    if (attrs != null && context != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MelleRaTitleInput)
      setMiddleIcon(typedArray.getBoolean(R.styleable.MelleRaTitleInput_middleIcon, false))
      // The title is bold unless boldTitle is set to false, and black unless titleColor is given.
      setBoldTitle(typedArray.getBoolean(R.styleable.MelleRaTitleInput_boldTitle, true))
      setInputTitle(typedArray.getString(R.styleable.MelleRaTitleInput_inputTitle))
      setTitleColor(typedArray.getColor(R.styleable.MelleRaTitleInput_titleColor, Color.BLACK))
      setInputIcon(typedArray.getResourceId(R.styleable.MelleRaTitleInput_inputIcon, -1))
      setInputContent(typedArray.getString(R.styleable.MelleRaTitleInput_inputContent))
      setCompletedIconVisible(typedArray.getBoolean(R.styleable.MelleRaTitleInput_completedIconVisible, false))
      typedArray.recycle()
    }
  }

  // Replaces the icon's layout params with wrap-content params whose only rule is vertical
  // centering, so any rules the layout gave the icon no longer apply.
  private fun setMiddleIcon(middleIcon: Boolean) {
    if (middleIcon) {
      val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
      relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
      findViewById<ImageView>(R.id.inputIcon).layoutParams = relativeLayoutParams
    }
  }

  // Null or empty text leaves the container as it is; a non-empty text shows it, and nothing here
  // hides it again.
  fun setAdditionalIconText(iconAccountText: String?) {
    iconAccountText?.let {
      if (it.isNotEmpty()) {
        findViewById<LinearLayout>(R.id.additionalIconContainer).show()
        findViewById<TextView>(R.id.statusIconText).text = it
      }
    }
  }

  fun setBoldTitle(boldTitle: Boolean) {
    findViewById<TextView>(R.id.inputTitle).typeface = if (boldTitle) {
      Typeface.DEFAULT_BOLD
    } else {
      Typeface.DEFAULT
    }
  }

  fun setCompletedIconVisible(completedIconVisible: Boolean) {
    findViewById<ImageView>(R.id.completedIcon).visibility = if (completedIconVisible) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  // Null or empty content hides the line, so an empty row takes no space; any other value sets the
  // text and shows it.
  fun setInputContent(content: String?) {
    if (content.isNullOrEmpty()) {
      findViewById<TextView>(R.id.inputContent).hide()
    } else {
      findViewById<TextView>(R.id.inputContent).text = content
      findViewById<TextView>(R.id.inputContent).show()
    }
  }

  // -1 marks no icon. The resource goes in as the background with the image cleared, which is the
  // opposite of the Drawable overload.
  fun setInputIcon(inputIconResId: Int) {
    if (inputIconResId != -1) {
      findViewById<ImageView>(R.id.inputIcon).setBackgroundResource(inputIconResId)
      findViewById<ImageView>(R.id.inputIcon).setImageDrawable(null)
    }
  }

  // Null or empty keeps the title already shown.
  fun setInputTitle(title: String?) {
    title?.let {
      if (it.isNotEmpty()) {
        findViewById<TextView>(R.id.inputTitle).text = title
      }
    }
  }

  fun setTitleColor(titleColor: Int) {
    findViewById<TextView>(R.id.inputTitle).setTextColor(titleColor)
  }

  // A null icon leaves the current image and background unchanged.
  fun setInputIcon(icon: Drawable?) {
    icon?.let {
      findViewById<ImageView>(R.id.inputIcon).setImageDrawable(it)
      findViewById<ImageView>(R.id.inputIcon).setBackgroundResource(0)
    }
  }

}
