/*
 * Calls the questions presenter makes on its screen: questions come split into field, radio and
 * check box lists for first show and refresh, and the answered group goes back through
 * returnResult.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.questions_in_progress

import com.mellera.app.data.model.api.Question
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.ui.BaseView

interface QuestionsView : BaseView {
    fun showQuestions(fieldQuestions: List<Question>, radioQuestions: List<Question>, checkBoxQuestions: List<Question>)
    fun refreshQuestions(fieldQuestions: List<Question>, radioQuestions: List<Question>, checkBoxQuestions: List<Question>)
    fun returnResult(questionGroup: QuestionGroup)
    fun showTitle(name: String)
    fun takePhoto()
}
