/*
 * Calls the photos-in-progress presenter makes on its screen; show, refresh and returnResult each
 * take the open tasks and the completed tasks as two lists.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.photos_in_progress

import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView

interface PhotosView : BaseView {
    fun showTasks(tasks: List<Task>, completedTasks: List<Task>)
    fun refreshTasks(tasks: List<Task>, completedTasks: List<Task>)
    fun returnResult(tasks: List<Task>, completedTasks: List<Task>)
    fun setupToolbar()
    fun openTask(task: Task)
    fun onPhotoCaptured()
}
