/*
 * Dagger module giving the photos-in-progress screen a new presenter built on the activity and
 * preferences.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.photos_in_progress

import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides

@Module
class PhotosInProgressModule {

    @Provides
    fun presenter(view: PhotosInProgressActivity, prefs: Preferences) = PhotosInProgressPresenter(view, prefs)
}
