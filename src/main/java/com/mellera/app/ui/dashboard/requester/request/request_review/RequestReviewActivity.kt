/*
 * Shows a job request: its address, price, photo count, creation date, details, tasks and a map of
 * its location, all filled in by RequestReviewPresenter. onCreate passes the job and assignment
 * ids from the intent to the presenter, which later calls showJob, showTasks and updateForStatus.
 * updateForStatus loads the map, and once the map is ready the presenter moves the camera to the
 * job. Saving photos needs write storage permission: saveImages either starts the downloads,
 * reporting each result to the presenter, or asks for the permission and retries once it is
 * granted. Small nested classes forward clicks and callbacks from views, the map and the
 * permission library to the presenter.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.util.DateUtils
import com.mellera.app.util.ImageLoader
import com.mellera.app.util.snackbar.SnackbarType
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobStatusDef
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.photo_review.PhotoReviewActivity
import com.mellera.app.ui.extensions.showSnackbar
import com.mellera.app.ui.extensions.ExtrasBuilder
import kotlinx.android.synthetic.main.activity_request_review.*
import pub.devrel.easypermissions.EasyPermissions
import android.view.View
import com.google.android.gms.maps.OnMapReadyCallback
import io.reactivex.functions.Consumer
import javax.inject.Inject

class RequestReviewActivity : BaseActivity<RequestReviewPresenter>(), RequestReviewView {

    @Inject override lateinit var presenter: RequestReviewPresenter

    override val layoutId = R.layout.activity_request_review

    /**
     * Replaced by a new adapter on every showTasks call.
     */
    private lateinit var tasksAdapter: TaskAdapter

    /**
     * Set only in MapReadyListener; showLocation reads it, so it must run only after the map is
     * ready.
     */
    private lateinit var googleMap: GoogleMap

    /**
     * Each listener is created once per activity and holds a reference back to it.
     */
    private val mapReadyListener = MapReadyListener(this@RequestReviewActivity)

    private val permissionListener = PermissionResultListener(this@RequestReviewActivity)

    private val saveCallback = SaveCallback(this@RequestReviewActivity)

    override fun showTasks(tasks: List<Task>) {
        tasksAdapter = TaskAdapter(tasks)
        // Each click on a task asks the presenter to open that task's photo review.
        tasksAdapter.taskClicks.subscribe(TaskClickListener(this@RequestReviewActivity))
        completedTasksList.isFocusable = false
        completedTasksList.layoutManager = LinearLayoutManager(this)
        completedTasksList.adapter = tasksAdapter
    }

    override fun setupToolbar() {
        toolbar.setTitle(R.string.request_review)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(NavigationClickListener(this@RequestReviewActivity))
    }

    override fun hideSaveImagesButton() {
        saveImagesButton.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Either extra may be missing; the presenter closes the screen if both are null or empty.
        val jobId = intent.getStringExtra("EXTRA_JOB_ID")
        val assignmentId = intent.getStringExtra("EXTRA_ASSIGNMENT_ID")

        presenter.loadData(jobId, assignmentId)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets EasyPermissions match the result and call permissionListener, which retries the
        // save when storage is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener)
    }

    override fun updateForStatus(@JobStatusDef status: String) {
        // The map is requested each time the status is applied; MapReadyListener stores it and
        // asks the presenter for the job location.
        val map = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        map.getMapAsync(mapReadyListener)

        // Completed and fulfilled jobs get a save action, and assigned jobs lose the save button;
        // for any other status the button stays as laid out, with no listener.
        when (status) {
            "completed", "fulfilled" -> {
                saveImagesButton.setOnClickListener(SaveImagesClickListener(this@RequestReviewActivity))
            }
            "assigned" -> hideSaveImagesButton()
            else -> return
        }
    }

    override fun saveImages(urls: List<String>) {
        // Progress stays visible until the presenter has counted every photo; without permission,
        // the request uses code 1 and shows the rationale string.
        if (EasyPermissions.hasPermissions((this@RequestReviewActivity), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showProgress(true)
            ImageLoader.save(urls, this@RequestReviewActivity, saveCallback)
        } else {
            EasyPermissions.requestPermissions((this@RequestReviewActivity),
                getString(R.string.write_external_storage_rationale), 1, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun showLocation(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    override fun showJob(job: Job, tasks: List<Task>) {
        address.setInputContent(job.address)

        // The cost is in cents: 2550 shows as "$25.50", and a null cost shows "$0.00".
        val price: String = String.format("$%.2f", ((job.jobCost ?: 0) / 100.0))
        this.price.setInputTitle(price)

        // The price field's content holds the photo count, one per task: a single task uses the
        // singular format, and any other count, 0 included, uses the plural.
        if (tasks.size == 1) {
            val format = getString(R.string.photos_singular_format)
            val text = String.format(format, 1)
            this.price.setInputContent(text)
        } else {
            val format = getString(R.string.photos_plural_format)
            val text = String.format(format, tasks.size)
            this.price.setInputContent(text)
        }
        createdAt.setInputContent(DateUtils.format(job.createdAt))
        this.details.setInputContent(job.details)
    }

    override fun showJobDetails(jobDetails: String) {
        // The details field is made visible only here; the presenter calls this only for non-empty
        // details.
        details.apply {
            show()
            setInputContent(jobDetails)
        }
    }

    override fun showSnackbar(messageId: Int, snackbarType: SnackbarType) {
        showSnackbar(getString(messageId), snackbarType = snackbarType)
    }

    override fun openPhotoReview(task: Task, jobId: String) {
        // PhotoReviewArgs fills the extras; if no bundle comes back, the screen starts without
        // them.
        val bundle = ExtrasBuilder.build(PhotoReviewArgs(task, jobId))
        val intent = Intent(this@RequestReviewActivity, PhotoReviewActivity::class.java).addFlags(0)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    private class MapReadyListener(private val activity: RequestReviewActivity) : OnMapReadyCallback {
        override fun onMapReady(map: GoogleMap) {
            // The map is requested only from updateForStatus, which the presenter calls after
            // storing the job, so the job location is available here.
            activity.googleMap = map
            activity.presenter.showJobLocation()
        }
    }

    /** Storage granted: the photos are saved after all. */
    private class PermissionResultListener(private val activity: RequestReviewActivity) : EasyPermissions.PermissionCallbacks {
        /**
         * A refusal does nothing, so the save is simply not started.
         */
        override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = activity.presenter.onRetry()
        override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    }

    /** One photo was saved, or failed to be. */
    private class SaveCallback(private val activity: RequestReviewActivity) : (Boolean) -> Unit {
        /**
         * Called once per URL; the presenter counts the calls to know when the save is finished.
         */
        override fun invoke(saved: Boolean) = activity.presenter.onPhotoSaved(saved)
    }

    private class TaskClickListener(private val activity: RequestReviewActivity) : Consumer<Task> {
        override fun accept(task: Task) = activity.presenter.onTaskSelected(task)
    }

    private class NavigationClickListener(private val activity: RequestReviewActivity) : View.OnClickListener {
        override fun onClick(v: View?) = activity.finish()
    }

    private class SaveImagesClickListener(private val activity: RequestReviewActivity) : View.OnClickListener {
        /**
         * Starts a fresh save of every photo, which resets the presenter's counters.
         */
        override fun onClick(v: View?) = activity.presenter.onRetry()
    }

    /** The extras of the photo review: the task, its title and photo, and the job. */
    private class PhotoReviewArgs(private val task: Task, private val jobId: String) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            // The photo URL is null when the task has no photo, or its photo has no entry for the
            // task's context.
            bundle.putString("EXTRA_TASK_ID", task.id)
            bundle.putString("EXTRA_TITLE", task.title)
            bundle.putString("EXTRA_URL", task.photo?.get(task.context)?.imageUrl)
            bundle.putString("EXTRA_JOB_ID", jobId)
        }
    }
}
