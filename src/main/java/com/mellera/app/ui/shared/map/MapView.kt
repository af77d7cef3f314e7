package com.mellera.app.ui.shared.map

import com.mellera.app.ui.BaseView

/** A map page (MapFragment). */
interface MapView : BaseView
