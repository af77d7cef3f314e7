/*
 * Calls the assignment review presenter makes on its screen: toolbar and map set-up, then
 * location, tasks and ready-made text for details, address, price and completion date, and opening
 * one task's photo.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_review

import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView

interface AssignmentReviewView : BaseView {
    fun setupToolbar()
    fun initMap()
    fun showLocation(location: Location)
    fun showTasks(tasks: List<Task>)
    fun showDetails(detailsText: String)
    fun showAddress(address: String)
    fun showPrice(priceText: String)
    fun showCompletedAt(formattedDate: String)
    fun openPhotoReview(task: Task)
}
