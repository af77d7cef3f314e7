/*
 * Passes the question groups unchanged to its view, asking it to render them before setting up the
 * toolbar; releaseResources has nothing to free and does nothing.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_survey

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.ui.BasePresenter

class AssignmentSurveyPresenter (view: AssignmentSurveyView, prefs: Preferences) :
    BasePresenter<AssignmentSurveyView>(view, prefs) {

    fun loadQuestionGroups(questionGroups: List<QuestionGroup>) {
        view.showQuestionGroups(questionGroups)
        view.setupToolbar()
    }

    override fun releaseResources() {}
}
