/*
 * Loads a job, either by its id or through an assignment, tells RequestReviewView what to show,
 * and then runs the saving of its photos. loadData needs at least one non-empty id. Each job that
 * arrives passes through showJob, which stores job and tasks before the view can ask for the
 * location or a task's photo review, both of which read those lateinit fields. Photo saving counts
 * results: loadPhotoUrls resets the counters and hands the URLs to the view, and onPhotoSaved
 * reports success or failure once every photo is accounted for.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review

import com.mellera.app.R
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactor.assignment.ShowAssignmentInteractor
import com.mellera.app.core.interactor.job.ShowJobInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.util.snackbar.SnackbarType
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BasePresenter
import com.mellera.app.data.model.api.Assignment
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class RequestReviewPresenter @Inject constructor(view: RequestReviewView,
                             prefs: Preferences,
                             private val showJobInteractor: ShowJobInteractor,
                             private val showAssignmentInteractor: ShowAssignmentInteractor,
                             private val disposables: CompositeDisposable) : BasePresenter<RequestReviewView>(view, prefs) {

    /**
     * Set by showJob; reading it earlier, from showJobLocation or onTaskSelected, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var job: Job

    lateinit var tasks: List<Task>

    /**
     * Number of URLs in the current save; processedCount counts finished photos and savedCount
     * counts successful ones.
     */
    private var totalPhotos = 0

    private var processedCount = 0

    private var savedCount = 0

    private fun loadJob(jobId: String) {
        showJobInteractor.execute(jobId).bindView(view)
                .subscribe(ObservableSubscriber(disposables, errorHandler, ShowJobCallback(this)))
    }

    private fun loadPhotoUrls() {
        val urls: MutableList<String> = mutableListOf()
        // Tasks with no photo, or no URL in the task's context, are skipped: 4 tasks with one
        // photo missing give 3 URLs.
        tasks.forEach { task ->
            task.photo?.let {
                val imageUrl = it.get(task.context).imageUrl
                imageUrl?.let {
                    urls.add(it)
                }
            }
        }

        // The counters are reset before the view starts saving, so results from this round are
        // counted from zero.
        totalPhotos = urls.size
        processedCount = 0
        savedCount = 0

        view.saveImages(urls)
    }

    fun showJobLocation() {
        view.showLocation(job.latitude, job.longitude)
    }

    fun onResume() {
        // Each call starts a new save of every photo.
        loadPhotoUrls()
    }

    fun onRetry() {
        loadPhotoUrls()
    }

    fun loadData(jobId: String?, assignmentId: String?) {
        view.setupToolbar()

        // With neither id there is nothing to load: the screen closes.
        if ((assignmentId == null || assignmentId.isEmpty()) && (jobId == null || jobId.isEmpty())) {
            view.showError("An error has occurred, please try again")
            view.finish()
            return
        }

        // If both ids are given, both loads run and each result calls showJob; an empty but
        // non-null id is still passed on.
        jobId?.let { loadJob(it) }
        assignmentId?.let { loadAssignment(it) }
    }

    override fun releaseResources() {
        disposables.clear()
    }

    private fun loadAssignment(assignmentId: String) {
        showAssignmentInteractor.execute(assignmentId).bindView(view)
                .subscribe(ObservableSubscriber(disposables, errorHandler, ShowAssignmentCallback(this@RequestReviewPresenter)))
    }

    fun onTaskSelected(task: Task) {
        val jobId = job.id
        view.openPhotoReview(task, jobId)
    }

    fun onPhotoSaved(saved: Boolean) {
        processedCount++
        if (saved) {
            savedCount++
        }

        // With 3 photos, the third result decides: 3 saved shows success, and 2 saved shows
        // failure.
        if (processedCount == totalPhotos) {
            val messageId: Int
            val messageType: SnackbarType

            if (savedCount == totalPhotos) {
                messageId = R.string.save_all_photos_success
                messageType = SnackbarType.SUCCESS
            } else {
                messageId = R.string.save_all_photos_failure
                messageType = SnackbarType.ERROR
            }

            // Hides the progress the activity showed when the save started.
            view.showProgress(false)
            view.showSnackbar(messageId, messageType)
        }
    }

    /** Shows the job: its place, price, dates, details and tasks, and what its status allows. */
    private fun showJob(job: Job, status: String) {
        this.job = job
        tasks = job.tasks.get(job.context)
        view.showJob(job, tasks)
        // Details are shown only when they are non-null and non-empty.
        job.details?.takeIf { it.isNotEmpty() }?.let(view::showJobDetails)
        view.showTasks(tasks)
        view.updateForStatus(status)
    }

    private class ShowJobCallback(private val presenter: RequestReviewPresenter) : (Job) -> Unit {
        /**
         * A job loaded directly uses its own status.
         */
        override fun invoke(job: Job) = presenter.showJob(job, job.status)
    }

    /** An assignment shows its job, with the assignment's status. */
    private class ShowAssignmentCallback(private val presenter: RequestReviewPresenter) : (Assignment) -> Unit {
        override fun invoke(assignment: Assignment) {
            // An assignment without a job is ignored, and a null assignment status falls back to
            // the job's status.
            val job = assignment.job?.get(assignment.context) ?: return
            presenter.showJob(job, assignment.status ?: job.status)
        }
    }
}
