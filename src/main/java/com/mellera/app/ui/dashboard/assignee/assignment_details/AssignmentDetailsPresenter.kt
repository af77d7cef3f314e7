package com.mellera.app.ui.dashboard.assignee.assignment_details

import com.mellera.app.core.extensions.RxUtils
import com.mellera.app.core.interactors.assignment.CreateAssignmentInteractor
import com.mellera.app.core.interactors.job.ShowJobInteractor
import com.mellera.app.core.model.location.Location
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class AssignmentDetailsPresenter(view: AssignmentDetailsView,
                                 prefs: Preferences,
                                 private val showJobInteractor: ShowJobInteractor,
                                 private val createAssignmentInteractor: CreateAssignmentInteractor,
                                 private val compositeDisposable: CompositeDisposable) :
    BasePresenter<AssignmentDetailsView>(view, prefs) {

  /**
   * createAssignment, openMapsIntent, moveMapToJob and showLocation all read job, so they must run
   * only after it is assigned.
   */
  lateinit var job: Job

  lateinit var tasks: List<Task>

  fun createAssignment() {
    RxUtils.bindView(createAssignmentInteractor.execute(job), view)
        .a(ObservableSubscriber(compositeDisposable, errorHandler, CreateAssignmentCallback(this)))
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

  /**
   * compositeDisposable holds the subscriptions made by createAssignment and loadJob.
   */
  override fun releaseResources() {
    compositeDisposable.a()
  }

  fun loadJob(jobId: String) {
    // The toolbar is set up before the request, so it appears while the job is loading.
    view.setupToolbar()
    // Unlike createAssignment, this chain applies AndroidSchedulers.mainThread() before
    // subscribing.
    RxUtils.bindView(showJobInteractor.execute(jobId), view)
        .a(AndroidSchedulers.mainThread())
        .a(ObservableSubscriber(compositeDisposable, errorHandler, LoadJobCallback(this)))
  }

  fun showLocation(location: Location) {
    // The distance is measured from the device's location to the job's coordinates.
    val jobLocation = Location(job.latitude, job.longitude)
    view.showDistance(location, jobLocation)
  }
}
