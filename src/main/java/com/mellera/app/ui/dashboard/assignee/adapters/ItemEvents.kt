package com.mellera.app.ui.dashboard.assignee.adapters

/** Where a list's item clicks go: to the one listener set, if any. */
class ItemEvents<T> {

    private var listener: ((T) -> Unit)? = null

    fun setListener(listener: (T) -> Unit) {
        this.listener = listener
    }

    fun onItemClicked(item: T) {
        listener?.invoke(item)
    }
}
