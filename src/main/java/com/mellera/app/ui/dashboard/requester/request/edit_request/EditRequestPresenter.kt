/*
 * Keeps the state of the request being edited and turns view events into loads, saves and deletes
 * of the job. loadJob fills job and tasks. updateTask edits the shown list, records the task in
 * pendingTasks and sets dirty. Closing, saving or tapping done then finishes directly or, when
 * dirty, sends a job request with the pending tasks through the update interactor. Each call
 * passes compositeDisposable to its subscriber, and releaseResources clears it.
 */
package com.mellera.app.ui.dashboard.requester.request.edit_request

import com.mellera.app.core.interactor.job.DeleteJobInteractor
import com.mellera.app.core.interactor.job.ShowJobInteractor
import com.mellera.app.core.interactor.job.UpdateJobInteractor
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobRequest
import com.mellera.app.data.model.api.Task
import com.mellera.app.data.model.api.TaskAttributes
import com.mellera.app.rx.ObservableSubscriber
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import com.mellera.app.ui.BasePresenter

class EditRequestPresenter @Inject constructor(
        view: EditRequestView,
        prefs: Preferences,
        private val updateJobInteractor: UpdateJobInteractor,
        private val deleteJobInteractor: DeleteJobInteractor,
        private val showJobInteractor: ShowJobInteractor,
        private val compositeDisposable: CompositeDisposable
) : BasePresenter<EditRequestView>(view, prefs) {

    /**
     * Both are set by JobLoadedListener; any method reading them before the job has loaded throws.
     */
    lateinit var job: Job
    lateinit var tasks: MutableList<Task>
    /**
     * Tasks edited since loading or the last save, and the only tasks sent when saving. Each edit
     * appends, so a task edited twice is listed twice.
     */
    private val pendingTasks: MutableList<Task> = arrayListOf()
    /**
     * Set by the first task edit; it decides whether closing asks about saving and whether saving
     * calls the update interactor at all.
     */
    private var dirty: Boolean = false

    /**
     * Copies the job's fields into the request in constructor order, with the given tasks reduced
     * to id, title and description; the id is set afterwards, outside the constructor.
     */
    private fun buildJobRequest(job: Job, tasks: List<Task>): JobRequest {
        return JobRequest(
                job.address,
                job.details,
                job.lockBox,
                job.latitude,
                job.longitude,
                emptyList(),
                job.status,
                job.assignmentPrice,
                job.jobCost,
                job.overcharge,
                tasks.map(this::toTaskAttributes)
        ).apply {
            id = job.id
        }
    }

    private fun toTaskAttributes(task: Task): TaskAttributes {
        return TaskAttributes(
                id = task.id,
                title = task.title,
                description = task.description
        )
    }

    /**
     * Sends only pendingTasks, not the full tasks list, together with the unchanged job fields.
     */
    private fun saveChanges() {
        val jobRequest = buildJobRequest(job, pendingTasks)

        updateJobInteractor.execute(jobRequest).bindView(view)
                .subscribe(
                        ObservableSubscriber(
                                compositeDisposable,
                                errorHandler, SaveSuccessListener(this))
                )
    }

    fun onBackPressed() {
        if (dirty) {
            view.showDiscardDialog()
        } else {
            view.finish()
        }
    }

    fun onDeleteRequested() {
        view.showDeleteDialog()
    }

    /**
     * Reached from the delete dialog's confirm choice; on success the screen closes with result
     * true.
     */
    fun deleteJob() {
        deleteJobInteractor.execute(job.id).bindView(view)
                .subscribe(
                        ObservableSubscriber(compositeDisposable,
                                errorHandler, JobDeletedListener(this))
                )
    }

    fun finishWithoutSaving() {
        view.finishWithResult(false)
    }

    fun showJobLocation() {
        view.showLocation(job.latitude, job.longitude)
    }

    /**
     * Same logic as onDoneClicked; reached from Yes in the discard dialog.
     */
    fun onSaveClicked() {
        if (dirty) {
            saveChanges()
        } else {
            view.finishWithResult(false)
        }
    }

    fun onDoneClicked() {
        if (dirty) {
            saveChanges()
        } else {
            view.finishWithResult(false)
        }
    }

    fun loadJob(jobId: String) {
        showJobInteractor.execute(jobId).bindView(view)
                .subscribe(
                        ObservableSubscriber(compositeDisposable,
                                errorHandler, JobLoadedListener(this))
                )
    }

    fun updateTask(updatedTask: Task) {
        // Matches by id. A task missing from the list still goes into pendingTasks and marks the
        // screen dirty, but the shown list stays unchanged.
        val index = tasks.indexOfFirst { it.id == updatedTask.id }
        if (index != -1) {
            tasks[index] = updatedTask
        }
        pendingTasks.add(updatedTask)
        dirty = true
        view.updateTasks(tasks)
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    /** The changes were saved: the pending edits are done with, and the screen closes with the update. */
    private class SaveSuccessListener(private val presenter: EditRequestPresenter) : (Job) -> Unit {
        override fun invoke(job: Job) {
            presenter.pendingTasks.clear()
            presenter.view.finishWithResult(true)
        }
    }

    /** The job was deleted: the screen closes, telling the list to reload. */
    private class JobDeletedListener(private val presenter: EditRequestPresenter) : (Unit) -> Unit {
        override fun invoke(done: Unit) = presenter.view.finishWithResult(true)
    }

    /** The job arrived: its map, address and tasks are shown. */
    private class JobLoadedListener(private val presenter: EditRequestPresenter) : (Job) -> Unit {
        override fun invoke(job: Job) {
            presenter.job = job
            // Takes job.tasks for the job's own context and copies it into a mutable list, so
            // updateTask can replace entries.
            presenter.tasks = job.tasks.get(job.context).toMutableList()
            // Views are wired only now, after job is set, because the map callback that follows
            // reads the job's location.
            presenter.view.initViews()
            presenter.view.showAddress(job.address)
            presenter.view.showTasks(presenter.tasks)
        }
    }
}
