/*
 * Shows an assignment's open and completed tasks in two lists and completes a task by taking a
 * photo for it. A click in either list goes to the presenter, which calls back openTask. That
 * stores the task and starts the camera, and onPhotoCaptured hands the task to the presenter,
 * which moves it to the completed list and calls refreshTasks. Back and the toolbar arrow return
 * both lists as the result.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.photos_in_progress

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.View
import com.google.android.gms.location.LocationServices
import com.mellera.app.R
import com.mellera.app.core.model.location.Location
import javax.inject.Inject
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BasePhotoActivity
import com.mellera.app.ui.dashboard.assignee.adapters.CompletedTasksAdapter
import com.mellera.app.ui.dashboard.assignee.adapters.TasksAdapter

class PhotosInProgressActivity : BasePhotoActivity<PhotosInProgressPresenter>(), PhotosView {

  override val layoutId = R.layout.activity_photos_in_progress
  @Inject
  override lateinit var presenter: PhotosInProgressPresenter
  private lateinit var tasksAdapter: TasksAdapter
  private lateinit var completedTasksAdapter: CompletedTasksAdapter
  /**
   * The task whose photo is being taken. openTask sets it and onPhotoCaptured clears it after
   * passing it on, so it spans one capture only.
   */
  private var selectedTask: Task? = null

  override fun returnResult(
    tasks: List<Task>,
    completedTasks: List<Task>
  ) {
    // Both lists are copied into new ArrayLists under the same keys onCreate reads. Completed
    // tasks come back in completion order, not the sorted order shown on screen.
    intent.putExtra("tasks", ArrayList(tasks))
    intent.putExtra("taskCompleted", ArrayList(completedTasks))
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  override fun showTasks(
    tasks: List<Task>,
    completedTasks: List<Task>
  ) {
    // refreshTasks uses these lateinit adapters, so this must run first; loadTasks does that from
    // onCreate.
    tasksAdapter = TasksAdapter(tasks)
    tasksAdapter.events().setListener(TaskItemClickListener(this))
    val taskList = findViewById<RecyclerView>(R.id.assignmentTaskList)
    taskList.layoutManager = LinearLayoutManager(this)
    taskList.adapter = tasksAdapter
    completedTasksAdapter = CompletedTasksAdapter(completedTasks)
    completedTasksAdapter.events()
        .setListener(CompletedTaskItemClickListener(this))
    val completedTaskList =
      findViewById<RecyclerView>(R.id.assignmentCompletedTaskList)
    completedTaskList.layoutManager = LinearLayoutManager(this)
    completedTaskList.adapter = completedTasksAdapter
  }

  override fun refreshTasks(
    tasks: List<Task>,
    completedTasks: List<Task>
  ) {
    tasksAdapter.setItems(tasks)
    // Only the display is sorted, by createdAt then id. For example, completing a task created
    // before one already done shows it above that one, though the presenter's list has it last.
    completedTasksAdapter.setItems(completedTasks.sortedWith(TaskCompletionComparator()))
  }

  override fun setupToolbar() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    toolbar.title = getString(R.string.task_photo_section_title)
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    toolbar.setNavigationOnClickListener(ToolbarBackClickListener(this))
  }

  override fun onBackPressed() {
    presenter.goBack()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Both extras must be present and hold ArrayLists, because the cast to a non-null type throws
    // otherwise. The presenter keeps these same list objects and changes them in place.
    val tasks = intent.getSerializableExtra("tasks") as ArrayList<Task>
    val completedTasks =
      intent.getSerializableExtra("taskCompleted") as ArrayList<Task>
    presenter.loadTasks(tasks, completedTasks)
    // The fix arrives asynchronously. Tasks completed before it comes, or when there is no last
    // location, get null coordinates.
    LocationServices.getFusedLocationProviderClient(this).lastLocation
        .addOnSuccessListener { fix -> fix?.let { presenter.lastLocation = Location(it.latitude, it.longitude) } }
  }

  override fun onDestroy() {
    photoFile?.deleteOnExit()
    super.onDestroy()
  }

  override fun onPhotoCaptured() {
    // The path is stored on the task before markCompleted, so the completed entry carries its
    // photo.
    selectedTask?.photoFile = photoFile?.path
    presenter.markCompleted(selectedTask!!)
    selectedTask = null
  }

  override fun openTask(task: Task) {
    selectedTask = task
    takePhoto()
  }

  private class TaskItemClickListener(private val activity: PhotosInProgressActivity) : (Task) -> Unit {
    override fun invoke(task: Task) = activity.presenter.openTask(task)
  }

  private class CompletedTaskItemClickListener(private val activity: PhotosInProgressActivity) : (Task) -> Unit {
    override fun invoke(task: Task) = activity.presenter.openTask(task)
  }

  private class ToolbarBackClickListener(private val activity: PhotosInProgressActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.presenter.goBack()
  }

  /** Completed tasks in the job's order of tasks. */
  private class TaskCompletionComparator : Comparator<Task> by compareBy({ it.createdAt }, { it.id })
}
