/*
 * Dagger module that builds the assignment review presenter from the activity as its view,
 * preferences, a ShowAssignmentInteractor and a CompositeDisposable; no scope is declared, so each
 * injection gets a new one.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_review

import com.mellera.app.core.interactor.assignment.ShowAssignmentInteractor
import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class AssignmentReviewModule {

    @Provides
    fun presenter(view: AssignmentReviewActivity, prefs: Preferences, showAssignmentInteractor: ShowAssignmentInteractor,
                  disposables: CompositeDisposable) = AssignmentReviewPresenter(view, prefs, showAssignmentInteractor, disposables)
}
