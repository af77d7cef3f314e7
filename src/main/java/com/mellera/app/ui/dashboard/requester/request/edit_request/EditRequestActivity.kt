/*
 * Screen for editing an existing request. It loads a job by id, shows its address, map marker and
 * tasks, lets each task be edited in another screen, and closes with a result telling the caller
 * whether the job changed. Control is split with the presenter: onCreate asks it to load the job,
 * and only when the job arrives does the presenter call initViews, showAddress and showTasks. The
 * map becomes ready later still, and its callback asks the presenter for the location. Edited
 * tasks come back through onActivityResult, and every dialog and menu choice is routed to a
 * presenter method.
 */
package com.mellera.app.ui.dashboard.requester.request.edit_request

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.LinearLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.mellera.app.R
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.dashboard.requester.shared.adapters.tasks.RequestTasksAdapter
import com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details.AddPhotoDetailsActivity
import android.content.DialogInterface
import io.reactivex.functions.Consumer
import javax.inject.Inject
import com.mellera.app.ui.shared.views.MelleRaInput
import com.mellera.app.utils.DialogHelper

class EditRequestActivity : BaseActivity<EditRequestPresenter>(), EditRequestView {
    override val layoutId: Int = R.layout.activity_edit_request
    /**
     * Runs once the map has loaded; googleMap must be set here before showJobLocation leads to
     * showLocation, which uses it.
     */
    private val mapReadyCallback = OnMapReadyCallback { map ->
        googleMap = map
        presenter.showJobLocation()
    }

    @Inject override lateinit var presenter: EditRequestPresenter
    private lateinit var googleMap: GoogleMap
    private lateinit var requestTasksAdapter: RequestTasksAdapter

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.edit_request)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { presenter.onBackPressed() }
        toolbar.inflateMenu(R.menu.menu_edit_request)
        // Any menu item counts as done; returning true marks the click as handled.
        toolbar.setOnMenuItemClickListener { presenter.onDoneClicked(); true }
    }

    override fun initViews() {
        // The presenter calls this only after the job has loaded, so the map is requested once
        // there is a job to place on it.
        val mapFrag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFrag.getMapAsync(mapReadyCallback)

        setupToolbar()
        findViewById<LinearLayout>(R.id.requestDelete).setOnClickListener { presenter.onDeleteRequested() }
    }

    override fun showDiscardDialog() {
        DialogHelper.showConfirmDialog(
                this,
                getString(R.string.save_changes_qmark),
                getString(R.string.save_changes_warning),
                getString(R.string.yes),
                getString(R.string.no),
                SaveConfirmListener(this),
                DiscardListener(this)
        )
    }

    /**
     * A new adapter is built on each call, and updateTasks relies on this having run first. Clicks
     * arrive as positions and are mapped to the task at that position in the adapter's list before
     * it is opened.
     */
    override fun showTasks(tasks: List<Task>) {
        requestTasksAdapter = RequestTasksAdapter(tasks)
        val requestTasks = this.findViewById<RecyclerView>(R.id.requestTasks)
        requestTasks.setLayoutManager(LinearLayoutManager(this))
        requestTasks.setAdapter(requestTasksAdapter)
        requestTasksAdapter.taskClicks().map { requestTasksAdapter.tasks[it] }.subscribe(TaskClickListener(this))
    }

    override fun showDeleteDialog() {
        // Only the confirm choice gets a listener, so declining triggers nothing here and the job
        // is kept.
        DialogHelper.showConfirmDialog(
                this,
                getString(R.string.delete_request),
                getString(R.string.delete_request_warning),
                getString(R.string.yes),
                getString(R.string.no),
                DeleteConfirmListener(this),
                null
        )
    }

    override fun showAddress(address: String) {
        findViewById<MelleRaInput>(R.id.requestAddress).setInputContent(address)
    }

    override fun updateTasks(tasks: List<Task>) {
        requestTasksAdapter.update(tasks)
    }

    /**
     * Centres the camera on the job with an animation and adds a marker there; each call adds
     * another marker.
     */
    override fun showLocation(latitude: Double, longitude: Double) {
        val jobLocation = LatLng(latitude, longitude)
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(jobLocation))
        val options = MarkerOptions()
        options.position(jobLocation)
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_locator))
        googleMap.addMarker(options)
    }

    override fun finishWithResult(jobUpdated: Boolean) {
        // 1 when the presenter reports an update or a deletion, 0 otherwise.
        val resultCode = when {
            jobUpdated -> 1
            else -> 0
        }
        setResult(resultCode)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results from the task editor (request code 2) with result code 1 carry an edited
        // task; every other result is ignored.
        if (requestCode == 2 && resultCode == 1) {
            // A matching result without a task is treated as an error and throws.
            val updatedTask = data?.getSerializableExtra("EXTRA_EDITED_TASK") as Task?
                    ?: throw RuntimeException("Task must not be null")
            presenter.updateTask(updatedTask)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The job id is required; without it nothing can be loaded, so the screen fails at once.
        val jobId = intent.getStringExtra("EXTRA_JOB_ID") ?: throw RuntimeException("Job ID must not be null")
        presenter.loadJob(jobId)
    }

    /** "Yes, save" in the discard dialog. */
    private class SaveConfirmListener(private val activity: EditRequestActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = activity.presenter.onSaveClicked()
    }

    /** "No" in the discard dialog: the changes are dropped. */
    private class DiscardListener(private val activity: EditRequestActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = activity.presenter.finishWithoutSaving()
    }

    private class DeleteConfirmListener(private val activity: EditRequestActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = activity.presenter.deleteJob()
    }

    /** A tapped task opens for editing (request code 2). */
    private class TaskClickListener(private val activity: EditRequestActivity) : Consumer<Task> {
        override fun accept(task: Task) = activity.startActivityForResult(
                Intent(activity, AddPhotoDetailsActivity::class.java).putExtra("EXTRA_TASK", task), 2)
    }
}
