/*
 * Dagger module giving the questions screen a new presenter built on the activity and preferences.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.questions_in_progress

import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides

@Module
class QuestionsModule {

    @Provides
    fun presenter(view: QuestionsActivity, prefs: Preferences) = QuestionsPresenter(view, prefs)
}
