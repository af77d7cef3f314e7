/*
 * Dagger module that builds the assignment details presenter from the activity as its view,
 * preferences, a ShowJobInteractor, a CreateAssignmentInteractor and a CompositeDisposable.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details

import com.mellera.app.core.interactor.job.ShowJobInteractor
import com.mellera.app.core.interactors.assignment.CreateAssignmentInteractor
import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class AssignmentDetailsModule {

    /**
     * No scope is declared, so each injection gets a new presenter.
     */
    @Provides
    fun presenter(view: AssignmentDetailsActivity, prefs: Preferences, showJobInteractor: ShowJobInteractor,
                  createAssignmentInteractor: CreateAssignmentInteractor, disposables: CompositeDisposable) =
            AssignmentDetailsPresenter(view, prefs, showJobInteractor, createAssignmentInteractor, disposables)
}
