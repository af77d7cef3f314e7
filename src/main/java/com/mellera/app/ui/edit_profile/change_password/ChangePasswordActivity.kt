package com.mellera.app.ui.edit_profile.change_password

import android.os.Bundle
import android.view.View
import com.mellera.app.R
import com.mellera.app.core.extensions.getDrawable
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.core.extensions.showMessage
import com.mellera.app.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_change_password.*
import javax.inject.Inject

class ChangePasswordActivity : BaseActivity<ChangePasswordPresenter>(), ChangePasswordView {

    @Inject
    override lateinit var presenter: ChangePasswordPresenter

    override val layoutId: Int
        get() = R.layout.activity_change_password

    private fun setupPasswordFields() {
        // Each field passes its text to its consumer on every edit. RxBinding's textChanges also
        // emits the current text when subscribed.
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
            // The save item starts hidden. The presenter shows it only once the form validates.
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
        // init calls back initView, which wires up the toolbar and the three password fields.
        presenter.init()
    }

    override fun onPasswordChangeSuccess() {
        showMessage(getString(R.string.password_change_success))
        finish()
    }

    override fun showSaveButton() {
        toolbar.findViewById<View>(R.id.saveButton).show()
    }
}
