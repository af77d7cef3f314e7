/*
 * Wraps an inflated EditText with a floating label, two optional icons and an optional right-hand
 * toggle text, and configures all of them once from XML attributes in init. Every setter looks its
 * child view up by id on each call instead of caching it. The only stored state is the EditText's
 * original background, which focus changes swap with a transparent one. The init order matters:
 * the typeface is read before applyInputMode and setInfoRightText run, because both reapply it
 * after they change how the text is drawn. Callers observe the field through textChanges and move
 * focus to it with focusInput.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.appcompat.widget.AppCompatTextView
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.textChanges
import com.mellera.app.R
import com.mellera.app.extensions.views.inflateInto
import com.mellera.app.core.extensions.show
import com.mellera.app.extensions.views.showKeyboard
import com.mellera.app.util.InputFieldHelper

/**
 * Compound field built from view_mellera_info. The label appears on first focus, the field's
 * underline shows only while focused, and an optional right-hand text toggles password masking.
 */
class MelleRaInfo @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : LinearLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener {

  // The background the layout gave the EditText, which marks the field while it is focused.
  // onFocusChange puts it back on focus, because losing focus replaces it with a transparent
  // color.
  private var defaultBackground: Drawable? = null

  init {
    inflateInto(this, R.layout.view_mellera_info, useAttachToRoot = true)
    // Read right after inflation, before the focus listener is attached, so the unfocused
    // transparent background is never captured by mistake.
    defaultBackground = findViewById<EditText>(R.id.infoText).background
    // Without attributes the view is only inflated, and the focus listener is not attached either,
    // so the label and underline never react to focus.
    if (attrs != null && context != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MelleRaInfo)
      // Typeface captured before any input mode or transformation change, then handed to the two
      // methods that restore it afterwards.
      val actualTypeFace: Typeface? = findViewById<EditText>(R.id.infoText).typeface
      findViewById<EditText>(R.id.infoText).onFocusChangeListener = this

      // A 0 default marks an absent size attribute; the size setters skip 0, so the layout's own
      // text size stays.
      setContentTextSize(typedArray.getDimension(R.styleable.MelleRaInfo_contentTextSize, 0f))
      setTitleTextSize(typedArray.getDimension(R.styleable.MelleRaInfo_titleTextSize, 0f))
      setContentHint(typedArray.getString(R.styleable.MelleRaInfo_contentHint))
      setTitleHint(typedArray.getString(R.styleable.MelleRaInfo_titleHint))
      setBoldContent(typedArray.getBoolean(R.styleable.MelleRaInfo_boldContent, false))
      setEditable(typedArray.getBoolean(R.styleable.MelleRaInfo_editable, true))
      setContentText(typedArray.getString(R.styleable.MelleRaInfo_contentText))
      // An absent inputMode attribute reads as 0, which applyInputMode maps to a numeric keyboard.
      applyInputMode(typedArray.getInt(R.styleable.MelleRaInfo_inputMode, 0), actualTypeFace)
      setInfoRightText(typedArray.getString(R.styleable.MelleRaInfo_infoRightText), actualTypeFace)
      setTextGravityTop(typedArray.getBoolean(R.styleable.MelleRaInfo_textGravityTop, false))

      // On API 21 and above the icon attributes are read as Drawables and set as the image. Below
      // that they are read as resource ids and set as the background, with -1 meaning absent.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        setIconLeft(typedArray.getDrawable(R.styleable.MelleRaInfo_iconLeft))
        setIconRight(typedArray.getDrawable(R.styleable.MelleRaInfo_iconRight))
      } else {
        setIconLeft(typedArray.getResourceId(R.styleable.MelleRaInfo_iconLeft, -1))
        setIconRight(typedArray.getResourceId(R.styleable.MelleRaInfo_iconRight, -1))
      }
      typedArray.recycle()
    }
  }

  // Null or empty text leaves the right-hand view as the layout has it and attaches no toggle.
  private fun setInfoRightText(string: String?, actualTypeFace: Typeface?) {
    string?.let {
      if (it.isNotEmpty()) {
        val show = findViewById<TextView>(R.id.infoTextRight).context.getString(R.string.show)
        val hide = findViewById<TextView>(R.id.infoTextRight).context.getString(R.string.hide)

        findViewById<TextView>(R.id.infoTextRight).show()
        findViewById<TextView>(R.id.infoTextRight).text = string
        // Toggles whether the content field shows its text in plain form or masked
        findViewById<TextView>(R.id.infoTextRight).setOnClickListener {
          val rightText = findViewById<TextView>(R.id.infoTextRight)
          // The current label decides the next state. When it equals the show string, the text is
          // unmasked and the label becomes hide; any other label masks the text and becomes show.
          // Example: an attribute text equal to show reveals the text on the first click and masks
          // it on the second, while any other attribute text masks it first.
          if (rightText.text.toString() == show) {
            findViewById<EditText>(R.id.infoText).transformationMethod = HideReturnsTransformationMethod.getInstance()
            rightText.text = hide
          } else {
            findViewById<EditText>(R.id.infoText).transformationMethod = PasswordTransformationMethod.getInstance()
            rightText.text = show
          }
          // Restores the typeface read in init after each transformation change, so toggling does
          // not alter the field's font.
          findViewById<EditText>(R.id.infoText).typeface = actualTypeFace
        }
      }
    }
  }

  // false leaves the typeface untouched, and nothing here turns bold off again.
  private fun setBoldContent(boldContent: Boolean) {
    if (boldContent) {
      InputFieldHelper.applyBold(findViewById<EditText>(R.id.infoText))
    }
  }

  fun setContentHint(contentHint: String?) {
    findViewById<EditText>(R.id.infoText).hint = contentHint
  }

  // getDimension already returns pixels, hence COMPLEX_UNIT_PX; 0 means the attribute was absent.
  private fun setContentTextSize(contentTextSize: Float) {
    if (contentTextSize != 0f) {
      findViewById<EditText>(R.id.infoText).setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
    }
  }

  // The Drawable overloads set the image and clear the background, and the Int overloads do the
  // reverse, so only one of the two ever carries the icon.
  private fun setIconLeft(drawable: Drawable?) {
    drawable?.let {
      with(findViewById<ImageView>(R.id.infoIconLeft)) {
        setImageDrawable(it)
        setBackgroundResource(0)
        show()
      }
    }
  }

  private fun setIconRight(drawable: Drawable?) {
    drawable?.let {
      with(findViewById<ImageView>(R.id.infoIconRight)) {
        setImageDrawable(it)
        setBackgroundResource(0)
        show()
      }
    }
  }

  private fun setTitleHint(titleHint: String?) {
    findViewById<AppCompatTextView>(R.id.infoTextLabel).hint = titleHint
  }

  private fun setTitleTextSize(titleTextSize: Float) {
    if (titleTextSize != 0f) {
      findViewById<AppCompatTextView>(R.id.infoTextLabel).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
    }
  }

  // -1 is the default given to getResourceId in init and means no icon was set.
  private fun setIconLeft(iconLeft: Int) {
    if (iconLeft != -1) {
      with(findViewById<ImageView>(R.id.infoIconLeft)) {
        setBackgroundResource(iconLeft)
        setImageDrawable(null)
        show()
      }
    }
  }

  private fun setIconRight(iconRight: Int) {
    if (iconRight != -1) {
      with(findViewById<ImageView>(R.id.infoIconRight)) {
        setBackgroundResource(iconRight)
        setImageDrawable(null)
        show()
      }
    }
  }

  // RxBinding's InitialValueObservable emits the current text on subscription and then each
  // change.
  fun textChanges(): InitialValueObservable<CharSequence> {
    return findViewById<EditText>(R.id.infoText).textChanges()
  }

  // The label is revealed on the first focus and this class never hides it again; the underline
  // background is present only while focused.
  override fun onFocusChange(v: View?, hasFocus: Boolean) {
    if (hasFocus) {
      findViewById<AppCompatTextView>(R.id.infoTextLabel).show()
      findViewById<EditText>(R.id.infoText).background = defaultBackground
    } else {
      findViewById<EditText>(R.id.infoText).setBackgroundResource(android.R.color.transparent)
    }
  }

  // Null or empty input keeps the current text. Otherwise the cursor goes to the end, e.g. "abc"
  // leaves the selection at 3.
  fun setContentText(contentText: String?) {
    contentText?.let {
    if (it.isNotEmpty()) {
      findViewById<EditText>(R.id.infoText).setText(it)
      findViewById<EditText>(R.id.infoText).setSelection(it.length)
    }
    }
  }

  fun setEditable(editable: Boolean) {
    findViewById<EditText>(R.id.infoText).isEnabled = editable
  }

  // false does not reset a gravity set earlier.
  fun setTextGravityTop(gravityTop: Boolean) {
    if (gravityTop) {
      findViewById<EditText>(R.id.infoText).gravity = Gravity.TOP
    }
  }

  // Values outside 0 to 6 leave the layout's inputType unchanged. Mode 4 starts at one line, grows
  // to 6 and scrolls beyond that. Mode 6 reapplies the saved typeface after the password input
  // type is set.
  private fun applyInputMode(inputMode: Int, actualTypeFace: Typeface?) {
    when (inputMode) {
      0 -> {
        findViewById<EditText>(R.id.infoText).inputType = InputType.TYPE_CLASS_NUMBER
      }
      1 -> {
        findViewById<EditText>(R.id.infoText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
      }
      2 -> {
        findViewById<EditText>(R.id.infoText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
      }
      3 -> {
        findViewById<EditText>(R.id.infoText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
      }
      4 -> {
        with(findViewById<EditText>(R.id.infoText)) {
          inputType = InputType.TYPE_CLASS_TEXT or
              InputType.TYPE_TEXT_FLAG_MULTI_LINE or
              InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
          isVerticalScrollBarEnabled = true
          setLines(1)
          maxLines = 6
        }
      }
      5 -> {
        findViewById<EditText>(R.id.infoText).inputType = InputType.TYPE_CLASS_PHONE
      }
      6 -> {
        findViewById<EditText>(R.id.infoText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        findViewById<EditText>(R.id.infoText).typeface = actualTypeFace
      }
    }
  }

  // Requesting focus also fires onFocusChange, which shows the label before the keyboard appears.
  fun focusInput() {
    findViewById<EditText>(R.id.infoText).requestFocus()
    showKeyboard()
  }
}
