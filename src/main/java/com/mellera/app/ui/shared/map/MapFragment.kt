/*
 * Which mode runs is fixed by the host activity: implementing MapFragmentListener means the
 * picking mode, anything else the jobs mode, and only the jobs mode wraps the map with the popup,
 * loads jobs and tracks the phone. Location permission goes through EasyPermissions, whose results
 * this fragment forwards; the listener, set separately through setListener, hears of a grant. In
 * jobs mode location updates run between onStart and onStop, and the first fix centres the camera.
 * Map work waits on getMapAsync, so those calls take effect once the map is ready.
 */
package com.mellera.app.ui.shared.map

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.MarkerOptions
import com.mellera.app.core.location.LocationManager
import com.mellera.app.data.model.api.Job
import com.mellera.app.ui.HostedView
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.shared.views.MelleRaAssignmentInfoPopup
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.mellera.app.R
import com.mellera.app.core.model.location.Location
import com.mellera.app.util.locationPermissions
import dagger.android.support.AndroidSupportInjection
import pub.devrel.easypermissions.EasyPermissions
import javax.inject.Inject

/**
 * A map to pick a place on: the place is the point at the centre, where the camera looks. Once the
 * location permission is there, the listener hears of it; asked, the fragment hands it the centre.
 * A host that picks no place (the main screen's assignments map page) gets the unassigned jobs as
 * markers around the phone instead; a tapped marker shows its job in the popup, which opens it.
 */
class MapFragment : SupportMapFragment(), MapView, HostedView, EasyPermissions.PermissionCallbacks {

    interface MapFragmentListener {
        fun onLocationPermissionGranted()
        fun returnSelectedPosition(currentPosition: Location)
    }

    @Inject lateinit var presenter: MapPresenter

    /**
     * Null until setListener is called; while null, grants and centre requests reach no one, even
     * if the host implements the interface.
     */
    private var listener: MapFragmentListener? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        lifecycle.addObserver(presenter)
    }

    @Inject lateinit var locationManager: LocationManager

    /**
     * Read anew on each access, and needs an attached activity.
     */
    private val showsJobs get() = requireActivity() !is MapFragmentListener
    private var popup: MelleRaAssignmentInfoPopup? = null
    /**
     * The latest fix in jobs mode; null until the first one arrives.
     */
    private var position: Location? = null
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            val fix = result.lastLocation ?: return
            // Checked before the assignment so only the first fix moves the camera; later fixes
            // update position without undoing the user's panning.
            if (position == null) moveToLocation(fix.latitude, fix.longitude)
            position = Location(fix.latitude, fix.longitude)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val map = super.onCreateView(inflater, container, savedInstanceState)!!
        if (!showsJobs) return map
        return FrameLayout(inflater.context).apply {
            addView(map)
            popup = MelleRaAssignmentInfoPopup(inflater.context).apply {
                visibility = View.GONE
                setSelectCallback { id -> startActivity(Intent(requireContext(), AssignmentDetailsActivity::class.java).putExtra("EXTRA_JOB_ID", id)) }
            }
            // Full width, sized to its content and pinned to the bottom over the map.
            addView(popup, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showsJobs) presenter.loadJobs()
        // Checks only the first entry of locationPermissions; when it is already granted, jobs
        // mode's updates start from onStart, which follows this call.
        if (EasyPermissions.hasPermissions(requireContext(), locationPermissions[0])) {
            listener?.onLocationPermissionGranted()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_distance_rationale), LOCATION_REQUEST, locationPermissions[0])
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets EasyPermissions call onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        listener?.onLocationPermissionGranted()
        // onStart has already passed without permission, so updates start here instead.
        if (showsJobs) startLocationUpdates()
    }

    override fun onStart() {
        super.onStart()
        if (showsJobs && EasyPermissions.hasPermissions(requireContext(), locationPermissions[0])) startLocationUpdates()
    }

    override fun onStop() {
        if (showsJobs) locationManager.stopLocationUpdates()
        super.onStop()
    }

    private fun startLocationUpdates() {
        // The manager is initialised with a context before every start.
        locationManager.init(requireContext())
        locationManager.startLocationUpdates(locationCallback)
    }

    override fun showJobs(jobs: List<Job>) = getMapAsync { map ->
        map.clear()
        // Earlier markers are cleared first, so each call replaces the whole set; each marker
        // carries its job as its tag for the click handler.
        jobs.forEach { job -> map.addMarker(MarkerOptions().position(LatLng(job.latitude, job.longitude)).title(job.address))?.tag = job }
        // Before any fix arrives, the popup gets the camera centre as the reference position
        // instead of the phone's.
        map.setOnMarkerClickListener { marker ->
            popup?.show(marker.tag as Job, position ?: Location(map.cameraPosition.target.latitude, map.cameraPosition.target.longitude))
            // True consumes the tap, so the map skips its default centring and info window.
            true
        }
    }

    /**
     * Denial is ignored: the listener is not told, and the map runs without location.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}

    fun setListener(listener: MapFragmentListener) {
        this.listener = listener
    }

    fun moveToLocation(latitude: Double, longitude: Double) = getMapAsync {
        // Centres on the point at fixed zoom 15, without animation.
        it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15f))
    }

    /** The map shows the phone's position itself once its my-location layer is on; nothing to start here. */
    fun initLocationService() {}

    /**
     * The Maps SDK throws SecurityException when this is enabled without location permission, so
     * it belongs after the grant.
     */
    fun setMyLocationEnabled(enabled: Boolean) = getMapAsync { it.isMyLocationEnabled = enabled }

    /** Hands the listener the point at the map's centre. */
    fun retrieveCurrentLocation() = getMapAsync {
        val target = it.cameraPosition.target
        // Delivered once the map is ready; nothing happens while no listener is set.
        listener?.returnSelectedPosition(Location(target.latitude, target.longitude))
    }

    private companion object {
        /**
         * The request code EasyPermissions passes back with the result.
         */
        const val LOCATION_REQUEST = 7
    }
}
