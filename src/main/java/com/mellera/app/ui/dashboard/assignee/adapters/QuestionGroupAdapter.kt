package com.mellera.app.ui.dashboard.assignee.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.extensions.views.inflateInto

/** A survey's question groups, name over description; a click goes to events(). */
class QuestionGroupAdapter(groups: List<QuestionGroup>) : RecyclerView.Adapter<QuestionGroupAdapter.GroupHolder>() {

    private var groups = groups.toList()
    private val events = ItemEvents<QuestionGroup>()

    fun events() = events

    fun setItems(groups: List<QuestionGroup>) {
        this.groups = groups.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            GroupHolder(inflateInto(parent, R.layout.item_assignment_task))

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val group = groups[position]
        holder.title.text = group.title
        holder.description.text = group.description.orEmpty()
        holder.itemView.setOnClickListener { events.onItemClicked(group) }
    }

    class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.taskItemTitle)
        val description: TextView = view.findViewById(R.id.taskItemDescription)
    }
}
