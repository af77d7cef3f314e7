package com.mellera.app.ui.shared.map

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.ui.BasePresenter
import javax.inject.Inject

class MapPresenter @Inject constructor(
        view: MapView,
        prefs: Preferences
) : BasePresenter<MapView>(
        view,
        prefs
) {
    /**
     * The presenter holds no subscriptions, so there is nothing to release.
     */
    override fun releaseResources() {
    }
}
