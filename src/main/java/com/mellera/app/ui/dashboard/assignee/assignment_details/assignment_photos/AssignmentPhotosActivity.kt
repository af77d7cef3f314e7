/*
 * Shows a list of tasks passed in the launching intent under the "tasks" key, with a toolbar whose
 * back arrow closes the screen. onCreate hands the list to the injected presenter, which calls
 * back showTasks and then setupToolbar, so the list is bound before the toolbar is configured.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_photos

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.View
import com.mellera.app.R
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.dashboard.assignee.adapters.TasksAdapter
import javax.inject.Inject

class AssignmentPhotosActivity : BaseActivity<AssignmentPhotosPresenter>(), AssignmentPhotosView {
    @Inject
    override lateinit var presenter: AssignmentPhotosPresenter
    /**
     * Replaced with a new adapter on every showTasks call; it is lateinit, so reading it before
     * the first call throws.
     */
    private lateinit var assignmentTasksAdapter: TasksAdapter
    override val layoutId = R.layout.activity_assignment_photos

    override fun showTasks(tasks: List<Task>) {
        assignmentTasksAdapter = TasksAdapter(tasks)
        findViewById<RecyclerView>(R.id.assignmentTaskList).apply {
            layoutManager = LinearLayoutManager(this@AssignmentPhotosActivity)
            adapter = assignmentTasksAdapter
        }
    }

    override fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.task_photo_section_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener(ToolbarBackListener(this@AssignmentPhotosActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val tasks = intent.getSerializableExtra("tasks") as ArrayList<Task>
        presenter.loadTasks(tasks)
    }

    private class ToolbarBackListener(private val activity: AssignmentPhotosActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.finish()
    }
}
