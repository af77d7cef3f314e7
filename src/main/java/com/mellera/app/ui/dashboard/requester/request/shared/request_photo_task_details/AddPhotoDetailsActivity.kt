/*
 * Edits or creates one photo task. onCreate reads an optional Task and a deletable flag from the
 * launching intent, picks create or edit mode from whether a task came in, and hands both to the
 * presenter. The presenter's bindTask then calls back into initView, showTask and
 * setupDeleteButton. Title edits stream to the presenter, which turns the toolbar save action on
 * or off, while save, delete and back go through small listener classes that call the presenter or
 * finish. The presenter answers through returnResult, which packs the task and a deleted flag into
 * the result and closes the screen.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.view.MenuItem
import android.widget.EditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.mellera.app.R
import com.mellera.app.core.extensions.show
import com.mellera.app.data.model.api.Task
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.shared.views.MelleRaInfo
import javax.inject.Inject

class AddPhotoDetailsActivity : BaseActivity<AddPhotoDetailsPresenter>(), AddPhotoDetailsView {

	@Inject override lateinit var presenter: AddPhotoDetailsPresenter

	override val layoutId = R.layout.activity_add_photo_details
	/**
	 * Stays 0 until onCreate runs, and 0 matches neither branch in setupToolbar, so no title or
	 * menu would be set.
	 */
	private var mode = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val task: Task? = intent.getSerializableExtra(EXTRA_TASK) as Task?
		val deletable = intent.getBooleanExtra(EXTRA_DELETABLE, false)
		// Must be set before bindTask, because bindTask calls initView and setupToolbar reads this
		// mode.
		mode = if (task == null) MODE_CREATE else MODE_EDIT
		presenter.bindTask(task, deletable)
	}

	override fun initView() {
		setupToolbar()

		val titleHost: MelleRaInfo = findViewById(R.id.taskTitle)
		val title: EditText = titleHost.findViewById(R.id.infoText)
		// RxTextView emits the current text on subscribe and then each change, so the save action
		// follows the title, including the text showTask puts in after this subscription.
		RxTextView.textChanges(title).subscribe { charSequence ->
			presenter.updateSaveEnabled(charSequence.toString())
		}
	}

	override fun showTask(task: Task) {
		val title: MelleRaInfo = findViewById(R.id.taskTitle)
		title.setContentText(task.title)
		val details: MelleRaInfo = findViewById(R.id.taskDetails)
		details.setContentText(task.description)
	}

	private fun setupToolbar(): Toolbar {
		val toolbar = findViewById<Toolbar>(R.id.toolbar)

		when (mode) {
			MODE_EDIT -> {
				toolbar.setTitle(R.string.edit_photo_task)
				toolbar.inflateMenu(R.menu.menu_edit_photo_details)
			}
			MODE_CREATE -> {
				toolbar.setTitle(R.string.add_photo_task)
				toolbar.inflateMenu(R.menu.menu_add_photo_details)
			}
		}

		toolbar.setOnMenuItemClickListener(MenuItemClickListener(this))

		toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
		toolbar.setNavigationOnClickListener(NavigationClickListener(this))

		// Runs after the menu is inflated, because setSaveEnabled looks up the menu action view
		// inside this toolbar.
		setSaveEnabled(false)
		return toolbar
	}

	override fun returnResult(task: Task, deleted: Boolean) {
		intent = Intent()
		intent.putExtra(EXTRA_EDITED_TASK, task)
		intent.putExtra(EXTRA_TASK_DELETED, deleted)
		// The caller reads the task and the deleted flag back under the two EXTRA_ keys below.
		setResult(1, intent)
		finish()
	}

	override fun setSaveEnabled(enabled: Boolean) {
		val toolbar: Toolbar = findViewById(R.id.toolbar)
		val menuAction = toolbar.findViewById<View>(R.id.menuAction)
		menuAction.isEnabled = enabled
	}

	override fun setupDeleteButton() {
		val deleteBtn = findViewById<View>(R.id.deletePhotoTask)
		deleteBtn.show()

		deleteBtn.setOnClickListener(DeleteClickListener(this))
	}

	override fun showTitleMissingError() {
		val titleMissingMsg = getString(R.string.task_title_missing_error)
		showError(titleMissingMsg)
	}

	companion object {
		private const val MODE_CREATE = 1
		private const val MODE_EDIT = 2
		private const val EXTRA_EDITED_TASK = "EXTRA_EDITED_TASK"
		private const val EXTRA_TASK_DELETED = "EXTRA_TASK_DELETED"
		private const val EXTRA_TASK = "EXTRA_TASK"
		private const val EXTRA_DELETABLE = "EXTRA_DELETABLE"
	}

	/** Save: the title and details typed are handed to the presenter. */
	private class MenuItemClickListener(private val activity: AddPhotoDetailsActivity) : Toolbar.OnMenuItemClickListener {
		override fun onMenuItemClick(item: MenuItem): Boolean {
			// Reads the infoText EditText inside each MelleRaInfo, the same child that initView
			// watches for the title.
			val text = { id: Int -> activity.findViewById<MelleRaInfo>(id).findViewById<EditText>(R.id.infoText).text.toString() }
			activity.presenter.saveTask(text(R.id.taskTitle), text(R.id.taskDetails))
			return true
		}
	}

	/** Back: leaves without a result. */
	private class NavigationClickListener(private val activity: AddPhotoDetailsActivity) : View.OnClickListener {
		override fun onClick(v: View?) = activity.finish()
	}

	private class DeleteClickListener(private val activity: AddPhotoDetailsActivity) : View.OnClickListener {
		override fun onClick(v: View?) = activity.presenter.deleteTask()
	}
}
