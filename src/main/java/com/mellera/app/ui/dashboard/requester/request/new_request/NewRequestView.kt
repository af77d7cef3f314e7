/*
 * Calls made on the screen that orders a new request: task list changes (set, remove at an index
 * with the new list, open one), photo count with price and submit state, custom price and licence
 * type choices, a location picker with a confirmation before the location changes, help, a close
 * confirmation and finishing with a result.
 */
package com.mellera.app.ui.dashboard.requester.request.new_request

import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView

interface NewRequestView : BaseView {
    fun initViews()
    fun showHelp()
    fun showNoTasks()
    fun updateTaskCount(photoCount: Int, price: Int)
    fun setSubmitEnabled(enabled: Boolean)
    fun setCustomPriceEnabled(enabled: Boolean)
    fun setLicenceTypes(typesOfLicenses: Array<String>)
    fun showLicenceType(type: String)
    fun openLocationPicker()
    fun requestLocation(latitude: Double, longitude: Double)
    fun showLocation(location: Location)
    fun updateLocation(location: Location)
    fun confirmLocationChange(current: Location, newLocation: Location)
    fun setTasks(tasks: List<Task>)
    fun notifyTaskRemoved(index: Int, tasks: List<Task>)
    fun showTask(task: Task)
    fun showCloseConfirmation()
    fun finishWithResult()
}
