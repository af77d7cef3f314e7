/*
 * Photo review screen: a progress flag as a property, a title with optional menu, image load and
 * save, save button toggle, snackbars, and a report dialog leading to a report email for a user id
 * and job id.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review.photo_review

import com.mellera.app.ui.BaseView
import com.mellera.app.util.snackbar.SnackbarType

interface PhotoReviewView : BaseView {
    var progressVisible: Boolean
    fun showToolbarTitle(title: String, showMenu: Boolean)
    fun loadImage(url: String)
    fun showSaveButton()
    fun hideSaveButton()
    fun showReportDialog()
    fun savePhoto(url: String)
    fun showSnackbar(textRes: Int, snackbarType: SnackbarType)
    fun sendReportEmail(userId: String, jobId: String)
}
