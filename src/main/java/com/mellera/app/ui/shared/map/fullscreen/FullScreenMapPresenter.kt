/*
 * Presenter for the full-screen location picker. It holds the start coordinates, triggers view
 * setup when they are set, and relays the position to show or return. It holds no subscriptions,
 * so releaseResources does nothing.
 */
package com.mellera.app.ui.shared.map.fullscreen

import com.mellera.app.core.model.location.Location
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.ui.BasePresenter
import javax.inject.Inject

class FullScreenMapPresenter @Inject constructor(
        view: FullScreenMapView,
        prefs: Preferences
) : BasePresenter<FullScreenMapView>(
        view,
        prefs
) {
    /**
     * These values hold only until setCoordinates overwrites them.
     */
    private var latitude = 40.7596249

    private var longitude = -73.9867308

    override fun releaseResources() {
    }

    /**
     * Besides storing the values, this builds the view, so it should run once per screen creation.
     */
    fun setCoordinates(lat: Double, lon: Double) {
        latitude = lat
        longitude = lon
        view.initViews()
    }

    fun showInitialLocation() {
        view.showLocation(latitude, longitude)
    }

    /**
     * The chosen position is passed straight on and returned to the caller unchanged.
     */
    fun showCurrentPosition(currentPosition: Location) {
        view.returnSelectedPosition(currentPosition)
    }
}
