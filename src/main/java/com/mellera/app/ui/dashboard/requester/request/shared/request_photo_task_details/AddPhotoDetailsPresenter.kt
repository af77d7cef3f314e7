/*
 * Holds the task being edited and whether it may be deleted. Both are set by bindTask, which must
 * run first because it also triggers the view's setup. Saving builds a new Task that keeps the
 * held task's id, and deleting returns the held task flagged as deleted.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BasePresenter
import javax.inject.Inject

class AddPhotoDetailsPresenter
@Inject constructor(view: AddPhotoDetailsView, prefs: Preferences)
	: BasePresenter<AddPhotoDetailsView>(view, prefs) {

	private var task: Task? = null
	private var deletable = false

	fun bindTask(task: Task?, deletable: Boolean) {
		this.task = task
		this.deletable = deletable

		view.initView()

		task?.let {
			view.showTask(it)
		}

		if (this.deletable) view.setupDeleteButton()
	}

	fun saveTask(title: String, details: String) {
		// Only a zero-length title is refused, so a title made only of spaces passes.
		if (title.isEmpty()) {
			view.showTitleMissingError()
			return
		}

		val resultTask = Task(title, details).apply {
			// In create mode no task is held, so the id is null.
			id = this@AddPhotoDetailsPresenter.task?.id
		}

		view.returnResult(resultTask, false)
	}

	fun updateSaveEnabled(title: String) {
		view.setSaveEnabled(title.isNotEmpty())
	}

	fun deleteTask() {
		// In create mode no task is held, so delete does nothing.
		task?.let {
			view.returnResult(it, true)
		}
	}

	override fun releaseResources() {
		// no-op
	}
}
