/*
 * Calls the assignment survey presenter makes on its screen: show question groups, set up toolbar.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_survey

import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.ui.BaseView

interface AssignmentSurveyView : BaseView {
    fun showQuestionGroups(questionGroups: List<QuestionGroup>)
    fun setupToolbar()
}
