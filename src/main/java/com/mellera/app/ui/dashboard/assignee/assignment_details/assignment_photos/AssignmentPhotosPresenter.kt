/*
 * Passes a task list unchanged to its view, calling showTasks first and then setupToolbar;
 * releaseResources does nothing.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_photos

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BasePresenter

class AssignmentPhotosPresenter (view: AssignmentPhotosView, prefs: Preferences) :
    BasePresenter<AssignmentPhotosView>(view, prefs) {

    fun loadTasks(tasks: List<Task>) {
        view.showTasks(tasks)
        view.setupToolbar()
    }

    override fun releaseResources() {}
}
