/*
 * Calls a presenter makes on the photo task details screen. They show a task, enable saving, flag
 * a missing title, set up deleting, and return the task together with whether it was deleted.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details

import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseView

interface AddPhotoDetailsView : BaseView {
	fun initView()
	fun showTask(task: Task)
	fun returnResult(task: Task, deleted: Boolean)
	fun setSaveEnabled(enabled: Boolean)
	fun setupDeleteButton()
	fun showTitleMissingError()
}
