package com.mellera.app.ui.dashboard.assignee.adapters

import com.mellera.app.R
import com.mellera.app.data.model.api.Task
import com.mellera.app.MelleRaApp

/** The tasks photographed so far; a click takes the photo again. */
class CompletedTasksAdapter(tasks: List<Task>) : TasksAdapter(tasks) {

    override fun describe(item: Task): String = MelleRaApp.appInstance.getString(R.string.task_photo_taken)
}
