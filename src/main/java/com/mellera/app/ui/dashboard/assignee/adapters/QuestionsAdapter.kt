/*
 * Lists one group's questions, with an answer input chosen by the subclass: a FieldQuestion,
 * RadioQuestion or CheckBoxQuestion. Each bind builds a fresh input into the row's frame and shows
 * the stored answer. Only after that does it start passing edits to questionListener and events().
 * The proof photo button and the photo count appear only for questions that need proof.
 */
package com.mellera.app.ui.dashboard.assignee.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.data.model.api.Question
import com.mellera.app.extensions.views.inflateInto
import com.mellera.app.ui.shared.views.CheckBoxQuestion
import com.mellera.app.ui.shared.views.FieldQuestion
import com.mellera.app.ui.shared.views.QuestionView
import com.mellera.app.ui.shared.views.RadioQuestion

/**
 * The questions of one kind in a group: each row shows the question, its answer input (a [V]) and,
 * where proof is needed, the proof photo button with the count of photos taken. An answer edit goes
 * to questionListener and events(); the proof button to photoListener.
 */
abstract class QuestionsAdapter<V>(questions: List<Question>,
                                   private val questionListener: (Question) -> Unit,
                                   private val photoListener: (Question) -> Unit)
    : ItemsAdapter<Question, QuestionsAdapter.QuestionHolder>(questions) {

    /** A new answer input for one question. */
    protected abstract fun createView(context: Context): QuestionView

    /**
     * All rows share one layout and one view type; only the input view differs between the
     * concrete adapters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            QuestionHolder(inflateInto(parent, R.layout.item_question))

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        val question = items[position]
        holder.text.text = question.description
        // A new input is made on every bind, so a recycled row never keeps the previous question's
        // input or its callback.
        val input = createView(holder.itemView.context)
        // Drops the input left from the row's previous question before adding the new one.
        holder.input.removeAllViews()
        holder.input.addView(input)
        // Showing the answer already given is no edit: the listeners hear only what comes after.
        var shown = false
        // shown is local to this bind, so each input's callback checks its own flag at the moment
        // it fires.
        input.bindQuestion(question) {
            if (shown) {
                questionListener(question)
                events().onItemClicked(question)
            }
        }
        input.setAnswer(question)
        shown = true
        // Both views are hidden again for a question without proof, because a recycled holder may
        // have shown them for a proof question.
        if (question.proof) {
            holder.photoButton.show()
            holder.photoCount.show()
            // The number of photo files both picks the plural form and fills it in, e.g. 2 files
            // give the form for 2 with the number 2.
            holder.photoCount.text = holder.itemView.resources.getQuantityString(R.plurals.proof_photos, question.photoFiles.size, question.photoFiles.size)
            // The listener is set again on every bind so that it captures this row's question, not
            // a recycled one.
            holder.photoButton.setOnClickListener { photoListener(question) }
        } else {
            holder.photoButton.hide()
            holder.photoCount.hide()
        }
    }

    /**
     * Finds the row's views once per holder instead of on every bind.
     */
    class QuestionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.questionText)
        val input: FrameLayout = view.findViewById(R.id.questionInput)
        val photoButton: Button = view.findViewById(R.id.questionPhotoButton)
        val photoCount: TextView = view.findViewById(R.id.questionPhotoCount)
    }
}

/**
 * Each concrete adapter only picks the input view; all the binding stays in QuestionsAdapter.
 */
class FieldQuestionsAdapter(questions: List<Question>, questionListener: (Question) -> Unit, photoListener: (Question) -> Unit)
    : QuestionsAdapter<FieldQuestion>(questions, questionListener, photoListener) {
    override fun createView(context: Context) = FieldQuestion(context)
}

class RadioQuestionsAdapter(questions: List<Question>, questionListener: (Question) -> Unit, photoListener: (Question) -> Unit)
    : QuestionsAdapter<RadioQuestion>(questions, questionListener, photoListener) {
    override fun createView(context: Context) = RadioQuestion(context)
}

class CheckBoxQuestionsAdapter(questions: List<Question>, questionListener: (Question) -> Unit, photoListener: (Question) -> Unit)
    : QuestionsAdapter<CheckBoxQuestion>(questions, questionListener, photoListener) {
    override fun createView(context: Context) = CheckBoxQuestion(context)
}
