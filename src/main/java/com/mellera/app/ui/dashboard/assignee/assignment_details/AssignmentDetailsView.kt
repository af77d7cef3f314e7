/*
 * Calls the assignment details presenter makes on its screen: set-up of listeners, toolbar, map
 * and location permission, then showing the job with its tasks, question groups and expiry
 * instant, distance and map moves, and leaving for maps, survey, photos or the in-progress screen
 * for an assignment id.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details

import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView
import org.threeten.bp.Instant

interface AssignmentDetailsView : BaseView {
    fun setListeners()
    fun setupToolbar()
    fun setupMap()
    fun checkLocationPermission()
    fun showDetails(details: String)
    fun showDistance(currentLocation: Location, jobLocation: Location)
    fun openMaps(jobLocation: Location)
    fun moveMap(latitude: Double, longitude: Double)
    fun openSurvey()
    fun openPhotos()
    fun openInProgress(assignmentId: String)
    fun showAssignment(job: Job, tasks: List<Task>, questionGroups: List<QuestionGroup>, expirationTime: Instant)
}
