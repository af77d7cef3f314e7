/*
 * Review screen for a requester's job: shows the job, its details, tasks and map location, changes
 * with a status string, saves images from URLs or hides that button, shows snackbars, and opens a
 * task's photo with the job id.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review

import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView
import com.mellera.app.util.snackbar.SnackbarType

interface RequestReviewView : BaseView {
    fun setupToolbar()
    fun showJob(job: Job, tasks: List<Task>)
    fun showJobDetails(jobDetails: String)
    fun showTasks(tasks: List<Task>)
    fun updateForStatus(status: String)
    fun hideSaveImagesButton()
    fun showLocation(latitude: Double, longitude: Double)
    fun saveImages(urls: List<String>)
    fun showSnackbar(messageId: Int, snackbarType: SnackbarType)
    fun openPhotoReview(task: Task, jobId: String)
}
