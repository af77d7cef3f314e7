package com.mellera.app.ui.shared.map

import com.mellera.app.data.model.api.Job
import com.mellera.app.ui.BaseView

/** A map page (MapFragment). */
interface MapView : BaseView {
    /** The jobs nobody has taken yet, as markers. */
    fun showJobs(jobs: List<Job>)
}
