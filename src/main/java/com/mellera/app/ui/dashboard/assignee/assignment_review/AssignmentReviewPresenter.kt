/*
 * Loads one assignment by id and pushes its fields to the view. `loadAssignment` sets up the
 * toolbar and then starts the request. The result lands in `AssignmentCallback`, which stores the
 * assignment before calling `initMap` and the other show methods. `showAssignmentLocation` reads
 * that stored assignment, and it is reached from the map-ready callback that `initMap` starts.
 * Subscriptions are kept in the composite disposable and cleared in `releaseResources`.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_review

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactor.assignment.ShowAssignmentInteractor
import com.mellera.app.core.model.location.Location
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.core.extensions.formatPrice
import com.mellera.app.util.DateUtils
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class AssignmentReviewPresenter(view: AssignmentReviewView,
                                prefs: Preferences,
                                private val showAssignmentInteractor: ShowAssignmentInteractor,
                                private val compositeDisposable: CompositeDisposable): BasePresenter<AssignmentReviewView>(view, prefs) {

    /**
     * Set only by `AssignmentCallback`; reading it earlier throws because it is `lateinit`.
     */
    private lateinit var assignment: Assignment

    fun loadAssignment(assignmentId: String) {
        view.setupToolbar()
        fetchAssignment(assignmentId)
    }

    private fun fetchAssignment(assignmentId: String) {
        val req = showAssignmentInteractor.execute(assignmentId)
        // Errors go to `errorHandler`; successes go to `AssignmentCallback`. The subscription is
        // tracked in `compositeDisposable`.
        req.bindView(view).subscribe(
                ObservableSubscriber(compositeDisposable, errorHandler, AssignmentCallback(this))
        )
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    fun showAssignmentLocation() {
        val job = assignment.job
        // The `!!` throws a `NullPointerException` when the job, or its coordinate for this
        // context, is null.
        val jobLat = job?.get(assignment.context)?.latitude!!
        val jobLon = assignment.job?.get(assignment.context)?.longitude!!

        view.showLocation(Location(jobLat, jobLon))
    }

    fun onTaskClicked(task: Task) {
        view.openPhotoReview(task)
    }

    private class AssignmentCallback(private val presenter: AssignmentReviewPresenter) : (Assignment) -> Unit {
        override fun invoke(assignment: Assignment): Unit = with(presenter) {
            this.assignment = assignment
            // The `!!` throws if the assignment has no job, before any view method is called.
            val job = assignment.job!!.get(assignment.context)
            // Runs after `this.assignment` is set, so the map-ready path that reads the assignment
            // finds it stored.
            view.initMap()
            view.showTasks(job.tasks.get(job.context))
            view.showAddress(job.address)
            view.showPrice(formatPrice(assignment.price))
            view.showCompletedAt(DateUtils.format(assignment.completedAt))
            // Null or blank details leave the details view untouched.
            job.details?.takeIf { it.isNotBlank() }?.let { view.showDetails(it) }
        }
    }
}
