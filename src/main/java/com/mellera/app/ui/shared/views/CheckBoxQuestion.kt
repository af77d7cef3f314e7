/*
 * Renders a multiple-choice question as one CheckBox per choice inside the answerCheckBoxs layout,
 * using each choice's list index as the box's view id so that setAnswer can find it again.
 * bindQuestion must run first, because it stores the change listener and builds the boxes that
 * setAnswer looks up.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import com.mellera.app.R
import com.mellera.app.data.model.api.Question

class CheckBoxQuestion @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : QuestionView(R.layout.view_mellera_checkbox_question, context, attrs, defStyleAttr) {
    private fun addChoiceBoxes(question: Question, changeListener: () -> Unit) {
        val choices = question.choices
        choices?.forEachIndexed { index, choice ->
            val box = CheckBox(context)
            // setAnswer finds boxes by this id, so the ids must match positions in
            // question.choices.
            box.id = index
            box.setChecked(question.selectedOptions.contains(choice))
            box.setText(choice)
            box.setOnCheckedChangeListener(ChoiceCheckedListener(choice, this, question))
            box.setPadding(0, 8, 16, 8)
            findViewById<LinearLayout>(R.id.answerCheckBoxs).addView(box)
        }
    }

    private var changeListener: (() -> Unit)? = null

    /** A box was ticked or unticked. */
    fun onChoicesChanged() {
        changeListener?.invoke()
    }

    override fun bindQuestion(question: Question, changeListener: () -> Unit) {
        this.changeListener = changeListener
        addChoiceBoxes(question, changeListener)
    }

    override fun setAnswer(question: Question) {
        question.selectedOptions.forEach { option ->
            question.choices?.let { choices ->
                val index = choices.indexOf(option)
                // A selected option that is missing from choices gives -1 and is skipped. For
                // example, choices [A, B, C] with C selected ticks the box with id 2.
                if (index >= 0) {
                    val choiceButton = findViewById<CheckBox>(index)
                    choiceButton.setChecked(true)
                }
            }
        }
    }
}
