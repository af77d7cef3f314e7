/*
 * Dagger module giving the assignment photos screen a new presenter built on the activity and
 * preferences.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_photos

import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides

@Module
class AssignmentPhotosModule {

    @Provides
    fun presenter(view: AssignmentPhotosActivity, prefs: Preferences) = AssignmentPhotosPresenter(view, prefs)
}
