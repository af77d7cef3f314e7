/*
 * Single-choice question view that fills a RadioGroup from the question's choices, with one button
 * per choice. Each button's id is its index, which lets setAnswer select a button from the index
 * of the stored option.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup
import com.mellera.app.R
import com.mellera.app.data.model.api.Question

class RadioQuestion @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : QuestionView(R.layout.view_mellera_radio_question, context, attrs, defStyleAttr) {

  // Buttons are added to whatever the group already holds.
  private fun bindChoices(question: Question, changeListener: () -> Unit) {
    question.choices?.forEachIndexed { index, option ->
      with(RadioButton(context)) {
        // Choices [a, b, c] give buttons with ids 0, 1 and 2; setAnswer relies on this mapping.
        id = index
        text = option
        // The padding values are raw pixels.
        setPadding(0, 8, 16, 8)
        this@RadioQuestion.findViewById<RadioGroup>(R.id.answerRadioGroup).addView(this)
      }
    }

    findViewById<RadioGroup>(R.id.answerRadioGroup).setOnCheckedChangeListener(
      ChoiceCheckListener(question, changeListener)
    )
  }

  override fun bindQuestion(question: Question, changeListener: () -> Unit) {
    bindChoices(question, changeListener)
  }

  // The selection is cleared first. indexOf gives -1 when selectedOption is null or not among the
  // choices, and check(-1) leaves nothing selected. Example: selected "b" in [a, b, c] checks id
  // 1.
  override fun setAnswer(question: Question) {
    findViewById<RadioGroup>(R.id.answerRadioGroup).clearCheck()
    question.choices?.let { choices ->
      val selectedIndex = choices.indexOf(question.selectedOption)
      findViewById<RadioGroup>(R.id.answerRadioGroup).check(selectedIndex)
    }
  }
}
