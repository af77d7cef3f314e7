/*
 * Shows a form with current, new and confirmation password fields and a save item in the toolbar.
 * onCreate has the presenter call back initView, which sets up the toolbar with the save item
 * hidden and then forwards every text change of the three fields to the presenter. The presenter
 * checks the form after each change and calls showSaveButton or hideSaveButton. Clicking a menu
 * item submits the change, and success shows a message and closes the screen.
 */
package com.mellera.app.ui.edit_profile.change_password

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mellera.app.R
import com.mellera.app.core.extensions.getDrawable
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.core.extensions.showMessage
import com.mellera.app.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_change_password.*
import io.reactivex.functions.Consumer
import javax.inject.Inject

class ChangePasswordActivity : BaseActivity<ChangePasswordPresenter>(), ChangePasswordView {

    @Inject
    override lateinit var presenter: ChangePasswordPresenter

    override val layoutId: Int
        get() = R.layout.activity_change_password

    private fun setupPasswordFields() {
        // RxBinding's textChanges emits the field's current text on subscribe, so each field
        // reports once immediately. The presenter therefore validates an empty form and keeps save
        // hidden.
        currentPassword.textChanges()
            .subscribe(CurrentPasswordConsumer(this))

        newPassword.textChanges()
            .subscribe(NewPasswordConsumer(this))

        newPasswordConfirmation.textChanges()
            .subscribe(ConfirmPasswordConsumer(this))
    }

    private fun setupToolbar() {
        toolbar.run {
            title = getString(R.string.change_password)
            navigationIcon = getDrawable(this@ChangePasswordActivity, R.drawable.ic_close)
            setNavigationOnClickListener(CloseClickListener(this@ChangePasswordActivity))

            inflateMenu(R.menu.menu_change_password)
            // Hidden from the start so saving is not offered until the presenter finds the form
            // valid.
            findViewById<View>(R.id.saveButton).hide()

            setOnMenuItemClickListener(SaveMenuItemListener(this@ChangePasswordActivity))
        }
    }

    override fun hideSaveButton() {
        toolbar.findViewById<View>(R.id.saveButton).hide()
    }

    override fun initView() {
        setupToolbar()
        setupPasswordFields()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.init()
    }

    override fun onPasswordChangeSuccess() {
        showMessage(getString(R.string.password_change_success))
        finish()
    }

    override fun showSaveButton() {
        toolbar.findViewById<View>(R.id.saveButton).show()
    }

    private class CurrentPasswordConsumer(private val activity: ChangePasswordActivity) : Consumer<CharSequence> {
        override fun accept(text: CharSequence) = activity.presenter.setCurrentPassword(text.toString())
    }

    private class NewPasswordConsumer(private val activity: ChangePasswordActivity) : Consumer<CharSequence> {
        override fun accept(text: CharSequence) = activity.presenter.setNewPassword(text.toString())
    }

    private class ConfirmPasswordConsumer(private val activity: ChangePasswordActivity) : Consumer<CharSequence> {
        /**
         * Confirmation text goes through onConfirmPasswordChanged and the other two fields through
         * setters; all three end in validateForm.
         */
        override fun accept(text: CharSequence) = activity.presenter.onConfirmPasswordChanged(text.toString())
    }

    private class CloseClickListener(private val activity: ChangePasswordActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.finish()
    }

    /**
     * Any item of the menu submits, and returning true marks the click handled.
     */
    private class SaveMenuItemListener(private val activity: ChangePasswordActivity) : Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            activity.presenter.submitPasswordChange()
            return true
        }
    }
}
