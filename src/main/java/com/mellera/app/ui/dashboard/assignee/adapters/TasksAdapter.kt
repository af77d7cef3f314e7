package com.mellera.app.ui.dashboard.assignee.adapters

import com.mellera.app.data.model.api.Task

/** A job's photo tasks, title over description; a click goes to events(). */
open class TasksAdapter(tasks: List<Task>) : TitledItemsAdapter<Task>(tasks) {

    override fun title(item: Task) = item.title

    override fun describe(item: Task) = item.description.orEmpty()
}
