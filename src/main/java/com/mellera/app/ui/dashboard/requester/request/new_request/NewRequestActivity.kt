/*
 * Runs the screen where a requester builds a new request: address, photo tasks, licence type, lock
 * box and budget, then submit. Taps are forwarded to the presenter, which answers through the
 * NewRequestView methods here, such as showLocation, setTasks, updateTaskCount and
 * setSubmitEnabled. Child screens are opened with request codes 1, 2, 3, 4 and 8, and
 * onActivityResult turns their results back into presenter calls. The map, the chosen address
 * point and the lock box value are held as state shared by these methods. Location updates run
 * only between onResume and onPause while permission is held, and each update refreshes the
 * distance from the phone to the chosen address.
 */
package com.mellera.app.ui.dashboard.requester.request.new_request

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.mellera.app.R
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.mellera.app.core.extensions.getDrawable
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.core.location.LocationManager
import com.mellera.app.core.manager.JobManager
import com.mellera.app.core.model.location.Location
import com.mellera.app.ui.dashboard.requester.request.edit_lock_box.EditLockBoxActivity
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.dashboard.requester.shared.adapters.tasks.RequestTasksAdapter
import com.mellera.app.ui.dashboard.requester.request.shared.request_address_details.FindAddressActivity
import com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details.AddPhotoDetailsActivity
import com.mellera.app.ui.shared.map.fullscreen.FullScreenMapActivity
import com.mellera.app.utils.DialogHelper
import com.mellera.app.utils.DistanceFormatter
import com.mellera.app.util.locationPermissions
import com.mellera.app.utils.SpannableTextBuilder
import kotlinx.android.synthetic.main.activity_new_request.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class NewRequestActivity : BaseActivity<NewRequestPresenter>(), NewRequestView {
    override val layoutId: Int = R.layout.activity_new_request

    private lateinit var requestTasksAdapter: RequestTasksAdapter
    /**
     * Readable from outside but written only when a lock box result (code 8) arrives; the current
     * value, possibly null, is handed to EditLockBoxActivity when it is reopened.
     */
    var lockBox: String? = null
        private set

    lateinit var jobManager: JobManager
    @Inject lateinit var locationManager: LocationManager

    @Inject override lateinit var presenter: NewRequestPresenter

    /** The chosen address's point, once there is one. */
    private var addressLocation: Location? = null

    /**
     * Stays null until mapReadyCallback runs, so moveMapTo before that moves nothing.
     */
    private var googleMap: GoogleMap? = null

    var licenseSelected = false

    var pendingText = ""

    /**
     * Called from LocationUpdateCallback with the chosen address and the phone's point; the
     * formatted distance goes into the input's icon text only while
     * addressInput.hasFindAddressText() is false.
     */
    private fun setDistanceText(melleRaLocation: Location, currentUserLocation: Location) {
        if (!addressInput.hasFindAddressText()) {
            addressInput.setInputIconText(DistanceFormatter.format(melleRaLocation, currentUserLocation))
        }
    }

    /**
     * Keeps the map for moveMapTo and turns off the map toolbar once the fragment's map is ready.
     */
    private val mapReadyCallback: OnMapReadyCallback = object : OnMapReadyCallback {
        override fun onMapReady(map: GoogleMap?) {
            googleMap = map

            map?.uiSettings?.isMapToolbarEnabled = false
        }
    }

    /**
     * Order matters: setupToolbar inflates the menu that setSubmitEnabled looks up, and
     * initLocationManager runs here in onCreate, before onResume starts location updates. The
     * price reads "$0" until the presenter sends updateTaskCount.
     */
    override fun initViews() {
        setupToolbar()
        bindClickListeners()
        startArrowAnimation()
        setupTaskList()
        initLocationManager()
        attachSwipeHelper()
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(mapReadyCallback)
        priceLbl.text = "$0"
    }

    /**
     * Bobs the overlay arrow down by 6% of its parent's height over 750 ms and back, repeating
     * without end.
     */
    private fun startArrowAnimation() {
        TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.06f
        ).apply {
            duration = 750
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            interpolator = LinearInterpolator()
            mapOverlayArrow.animation = this
        }
    }

    /**
     * Swiping a row left or right hands its adapter position to presenter.removeTask; the
     * presenter answers with notifyTaskRemoved.
     */
    private fun attachSwipeHelper() {
        ItemTouchHelper(SwipeToDeleteCallback(this, this)).attachToRecyclerView(photoTaskList)
    }

    /**
     * Request codes used here: 3 adds a photo task and 8 edits the lock box; both come back
     * through onActivityResult.
     */
    private fun bindClickListeners() {
        newPhotoTask.setOnClickListener {
            startActivityForResult(Intent(this, AddPhotoDetailsActivity::class.java), 3)
        }

        addressInput.setOnClickListener {
            presenter.onPickLocation()
        }

        requestLicenceRadioButton.setOnClickListener {
            presenter.setCustomPriceEnabled(requestLicenceRadioButton.isChecked)
        }

        requestLicenseLayout.setOnClickListener {

            // Each tap on the licence type row offers the licence types.
            presenter.loadLicenceTypes()
        }

        lockBoxSummary.setOnClickListener {
            startActivityForResult(Intent(this, EditLockBoxActivity::class.java).putExtra("EXTRA_LOCK_BOX", lockBox), 8)

        }
        addButton.setOnClickListener {
            presenter.onIncreaseBudget()
        }
        minusButton.setOnClickListener {
            presenter.onDecreaseBudget()
        }
    }

    /**
     * The adapter starts empty and is filled by setTasks. A click's position indexes the adapter's
     * current tasks, so the list and the presenter must stay in step.
     */
    private fun setupTaskList() {
        requestTasksAdapter = RequestTasksAdapter(emptyList())
        requestTasksAdapter.taskClicks().subscribe { position ->
            presenter.selectTask(requestTasksAdapter.tasks[position])
        }
        photoTaskList.apply {
            layoutManager = LinearLayoutManager(this@NewRequestActivity)
            adapter = requestTasksAdapter

        }
    }

    /**
     * A menu tap sends the price label's text, e.g. "$45", to presenter.submitJob rather than a
     * number.
     */
    private fun setupToolbar(): Toolbar = toolbar.apply {
        title = getString(R.string.new_request)
        setNavigationIcon(R.drawable.ic_close)
        setNavigationOnClickListener {
            presenter.onBackClicked()
        }
        inflateMenu(R.menu.menu_create_request)
        // The create action starts disabled; only the presenter turns it on through
        // setSubmitEnabled.
        setSubmitEnabled(false)
        setOnMenuItemClickListener {
            presenter.submitJob(priceLbl.text.toString())
            true
        }
    }

    /**
     * Looks up the createRequest item inside the toolbar, so it depends on the menu being inflated
     * first in setupToolbar.
     */
    override fun setSubmitEnabled(newState: Boolean) {
        toolbar.findViewById<View>(R.id.createRequest).isEnabled = newState
    }

    /**
     * Runs on each onResume and again after a grant through PermissionCallbacks. Only the first
     * entry of locationPermissions is checked and requested, under request code 6.
     */
    @AfterPermissionGranted(6)
    private fun requestLocationPermission() {
        if (EasyPermissions.hasPermissions(this, locationPermissions[0])) {
            locationManager.startLocationUpdates(locationUpdateCallback)
        } else {
            // Do not have permissions, prompt them to ask
            EasyPermissions.requestPermissions(this,
                    getString(R.string.location_distance_rationale),
                    6,
                    locationPermissions[0])
        }
    }

    /**
     * EasyPermissions parses the answer and dispatches it to permissionCallbacks, which decides
     * between starting updates and telling the presenter.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks)
    }

    override fun onResume() {
        super.onResume()
        requestLocationPermission()
    }

    /**
     * Updates are stopped before super.onPause, so they run only while the screen is resumed.
     */
    override fun onPause() {
        locationManager.stopLocationUpdates()
        super.onPause()
    }

    private val cameraChangeListener: GoogleMap.OnCameraChangeListener = GoogleMap.OnCameraChangeListener { position ->
        presenter.confirmLocation(Location(position.target.latitude, position.target.longitude), false)
    }

    /**
     * These helpers are built with the activity itself and read its fields only when they are
     * called, by which time injection has filled presenter and locationManager.
     */
    private val locationUpdateCallback = LocationUpdateCallback(this)

    private val permissionResultListener = PermissionResultListener(this)


    private val permissionCallbacks = PermissionCallbacks(this)


    private fun initLocationManager() {
        locationManager.init(this)
    }

    /**
     * "Yes" finishes the screen through CloseConfirmationCallback; "No" is given no listener.
     */
    override fun showCloseConfirmation() {
        DialogHelper.showConfirmDialog(this,
                getString(R.string.exit_warning),
                getString(R.string.new_request_close_confirmation),
                getString(R.string.yes),
                getString(R.string.no),
                CloseConfirmationCallback(this),
                null
        )
    }

    /**
     * Despite the parameter name, this shows or hides the licence type row.
     */
    override fun setCustomPriceEnabled(isVisible: Boolean) {
        requestLicenseLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Code 1 opens the full-screen map centred on these coordinates; its EXTRA_LOCATION result
     * goes to presenter.updateLocation.
     */
    override fun requestLocation(latitude: Double, longitude: Double) {
        val bundle = Bundle().apply {
            putDouble("EXTRA_LAT", latitude)
            putDouble("EXTRA_LONG", longitude)
        }
        val mapIntent: Intent = Intent(this, FullScreenMapActivity::class.java).addFlags(0)
        mapIntent.putExtras(bundle)
        startActivityForResult(mapIntent, 1)
    }

    /**
     * Zoom 15 is applied on every move; the camera jumps without animating.
     */
    private fun moveMapTo(location: Location) {
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 15f)
        googleMap?.moveCamera(cameraUpdate)
    }

    /**
     * Code 2 opens the address search; its EXTRA_ADDRESS result goes to
     * presenter.onLocationSelected.
     */
    override fun openLocationPicker() {
        Intent(this, FindAddressActivity::class.java).addFlags(0).run {
            startActivityForResult(this, 2)
        }
    }

    /**
     * The point is stored even when its address is empty, so distance updates still use it. With
     * an empty address the location icon is not set and the disabled-map overlay stays visible.
     */
    override fun showLocation(location: Location) {
        addressLocation = location
        addressInput.apply {
            setInputContent(location.address)
            if (location.address.isNotEmpty()) {
                getDrawable(this@NewRequestActivity, R.drawable.ic_location)?.let { setInputIcon(it) }
                mapDisabledOverlay.hide()
            }
        }
        moveMapTo(location)
    }

    /**
     * The tapped index picks from the same array shown, and the chosen name goes to
     * presenter.selectLicenceType.
     */
    override fun setLicenceTypes(typesOfLicenses: Array<String>) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setItems(typesOfLicenses) { _, which ->
            presenter.selectLicenceType(typesOfLicenses[which])
        }
        builder.create().show()
    }

    /**
     * Switches the label to the primary text colour once a real type replaces the placeholder.
     */
    override fun showLicenceType(type: String) {
        textLicenceType.setTextColor(ContextCompat.getColor(this, R.color.primary_text))
        textLicenceType.text = type
    }

    override fun setTasks(taskList: List<Task>) {
        requestTasksAdapter.update(taskList)
    }

    override fun notifyTaskRemoved(index: Int, taskList: List<Task>) {
        requestTasksAdapter.updateAt(index, taskList)
    }

    /**
     * The label is always updated: price 45 gives "$45". The summary is shown only when photoCount
     * is above 0; hiding it at 0 is left to showNoTasks.
     */
    override fun updateTaskCount(photoCount: Int, price: Int) {
        priceLbl.text = "$$price"
        if (photoCount > 0) {
            showPhotoSummary(photoCount, price)
        }
    }

    /**
     * Code 4 reopens an existing task marked deletable; the result tells onTaskUpdated whether it
     * was edited or deleted.
     */
    override fun showTask(task: Task) {
        val bundle = Bundle().apply {
            putSerializable("EXTRA_TASK", task)
            putBoolean("EXTRA_DELETABLE", true)
        }
        Intent(this, AddPhotoDetailsActivity::class.java).addFlags(0).run {
            putExtras(bundle)
            startActivityForResult(this, 4)
        }
    }

    /**
     * super is not called, so back never closes the screen directly; the presenter decides what
     * happens.
     */
    override fun onBackPressed() {
        presenter.onBackClicked()
    }

    override fun showNoTasks() {
        bottomNotification.hide()
    }

    /**
     * Builds two styled lines: for 3 photos at 45, a white bold "3" then " " plus the photos_added
     * text, and the total_cost text followed by a bold " $45".
     */
    private fun showPhotoSummary(photoCount: Int, price: Int) {
        bottomNotification.show()
        photoNumber.text = SpannableTextBuilder().apply {
            append(ForegroundColorSpan(Color.WHITE))
            append(StyleSpan(Typeface.BOLD))
            append(photoCount)
            commitSpan()
            append(StyleSpan(Typeface.NORMAL))
            append(" " + getString(R.string.photos_added))
        }.build()

        totalCost.text = SpannableTextBuilder().apply {
            append(StyleSpan(Typeface.NORMAL))
            append(getString(R.string.total_cost))
            commitSpan()
            append(StyleSpan(Typeface.BOLD))
            append(" $" + price)
        }.build()
    }

    /**
     * Result code 6 is neither RESULT_OK nor RESULT_CANCELED, so the caller must test for 6
     * itself.
     */
    override fun finishWithResult() {
        setResult(6)
        finish()
    }

    /**
     * Views are wired before the presenter is asked to show help, because showHelp uses
     * mapOverlayArrow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        presenter.onHelpClicked()
    }

    /**
     * The 500 ms delay lets a newly added task row lay out before scrolling to the bottom.
     */
    private fun scrollToBottom() {
        scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 500)
    }

    /**
     * Codes 1 and 2 accept only RESULT_OK, while 3, 4 and 8 accept only result code 1. Each extra
     * is cast without a check, so a result without it would throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    presenter.updateLocation(data.getSerializableExtra("EXTRA_LOCATION") as Location)
                }
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    presenter.onLocationSelected(data.getSerializableExtra("EXTRA_ADDRESS") as Location)
                }
            }
            3 -> {
                if (resultCode == 1 && data != null) {
                    presenter.addTask(data.getSerializableExtra("EXTRA_EDITED_TASK") as Task)
                }
                // Scrolls even when adding a task was cancelled.
                scrollToBottom()
            }
            4 -> {
                if (resultCode == 1 && data != null) {
                    presenter.onTaskUpdated(data.getSerializableExtra("EXTRA_EDITED_TASK") as Task, data.getBooleanExtra("EXTRA_TASK_DELETED", false))
                }
            }
            8 -> {
                if (resultCode == 1 && data != null) {
                    // May be null if the extra is missing; the same value is stored, sent to the
                    // presenter and shown.
                    lockBox = data.getStringExtra("EXTRA_LOCK_BOX")
                    presenter.setLockBox(lockBox)
                    lockBoxSummary.setInputContent(lockBox)
                }
            }
        }
    }

    /**
     * Shows the animated arrow started in startArrowAnimation.
     */
    override fun showHelp() = mapOverlayArrow.show()

    override fun updateLocation(location: Location) {
        // Only the point changes and the existing address text is kept: with "Main St" chosen, a
        // map pick at 1.0, 2.0 keeps "Main St". With no address yet the text becomes "".
        addressLocation = location.copy(address = addressLocation?.address ?: "")
        moveMapTo(location)
    }

    /**
     * "Yes" confirms newLocation with true; "No" leaves the current location as it is.
     */
    override fun confirmLocationChange(current: Location, newLocation: Location) {
        DialogHelper.showConfirmDialog(this, getString(R.string.pick_a_location), getString(R.string.request_pick_on_map),
                getString(R.string.yes), getString(R.string.no),
                DialogInterface.OnClickListener { _, _ -> presenter.confirmLocation(newLocation, true) }, null)
    }

    /** The phone's position: the distance from it to the chosen address is shown. */
    private class LocationUpdateCallback(private val activity: NewRequestActivity) : LocationCallback() {
        /**
         * Does nothing until an address has been chosen or while no last fix is reported.
         */
        override fun onLocationResult(result: LocationResult) {
            val address = activity.addressLocation ?: return
            val here = result.lastLocation ?: return
            activity.setDistanceText(address, Location(here.latitude, here.longitude))
        }
    }

    /** A location permission answer goes to the presenter. */
    private class PermissionResultListener(private val activity: NewRequestActivity) : (Boolean) -> Unit {
        /**
         * Called here only with false, from the denied branch of PermissionCallbacks.
         */
        override fun invoke(granted: Boolean) = activity.presenter.onLocationPermissionResult(granted)
    }

    /** Granted: location updates start; denied: the presenter offers the map instead. */
    private class PermissionCallbacks(private val activity: NewRequestActivity) : EasyPermissions.PermissionCallbacks {
        /**
         * A grant reruns requestLocationPermission, which now finds the permission and starts
         * updates.
         */
        override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = activity.requestLocationPermission()
        override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) = activity.permissionResultListener(false)
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    }

    /** "Yes, leave": the unsent request is dropped. */
    private class CloseConfirmationCallback(private val activity: NewRequestActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) = activity.finish()
    }

    /** A photo task swiped away is removed. */
    private class SwipeToDeleteCallback(context: android.content.Context, private val activity: NewRequestActivity) :
            ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = activity.presenter.removeTask(viewHolder.adapterPosition)
    }
}
