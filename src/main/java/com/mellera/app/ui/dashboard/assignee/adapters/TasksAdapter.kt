package com.mellera.app.ui.dashboard.assignee.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.data.model.api.Task
import com.mellera.app.extensions.views.inflateInto

/** A job's photo tasks, title over description; a click goes to events(). */
open class TasksAdapter(tasks: List<Task>) : RecyclerView.Adapter<TasksAdapter.TaskHolder>() {

    private var tasks = tasks.toList()
    private val events = ItemEvents<Task>()

    fun events() = events

    fun setItems(tasks: List<Task>) {
        this.tasks = tasks.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = tasks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TaskHolder(inflateInto(parent, R.layout.item_assignment_task))

    override fun onBindViewHolder(holder: TaskHolder, position: Int) {
        val task = tasks[position]
        holder.title.text = task.title
        holder.description.text = describe(task)
        holder.itemView.setOnClickListener { events.onItemClicked(task) }
    }

    protected open fun describe(task: Task) = task.description.orEmpty()

    class TaskHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.taskItemTitle)
        val description: TextView = view.findViewById(R.id.taskItemDescription)
    }
}
