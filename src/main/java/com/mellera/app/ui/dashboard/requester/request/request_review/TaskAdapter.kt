/*
 * Binds a fixed task list into item_review_task rows and turns taps into a stream. The
 * PublishSubject is exposed only as an Observable, so callers can subscribe but not emit, and a
 * subscriber sees only taps made after it subscribes.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.data.model.api.Task
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A reviewed job's tasks, with a mark on those that have a photo; a tapped task goes to taskClicks. */
class TaskAdapter(private val tasks: List<Task>) : RecyclerView.Adapter<TaskAdapter.TaskHolder>() {

    private val clicks = PublishSubject.create<Task>()

    val taskClicks: Observable<Task> get() = clicks

    class TaskHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = tasks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TaskHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_review_task, parent, false))

    override fun onBindViewHolder(holder: TaskHolder, position: Int) {
        val task = tasks[position]
        holder.itemView.findViewById<TextView>(R.id.taskTitleText).text = task.title
        holder.itemView.findViewById<TextView>(R.id.taskDescriptionText).apply {
            text = task.description
            // A null or empty description hides its row and any other shows it again, since a
            // recycled row may keep the previous state.
            if (task.description.isNullOrEmpty()) hide() else show()
        }
        // The mark shows only when the task has a photo whose linkage is set; a photo with null
        // linkage counts as none.
        holder.itemView.findViewById<android.view.View>(R.id.taskPhotoMark).apply { if (task.photo?.linkage != null) show() else hide() }
        holder.itemView.setOnClickListener { clicks.onNext(task) }
    }
}
