/*
 * Shows tasks in a RecyclerView, one row each with a title and an optional description, and sends
 * taps out as row positions on an Rx stream. The adapter keeps its own copy of the list. Callers
 * replace it whole with update, or after removing one task they use updateAt so only that row
 * animates out.
 */
package com.mellera.app.ui.dashboard.requester.shared.adapters.tasks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.data.model.api.Task
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A request's photo tasks, title and details each; a tapped row's position goes to taskClicks(). */
class RequestTasksAdapter(tasks: List<Task>) : RecyclerView.Adapter<RequestTasksAdapter.TaskHolder>() {

    /**
     * Both setters store a copy made with toList, so later changes to the caller's list reach the
     * rows only through update or updateAt.
     */
    var tasks: List<Task> = tasks.toList()
        private set

    /**
     * A PublishSubject, so only subscribers present at the moment of a tap receive it; earlier
     * taps are not replayed.
     */
    private val taskClicks = PublishSubject.create<Int>()

    class TaskHolder(view: View) : RecyclerView.ViewHolder(view)

    fun taskClicks(): Observable<Int> = taskClicks

    fun update(tasks: List<Task>) {
        this.tasks = tasks.toList()
        notifyDataSetChanged()
    }

    /** The task at [index] left the list, which is now [tasks]. */
    fun updateAt(index: Int, tasks: List<Task>) {
        // The new list must be the old one with exactly that index removed. For example, 4 tasks
        // with index 1 become 3 tasks. notifyItemRemoved tells RecyclerView about that single
        // change only.
        this.tasks = tasks.toList()
        notifyItemRemoved(index)
    }

    override fun getItemCount() = tasks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TaskHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_request_task, parent, false))

    override fun onBindViewHolder(holder: TaskHolder, position: Int) {
        val task = tasks[position]
        holder.itemView.findViewById<TextView>(R.id.taskTitleText).text = task.title
        holder.itemView.findViewById<TextView>(R.id.taskDescriptionText).apply {
            text = task.description
            // Hidden for a null or empty description so the row shrinks to its title. It is shown
            // again otherwise, because a recycled row may have been hidden.
            if (task.description.isNullOrEmpty()) hide() else show()
        }
        // Reads the holder's position at tap time, not the bound one, so rows after a removal
        // report their shifted index. NO_POSITION (-1), seen for example during the removal
        // animation, is dropped.
        holder.itemView.setOnClickListener { holder.adapterPosition.takeIf { it >= 0 }?.let(taskClicks::onNext) }
    }
}
