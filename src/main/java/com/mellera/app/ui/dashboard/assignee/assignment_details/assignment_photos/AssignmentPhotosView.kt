/*
 * Calls the assignment photos presenter makes on its screen: show tasks, set up toolbar.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_photos

import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView

interface AssignmentPhotosView : BaseView {
    fun showTasks(tasks: List<Task>)
    fun setupToolbar()
}
