/*
 * Shows one finished assignment for review, using an assignment id taken from the launching
 * intent. The presenter calls back into this activity to set up the toolbar, request the map, and
 * fill in the tasks, address, price, completion date and optional details. The map arrives
 * asynchronously, and only its ready callback stores `googleMap` and asks the presenter for the
 * location, so `showLocation` depends on that callback having run. A tapped task goes to the
 * presenter, which calls back into `openPhotoReview` to launch photo review with the task's
 * extras. Small nested classes hold the activity reference for the map, toolbar, task-click and
 * extras callbacks.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_review

import android.content.Intent
import android.os.Bundle
import android.view.View
import javax.inject.Inject
import io.reactivex.functions.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.mellera.app.R
import com.mellera.app.core.extensions.getDrawable
import com.mellera.app.core.extensions.show
import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.TaskAdapter
import com.mellera.app.ui.dashboard.requester.request.request_review.photo_review.PhotoReviewActivity
import com.mellera.app.ui.shared.views.MelleRaTitleInput
import com.mellera.app.ui.extensions.ExtrasBuilder

class AssignmentReviewActivity : BaseActivity<AssignmentReviewPresenter>(), AssignmentReviewView {

    @Inject
    override lateinit var presenter: AssignmentReviewPresenter

    override val layoutId = R.layout.activity_assignment_review

    private val mapReadyCallback: OnMapReadyCallback = MapReadyCallback(this)
    /**
     * Assigned only in `MapReadyCallback`; because it is `lateinit`, calling `showLocation` before
     * the map is ready throws `UninitializedPropertyAccessException`.
     */
    lateinit var googleMap: GoogleMap
    private lateinit var tasksAdapter: TaskAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing id ends `onCreate` with an exception before the presenter is asked to load
        // anything.
        val assignmentId = intent.getStringExtra("EXTRA_ASSIGNMENT_ID") ?:
            throw RuntimeException("AssignmentId must not be null")

        presenter.loadAssignment(assignmentId)
    }

    private fun bindToolbar() {
        val toolbar = this.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.assignment_review)
        toolbar.navigationIcon = getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(ToolbarNavigationListener(this))
    }

    override fun setupToolbar() {
        bindToolbar()
    }

    override fun initMap() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is delivered later to `mapReadyCallback`, which then stores it and triggers the
        // location display.
        mapFragment.getMapAsync(mapReadyCallback)
    }

    override fun showLocation(location: Location) {
        // Moves the camera without animation, centred on the location at zoom level 15.
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 15.0f)
        googleMap.moveCamera(cameraUpdate)
    }

    override fun showTasks(tasks: List<Task>) {
        // Each call replaces any earlier adapter and subscribes to the new adapter's click stream,
        // so every tapped task is forwarded to `presenter.onTaskClicked`.
        tasksAdapter = TaskAdapter(tasks)
        tasksAdapter.taskClicks.subscribe(TaskClickListener(this))

        val recycler = findViewById<RecyclerView>(R.id.completedTasksList)
        with (recycler) {
            isFocusable = false
            layoutManager = LinearLayoutManager(this@AssignmentReviewActivity)
            adapter = tasksAdapter
        }

    }

    override fun showDetails(detailsText: String) {
        // The details field is made visible only here, and the presenter calls this only for
        // non-blank details.
        findViewById<MelleRaTitleInput>(R.id.details).apply {
            show()
            setInputContent(detailsText)
        }
    }

    override fun showAddress(address: String) {
        val addressInput = findViewById<MelleRaTitleInput>(R.id.addressInput)
        addressInput.setInputContent(address)
    }

    override fun showPrice(priceText: String) {
        // The formatted price is shown as the field's title, not as its content.
        findViewById<MelleRaTitleInput>(R.id.price).setInputTitle(priceText)
    }

    override fun showCompletedAt(formattedDate: String) {
        findViewById<MelleRaTitleInput>(R.id.completedAt).setInputContent(formattedDate)
    }

    override fun openPhotoReview(task: Task) {
        // `build` may return null, in which case photo review is started without any extras.
        val taskBundle = ExtrasBuilder.build(TaskBundle(task))
        val intent = Intent(this, PhotoReviewActivity::class.java).addFlags(0)
        if (taskBundle != null) {
            intent.putExtras(taskBundle)
        }
        startActivity(intent)
    }

    /**
     * Runs once the map is ready: it stores the map and only then asks the presenter to show the
     * location, since `showLocation` needs `googleMap`.
     */
    private class MapReadyCallback(private val activity: AssignmentReviewActivity) : OnMapReadyCallback {
        override fun onMapReady(map: GoogleMap) {
            activity.googleMap = map
            activity.presenter.showAssignmentLocation()
        }
    }

    private class ToolbarNavigationListener(private val activity: AssignmentReviewActivity) : View.OnClickListener {
        /**
         * Back navigation in the toolbar closes this screen.
         */
        override fun onClick(v: View) = activity.finish()
    }

    private class TaskClickListener(private val activity: AssignmentReviewActivity) : Consumer<Task> {
        /**
         * Forwards each task clicked in the adapter to the presenter, which opens photo review for
         * it.
         */
        override fun accept(task: Task) = activity.presenter.onTaskClicked(task)
    }

    /** Photo review's extras for the task; an assignee's review offers no report, the one reader of the job id. */
    private class TaskBundle(private val task: Task) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putString("EXTRA_TASK_ID", task.id)
            bundle.putString("EXTRA_TITLE", task.title)
            // The URL is null when the task has no photo or the lookup on the task's context
            // yields nothing; the extra is then stored as null.
            bundle.putString("EXTRA_URL", task.photo?.get(task.context)?.imageUrl)
            bundle.putString("EXTRA_JOB_ID", "")
        }
    }
}
