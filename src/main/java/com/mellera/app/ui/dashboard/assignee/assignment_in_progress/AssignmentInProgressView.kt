/*
 * Calls the in-progress presenter makes on its screen: set-up of location manager, submit button
 * and listeners, a location-enabled check, the assignment with its task and survey counts, running
 * photo and survey summaries as done-out-of-total pairs, opening survey or photos with open and
 * completed lists, distance, location and too-far errors, exit and leave warnings, success with
 * earnings text, and maps navigation.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress

import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView

interface AssignmentInProgressView : BaseView {
    fun initLocationManager()
    fun setupSubmitButton()
    fun setupListeners()
    fun isLocationEnabled(): Boolean
    fun showAssignment(assignment: Assignment, job: Job, size: Int, surveys: Int)
    fun updatePhotoSummary(takenPhoto: Int, size: Int)
    fun updateSurveySummary(answered: Int, size: Int)
    fun openSurvey(questionGroups: List<QuestionGroup>, completedQuestionGroup: List<QuestionGroup>)
    fun openPhotos(tasks: List<Task>, completedTasks: List<Task>)
    fun showDistance(currentLocation: Location, jobLocation: Location)
    fun showLocationError()
    fun showTooFarAwayError()
    fun showExitWarning()
    fun showLeaveWarning()
    fun showSuccessDialog(calculatedEarnings: String)
    fun openMapsNavigation(jobLocation: Location)
}
