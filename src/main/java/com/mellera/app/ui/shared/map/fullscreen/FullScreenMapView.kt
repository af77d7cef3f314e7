/*
 * Full-screen map screen contract: setup, centring on given coordinates, and returning the chosen
 * position.
 */
package com.mellera.app.ui.shared.map.fullscreen

import com.mellera.app.core.model.location.Location
import com.mellera.app.ui.BaseView

interface FullScreenMapView : BaseView {
    fun initViews()
    fun showLocation(currentLat: Double, currentLong: Double)
    fun returnSelectedPosition(currentPosition: Location)
}
