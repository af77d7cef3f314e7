/*
 * Dagger module that builds the presenter for an assignment in progress. It hands over the
 * activity as the view, preferences, interactors to show and cancel the assignment, a
 * CachePresignInteractor, interactors to upload the assignment and its photos, and a
 * CompositeDisposable for the presenter's subscriptions.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress

import com.mellera.app.core.interactor.assignment.CancelAssignmentInteractor
import com.mellera.app.core.interactor.assignment.ShowAssignmentInteractor
import com.mellera.app.core.interactor.upload.CachePresignInteractor
import com.mellera.app.core.interactor.upload.UploadAssignmentInteractor
import com.mellera.app.core.interactor.upload.UploadPhotoInteractor
import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class AssignmentInProgressModule {

    /**
     * No scope is declared, so each injection builds a new presenter from whatever the graph
     * supplies for each argument.
     */
    @Provides
    fun presenter(view: AssignmentInProgressActivity, prefs: Preferences, showAssignmentInteractor: ShowAssignmentInteractor,
                  cachePresignInteractor: CachePresignInteractor, uploadAssignmentInteractor: UploadAssignmentInteractor,
                  uploadPhotoInteractor: UploadPhotoInteractor, cancelAssignmentInteractor: CancelAssignmentInteractor,
                  disposables: CompositeDisposable) =
            AssignmentInProgressPresenter(view, prefs, showAssignmentInteractor, cachePresignInteractor,
                    uploadAssignmentInteractor, uploadPhotoInteractor, cancelAssignmentInteractor, disposables)
}
