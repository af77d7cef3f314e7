/*
 * Presenter for the shared map. It loads unassigned jobs through the interactor and passes the
 * returned job list to the view as markers. Errors go to the inherited errorHandler, and
 * releaseResources clears the shared disposable container.
 */
package com.mellera.app.ui.shared.map

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.ui.BasePresenter
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactor.job.UnassignedJobsInteractor
import com.mellera.app.rx.ObservableSubscriber
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class MapPresenter @Inject constructor(
        view: MapView,
        prefs: Preferences,
        private val unassignedJobsInteractor: UnassignedJobsInteractor,
        private val compositeDisposable: CompositeDisposable
) : BasePresenter<MapView>(
        view,
        prefs
) {
    override fun releaseResources() {
        compositeDisposable.clear()
    }

    /** The assignments map page: the first page of unassigned jobs as markers. */
    fun loadJobs() {
        // The interactor keeps its page between calls, so the page is reset before each load and a
        // repeated load starts over.
        unassignedJobsInteractor.setPage(null)
        unassignedJobsInteractor().bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler) { view.showJobs(it.jobs) })
    }
}
