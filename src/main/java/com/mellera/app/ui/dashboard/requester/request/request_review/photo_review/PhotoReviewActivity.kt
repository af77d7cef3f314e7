package com.mellera.app.ui.dashboard.requester.request.request_review.photo_review

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.common.displaySnackbar
import com.mellera.app.util.DialogHelper
import com.mellera.app.util.ImageLoader
import com.mellera.app.util.snackbar.SnackbarType
import kotlinx.android.synthetic.main.activity_photo_review.*
import pub.devrel.easypermissions.EasyPermissions

class PhotoReviewActivity : BaseActivity<PhotoReviewPresenter>(), PhotoReviewView {

    override val layoutId = R.layout.activity_photo_review

    override lateinit var presenter: PhotoReviewPresenter

    private val permissionCallbacks = PhotoReviewPermissionCallbacks(this)

    private val saveCallback = PhotoReviewSaveCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val taskId = intent.getStringExtra("EXTRA_TASK_ID")
        val title = intent.getStringExtra("EXTRA_TITLE")
        val url = intent.getStringExtra("EXTRA_URL")
        val jobId = intent.getStringExtra("EXTRA_JOB_ID")
        presenter.initialize(taskId, title, url, jobId)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks)
    }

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

    override fun showSaveButton() {
        saveButton.show()
        saveButton.setOnClickListener(SaveButtonClickListener(this))
    }

    override fun hideSaveButton() = saveButton.hide()

    override fun showReportDialog() = DialogHelper.showConfirmDialog(
            context = this,
            title = getString(R.string.report),
            message = getString(R.string.report_confirmation),
            positiveText = getString(R.string.yes),
            negativeText = getString(R.string.no),
            listener = ReportDialogCallback(this),
            negativeListener = null
    )


    override fun savePhoto(url: String) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            progressVisible = true
            ImageLoader.download(listOf(url), this, saveCallback)
        } else {
            // Request code 1 identifies the storage permission request
            EasyPermissions.requestPermissions(this, getString(R.string.write_external_storage_rationale),
                    1,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun showSnackbar(textRes: Int, snackbarType: SnackbarType) = displaySnackbar(getString(textRes), type = snackbarType)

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

}
