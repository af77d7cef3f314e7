/*
 * Binds each item of a list to a row holding a title and a description, leaving subclasses to
 * decide which strings to show. onCreateViewHolder inflates the row and finds both text views once
 * per holder. onBindViewHolder reads the item at the position from the items passed up to
 * ItemsAdapter and attaches a click that hands that item to events().
 */
package com.mellera.app.ui.dashboard.assignee.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.extensions.views.inflateInto

/** Rows of a title over a description (item_assignment_task); a click goes to events(). */
abstract class TitledItemsAdapter<T>(items: List<T>) : ItemsAdapter<T, TitledItemsAdapter.ItemHolder>(items) {

    protected abstract fun title(item: T): String

    protected abstract fun describe(item: T): String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(inflateInto(parent, R.layout.item_assignment_task))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.title.text = title(item)
        holder.description.text = describe(item)
        // The listener is set again on every bind because holders are recycled; it captures the
        // item, not the position, so a click reports the item bound at that moment.
        holder.itemView.setOnClickListener { events().onItemClicked(item) }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.taskItemTitle)
        val description: TextView = view.findViewById(R.id.taskItemDescription)
    }
}
