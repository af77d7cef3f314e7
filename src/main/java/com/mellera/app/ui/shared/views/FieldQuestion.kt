/*
 * Binds a free-text question to the answerText EditText: bindQuestion attaches a FieldTextWatcher
 * built from the question and listener, and setAnswer fills the field from fieldAnswer.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import com.mellera.app.R
import com.mellera.app.data.model.api.Question

class FieldQuestion @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : QuestionView(R.layout.view_mellera_field_question, context, attrs, defStyleAttr) {
    private fun createTextWatcher(question: Question, changeListener: () -> Unit): TextWatcher = FieldTextWatcher(question, changeListener)

    override fun bindQuestion(question: Question, changeListener: () -> Unit) {
        findViewById<EditText>(R.id.answerText).addTextChangedListener(createTextWatcher(question, changeListener))
    }

    override fun setAnswer(question: Question) {
        val text = findViewById<EditText>(R.id.answerText)
        // A null fieldAnswer clears the field. Because setText notifies attached TextWatchers,
        // calling this after bindQuestion also passes the restored text through the watcher.
        text.setText(SpannableStringBuilder(question.fieldAnswer ?: ""))
    }
}
