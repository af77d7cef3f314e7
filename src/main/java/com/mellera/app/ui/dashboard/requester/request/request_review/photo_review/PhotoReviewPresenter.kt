/*
 * Holds the photo review screen's state and answers the view's events. initialize must run first:
 * it stores the ids and URL that later handlers read. It also uses the session's user type to
 * decide whether the report menu and save button appear. Both save paths call savePhoto, and
 * onSaveResult ends the progress and shows the outcome.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review.photo_review

import com.mellera.app.R
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.BasePresenter
import com.mellera.app.util.snackbar.SnackbarType
import javax.inject.Inject

class PhotoReviewPresenter @Inject constructor(view: PhotoReviewView,
                           prefs: Preferences,
                           private val userSession: UserSession) : BasePresenter<PhotoReviewView>(view, prefs) {

    private lateinit var taskId: String

    private lateinit var jobId: String

    private lateinit var url: String

    fun initialize(taskId: String, title: String, url: String, jobId: String) {
        this.taskId = taskId
        this.jobId = jobId
        this.url = url

        // Only requesters get the report menu and the save button
        val isRequester = userSession.getUserType() == "requester"
        view.showToolbarTitle(title, isRequester)
        view.loadImage(url)

        if (isRequester) {
            view.showSaveButton()
        } else {
            view.hideSaveButton()
        }
    }

    override fun releaseResources() {}

    fun onReportClick() = view.showReportDialog()

    fun onSendEmailClick() {
        // The user id is read from the session at click time, the job id from initialize.
        val userId = userSession.userId
        view.sendReportEmail(userId, jobId)
    }

    fun onSaveClick() = view.savePhoto(url)

    fun onSaveRetry() = view.savePhoto(url)

    fun onSaveResult(success: Boolean) {
        var type: SnackbarType
        var message: Int
        // For example, false picks save_photo_failure with the ERROR style.
        if (success) {
            message = R.string.save_photo_success
            type = SnackbarType.SUCCESS
        } else {
            message = R.string.save_photo_failure
            type = SnackbarType.ERROR
        }
        view.progressVisible = false
        view.showSnackbar(message, type)
    }

}
