/*
 * Drives the assignment details screen: it loads a job by id, keeps it, pushes its content to the
 * view, then answers the view's clicks, map and location events from the stored job.
 * createAssignment, openMapsIntent, moveMapToJob and showLocation read job, so they may run only
 * after LoadJobCallback has stored it. Both requests are subscribed through ObservableSubscriber
 * with the shared compositeDisposable and errorHandler, and releaseResources clears that
 * disposable.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.assignment.CreateAssignmentInteractor
import com.mellera.app.core.interactor.job.ShowJobInteractor
import com.mellera.app.core.model.location.Location
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.threeten.bp.Instant

class AssignmentDetailsPresenter(view: AssignmentDetailsView,
                                 prefs: Preferences,
                                 private val showJobInteractor: ShowJobInteractor,
                                 private val createAssignmentInteractor: CreateAssignmentInteractor,
                                 private val compositeDisposable: CompositeDisposable) :
    BasePresenter<AssignmentDetailsView>(view, prefs) {

  lateinit var job: Job

  lateinit var tasks: List<Task>

  fun createAssignment() {
    // On success, CreateAssignmentCallback opens the in-progress screen with the new assignment's
    // id.
    createAssignmentInteractor.execute(job).bindView(view)
        .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, CreateAssignmentCallback(this)))
  }

  fun openMapsIntent() {
    val location = Location(job.latitude, job.longitude)
    view.openMaps(location)
  }

  fun moveMapToJob() {
    view.moveMap(job.latitude, job.longitude)
  }

  fun openPhotos() = view.openPhotos()

  fun openSurvey() = view.openSurvey()

  override fun releaseResources() {
    compositeDisposable.clear()
  }

  fun loadJob(jobId: String) {
    view.setupToolbar()
    // The toolbar is set up before the request, so it shows while loading. Results are observed on
    // the main thread because the callback updates views.
    showJobInteractor.execute(jobId).bindView(view)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, LoadJobCallback(this)))
  }

  fun showLocation(location: Location) {
    // The distance shown is from the phone's current location to the stored job's coordinates.
    val jobLocation = Location(job.latitude, job.longitude)
    view.showDistance(location, jobLocation)
  }

  private class CreateAssignmentCallback(private val presenter: AssignmentDetailsPresenter) : (Assignment) -> Unit {
    override fun invoke(assignment: Assignment) = presenter.view.openInProgress(assignment.id)
  }

  private class LoadJobCallback(private val presenter: AssignmentDetailsPresenter) : (Job) -> Unit {
    override fun invoke(job: Job) = with(presenter) {
      this.job = job
      // Tasks and question groups are both picked out by job.context, and a missing expiresAt
      // falls back to the current time. Listeners, the map and the location check are set up only
      // after job is stored, since each leads back to methods that read it. Null or blank details
      // are not shown.
      tasks = job.tasks.get(job.context)
      view.showAssignment(job, tasks, job.questionGroups.get(job.context), job.expiresAt ?: Instant.now())
      view.setListeners()
      view.setupMap()
      job.details?.takeIf { it.isNotBlank() }?.let { view.showDetails(it) }
      view.checkLocationPermission()
    }
  }
}
