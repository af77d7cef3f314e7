/*
 * Keeps the open and completed task lists for the photo screen and moves a task between them when
 * its photo is taken, stamping it with the last known location. loadTasks must run first; it shows
 * the lists and the toolbar, and goBack hands both lists back to the view.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.photos_in_progress

import com.mellera.app.core.model.location.Location
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BasePresenter

class PhotosInProgressPresenter(
  view: PhotosView,
  prefs: Preferences
) : BasePresenter<PhotosView>(view, prefs) {

  private var tasks: MutableList<Task> = mutableListOf()
  private var completedTasks: MutableList<Task> = mutableListOf()

  private var selectedIndex: Int = 0
  override fun releaseResources() {
  }

  fun loadTasks(
    tasks: MutableList<Task>,
    completedTasks: MutableList<Task>
  ) {
    this.tasks = tasks
    this.completedTasks = completedTasks
    selectedIndex = tasks.size
    view.showTasks(tasks, completedTasks)
    view.setupToolbar()
  }

  fun openTask(task: Task) {
    view.openTask(task)
  }

  /** The phone's last fix, recorded on each task completed. */
  var lastLocation: Location? = null

  fun goBack() {
    view.returnResult(tasks, completedTasks)
  }

  fun markCompleted(task: Task) {
    // Removing first keeps a retaken completed task from appearing twice; it is re-added at the
    // end, and removing it from tasks does nothing if it was already completed.
    completedTasks.remove(task)
    // When lastLocation is null, both coordinates are set to null.
    task.latitude = lastLocation?.latitude
    task.longitude = lastLocation?.longitude
    completedTasks.add(task)
    tasks.remove(task)
    view.refreshTasks(tasks, completedTasks)
  }
}
