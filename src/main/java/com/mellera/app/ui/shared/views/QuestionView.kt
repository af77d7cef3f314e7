package com.mellera.app.ui.shared.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.annotation.LayoutRes
import com.mellera.app.data.model.api.Question
import com.mellera.app.extensions.views.inflateInto

/** One survey question's answer input, in the layout its kind names; edits go into the question. */
abstract class QuestionView(@LayoutRes layoutRes: Int, context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        inflateInto(this, layoutRes, true)
    }

    /** Shows the question's input; each edit is written to the question, then changeListener runs. */
    abstract fun bindQuestion(question: Question, changeListener: () -> Unit)

    /** Shows the question's current answer. */
    abstract fun setAnswer(question: Question)
}

/** A text answer typed into a field question. */
class FieldTextWatcher(private val question: Question, private val changeListener: () -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        question.fieldAnswer = s.toString()
        changeListener()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

/**
 * The choice picked in a single-choice question (a button's id is its choice's index). The group's
 * clearing before it shows an answer picks nothing, so it keeps the answer.
 */
class ChoiceCheckListener(private val question: Question, private val changeListener: () -> Unit) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == View.NO_ID) return
        question.selectedOption = question.choices?.getOrNull(checkedId)
        changeListener()
    }
}

/** One choice of a multiple-choice question, ticked or unticked. */
class ChoiceCheckedListener(private val choice: String, private val view: CheckBoxQuestion, private val question: Question)
    : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        question.selectedOptions = if (isChecked) question.selectedOptions + choice else question.selectedOptions - choice
        view.onChoicesChanged()
    }
}
