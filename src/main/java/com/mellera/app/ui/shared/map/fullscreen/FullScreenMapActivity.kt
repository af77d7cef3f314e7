/*
 * Full-screen map used to pick a location and return it to the caller. onCreate reads the
 * coordinates from the intent and passes them to the presenter, which stores them and calls back
 * initViews to build the toolbar and the map fragment. Once the fragment reports location
 * permission, location services start and the presenter moves the map to the stored coordinates.
 * The done menu item asks the fragment for the current location. returnSelectedPosition sends that
 * Location back as the activity result and closes the screen.
 */
package com.mellera.app.ui.shared.map.fullscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mellera.app.R
import com.mellera.app.core.model.location.Location
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.shared.map.MapFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_map.*

class FullScreenMapActivity : BaseActivity<FullScreenMapPresenter>(), FullScreenMapView,
    MapFragment.MapFragmentListener {
    @Inject
    override lateinit var presenter: FullScreenMapPresenter

    // Assigned only in setupMapFragment. Calling showLocation, onLocationPermissionGranted or the
    // done item before initViews has run would throw UninitializedPropertyAccessException.
    private lateinit var mapFragment: MapFragment

    override val layoutId: Int = R.layout.activity_map

    override fun showLocation(currentLat: Double, currentLong: Double) {
        mapFragment.moveToLocation(currentLat, currentLong)
    }

    override fun onLocationPermissionGranted() {
        mapFragment.initLocationService()
        mapFragment.setMyLocationEnabled(true)
        presenter.showInitialLocation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback coordinates match the presenter's starting values, so an intent without
        // extras leaves the map where the presenter would have placed it anyway.
        val latitude = intent.getDoubleExtra("EXTRA_LAT", 40.7596249)
        val longitude = intent.getDoubleExtra("EXTRA_LONG", -73.9867308)
        // This call also triggers initViews through the presenter, so the toolbar and map fragment
        // are built here, after super.onCreate.
        presenter.setCoordinates(
            latitude,
            longitude
        )
    }

    override fun initViews() {
        setupToolbar()
        setupMapFragment()
    }

    private fun setupToolbar() {
        toolbar.apply {
            title = getString(R.string.pick_a_location)
            inflateMenu(R.menu.menu_full_screen_map)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { finish() }
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.done -> mapFragment.retrieveCurrentLocation()
                }
                // Returning true marks every menu click as handled, including ids other than done,
                // which do nothing.
                true
            }
        }
    }

    private fun setupMapFragment() {
        mapFragment = MapFragment()
        mapFragment.setListener(this)
        // replace removes any fragment already in mapContainer, so each initViews call leaves
        // exactly one map there.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.mapContainer,
                mapFragment
            ).commit()
    }


    override fun returnSelectedPosition(currentPosition: Location) {
        // The activity's own intent is replaced by a new, empty one, so the result carries only
        // EXTRA_LOCATION.
        intent = Intent()
        intent.putExtra(
            "EXTRA_LOCATION",
            currentPosition
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
