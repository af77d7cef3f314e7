/*
 * Editing screen for an existing request: shows address, tasks and map location, asks before
 * discarding or deleting, and finishes telling the caller whether the job changed.
 */
package com.mellera.app.ui.dashboard.requester.request.edit_request

import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView

interface EditRequestView : BaseView {
    fun initViews()
    fun showAddress(address: String)
    fun showTasks(tasks: List<Task>)
    fun updateTasks(tasks: List<Task>)
    fun showLocation(latitude: Double, longitude: Double)
    fun showDiscardDialog()
    fun showDeleteDialog()
    fun finishWithResult(jobUpdated: Boolean)
}
