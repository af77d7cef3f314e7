/*
 * Shows one photo for review and lets a requester save or report it. onCreate reads four intent
 * extras and hands them to the presenter. The presenter then calls back into the view methods here
 * to set the toolbar, load the image and show or hide the save button. Each user action goes
 * through a small private listener class that calls a presenter method, and the presenter answers
 * with further view calls. Saving needs write-storage permission: savePhoto either saves at once
 * or asks for it, and a grant leads back to savePhoto through the presenter's retry.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review.photo_review

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.extensions.showSnackbar
import com.mellera.app.utils.DialogHelper
import com.mellera.app.util.ImageLoader
import com.mellera.app.util.snackbar.SnackbarType
import kotlinx.android.synthetic.main.activity_photo_review.*
import pub.devrel.easypermissions.EasyPermissions
import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import javax.inject.Inject

class PhotoReviewActivity : BaseActivity<PhotoReviewPresenter>(), PhotoReviewView {

    override val layoutId = R.layout.activity_photo_review

    @Inject override lateinit var presenter: PhotoReviewPresenter

    /**
     * The setter both stores the flag and calls showProgress, so any assignment updates the screen
     * at once, including the presenter's assignment after a save.
     */
    override var progressVisible = false
        set(value) {
            field = value
            showProgress(value)
        }

    private val permissionCallbacks = PhotoReviewPermissionCallbacks(this)

    private val saveCallback = PhotoReviewSaveCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All four extras are expected; a missing one comes back as null, which the non-null
        // parameters of initialize reject at runtime.
        val taskId = intent.getStringExtra("EXTRA_TASK_ID")
        val title = intent.getStringExtra("EXTRA_TITLE")
        val url = intent.getStringExtra("EXTRA_URL")
        val jobId = intent.getStringExtra("EXTRA_JOB_ID")
        presenter.initialize(taskId, title, url, jobId)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw result into calls on permissionCallbacks, where a grant
        // makes the presenter retry the save.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks)
    }

    /**
     * The presenter passes showMenu as true only for requesters, so other users get a title and
     * back arrow but no report menu.
     */
    override fun showToolbarTitle(title: String, showMenu: Boolean) {
        toolbar.setTitle(title)

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(ReviewNavigationClickListener(this, title, showMenu))
        if (showMenu) {
            toolbar.inflateMenu(R.menu.menu_photo_review)
            toolbar.setOnMenuItemClickListener(ReviewMenuClickListener(this, title, showMenu))
        }
    }

    override fun loadImage(url: String) = ImageLoader.loadInto(url, imageView, ImageLoadCallback(this))

    /**
     * The click listener is attached only here, so the button acts only for users the presenter
     * treats as requesters.
     */
    override fun showSaveButton() {
        saveButton.show()
        saveButton.setOnClickListener(SaveButtonClickListener(this))
    }

    override fun hideSaveButton() = saveButton.hide()

    /**
     * Only the positive button gets a listener: yes leads through ReportDialogCallback to
     * onSendEmailClick, and no is given null.
     */
    override fun showReportDialog() = DialogHelper.showConfirmDialog(
            context = this,
            title = getString(R.string.report),
            message = getString(R.string.report_confirmation),
            positiveText = getString(R.string.yes),
            negativeText = getString(R.string.no),
            listener = ReportDialogCallback(this),
            negativeListener = null
    )


    /**
     * With permission held, progress is shown and the URL is saved as a one-item list, and the
     * outcome goes through saveCallback to onSaveResult. Without it, only the request is made, and
     * the save happens later only if a grant reaches onSaveRetry.
     */
    override fun savePhoto(url: String) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            progressVisible = true
            ImageLoader.save(listOf(url), this, saveCallback)
        } else {
            // Request code 1 identifies the storage permission request
            EasyPermissions.requestPermissions(this, getString(R.string.write_external_storage_rationale),
                    1,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * The String passed here selects the showSnackbar extension rather than this Int override, so
     * the call does not recurse.
     */
    override fun showSnackbar(textRes: Int, snackbarType: SnackbarType) = showSnackbar(getString(textRes), snackbarType = snackbarType)

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to e-mail apps. The body fills the
     * user_id and job_id resource templates with String.format, one per line.
     */
    override fun sendReportEmail(userId: String, jobId: String) {
        val userIdString = getString(R.string.user_id)
        val jobIdString = getString(R.string.job_id)
        Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.report_email)))
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_abuse))
            putExtra(Intent.EXTRA_TEXT, String.format(userIdString, userId) + "\n" +
                    String.format(jobIdString, jobId) + "\n")
        }.also { startActivity(Intent.createChooser(it, getString(R.string.send_email))) }
    }


    /** Storage granted: the save is tried again. */
    private class PhotoReviewPermissionCallbacks(private val activity: PhotoReviewActivity) : EasyPermissions.PermissionCallbacks {
        /**
         * The request code is not checked, so any granted request retries the save; a denial does
         * nothing and the photo stays unsaved.
         */
        override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = activity.presenter.onSaveRetry()
        override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    }

    private class PhotoReviewSaveCallback(private val activity: PhotoReviewActivity) : (Boolean) -> Unit {
        override fun invoke(saved: Boolean) = activity.presenter.onSaveResult(saved)
    }

    /** The photo arrived (or failed to): the progress ends. */
    private class ImageLoadCallback(private val activity: PhotoReviewActivity) : (Boolean) -> Unit {
        override fun invoke(loaded: Boolean) {
            activity.progressVisible = false
        }
    }

    private class ReviewNavigationClickListener(private val activity: PhotoReviewActivity, title: String, showMenu: Boolean) : View.OnClickListener {
        override fun onClick(v: View?) = activity.finish()
    }

    /** The menu's only item: report the photo. */
    private class ReviewMenuClickListener(private val activity: PhotoReviewActivity, title: String, showMenu: Boolean) : Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            activity.presenter.onReportClick()
            // Returning true marks the click as handled; the clicked item is not inspected.
            return true
        }
    }

    private class SaveButtonClickListener(private val activity: PhotoReviewActivity) : View.OnClickListener {
        override fun onClick(v: View?) = activity.presenter.onSaveClick()
    }

    /** "Yes, report": the report e-mail is written. */
    private class ReportDialogCallback(private val activity: PhotoReviewActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = activity.presenter.onSendEmailClick()
    }
}
