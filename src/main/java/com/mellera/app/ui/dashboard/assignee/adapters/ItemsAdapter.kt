package com.mellera.app.ui.dashboard.assignee.adapters

import androidx.recyclerview.widget.RecyclerView

/** A list's rows over items that are replaced as a whole; what a row reports goes to events(). */
abstract class ItemsAdapter<T, VH : RecyclerView.ViewHolder>(items: List<T>) : RecyclerView.Adapter<VH>() {

    protected var items = items.toList()
        private set
    private val events = ItemEvents<T>()

    fun events() = events

    fun setItems(items: List<T>) {
        this.items = items.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}
