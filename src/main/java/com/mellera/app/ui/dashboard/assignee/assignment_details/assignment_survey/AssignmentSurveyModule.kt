/*
 * Dagger module giving the assignment survey screen a new presenter built on the activity and
 * preferences.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_survey

import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides

@Module
class AssignmentSurveyModule {

    @Provides
    fun presenter(view: AssignmentSurveyActivity, prefs: Preferences) = AssignmentSurveyPresenter(view, prefs)
}
