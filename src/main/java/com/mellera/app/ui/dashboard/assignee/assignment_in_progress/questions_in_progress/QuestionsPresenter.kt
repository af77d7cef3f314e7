/*
 * Sorts one question group's questions by type for the questions screen, remembers which question
 * the next photo belongs to, and returns the group to the view. loadQuestions must run before the
 * other methods, which read its lateinit lists and group.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.questions_in_progress

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.Question
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.data.model.api.QuestionType
import com.mellera.app.ui.BasePresenter
import java.io.File

class QuestionsPresenter(
  view: QuestionsView,
  prefs: Preferences
) : BasePresenter<QuestionsView>(view, prefs) {

  private lateinit var fieldQuestions: MutableList<Question>
  private lateinit var radioQuestions: MutableList<Question>
  private lateinit var checkBoxQuestions: MutableList<Question>
  private lateinit var questionGroup: QuestionGroup

  private var selectedQuestion: Question? = null

  override fun releaseResources() {
  }

  fun loadQuestions(questionGroup: QuestionGroup) {
    this.questionGroup = questionGroup
    // The map must hold an entry for the group's context, because the !! throws otherwise.
    val questions = questionGroup.questions?.get(questionGroup.context)!!
    fieldQuestions = ArrayList()
    radioQuestions = ArrayList()
    checkBoxQuestions = ArrayList()
    // Any type other than FIELD or RADIO goes to the checkbox list. For example, FIELD, RADIO,
    // FIELD and one other type give lists of 2, 1 and 1.
    questions.forEach {
      if (it.questionType == QuestionType.FIELD) fieldQuestions.add(it)
      else if (it.questionType == QuestionType.RADIO) radioQuestions.add(
        it
      )
      else checkBoxQuestions.add(it)
    }
    view.showQuestions(fieldQuestions, radioQuestions, checkBoxQuestions)
    view.showTitle(questionGroup.title)
  }

  fun goBack() {
    view.returnResult(questionGroup)
  }

  fun attachPhoto(photoFile: File) {
    // With no question selected the photo is dropped, though the lists are still refreshed. The
    // selection is not cleared, so a later photo goes to the same question.
    selectedQuestion?.let { it.photoFiles = it.photoFiles + photoFile.toString() }
    view.refreshQuestions(fieldQuestions, radioQuestions, checkBoxQuestions)
  }

  fun selectQuestion(question: Question) {
    selectedQuestion = question
    view.takePhoto()
  }
}
