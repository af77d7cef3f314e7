/*
 * Sets a new password from a reset link. The close button leads back to login and the create
 * button passes both inputs to the presenter. Every onStart opens a Branch session with the
 * intent's data, so that BranchCallback can handle the link. onNewIntent only stores the new
 * intent, so the next onStart reads its data.
 */
package com.mellera.app.ui.reset_password

import android.content.Intent
import android.os.Bundle
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.login.LoginActivity
import com.mellera.app.ui.reset_password.BranchCallback
import com.mellera.app.ui.reset_password.ResetPasswordView
import io.branch.referral.Branch
import kotlinx.android.synthetic.main.activity_reset_password.*
import javax.inject.Inject

class ResetPasswordActivity : BaseActivity<ResetPasswordPresenter>(), ResetPasswordView {
    @Inject override lateinit var presenter: ResetPasswordPresenter

    override val layoutId: Int = R.layout.activity_reset_password

    private fun setupListeners() {
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            openLogin()
        }

        createPasswordButton.setOnClickListener {
            presenter.submitNewPassword(passwordInput.text.toString(), passwordConfirmationInput.text.toString())
        }
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setupListeners()
    }

    public override fun onNewIntent(intent: Intent) {
        // Without this assignment, onStart would keep reading the data of the intent that first
        // launched the activity.
        this.intent = intent
    }

    public override fun onStart() {
        super.onStart()
        val branch = Branch.getInstance()
        // This runs on every start, with this activity as both the callback's target and the
        // session's activity.
        branch.initSession(BranchCallback(this), intent.data, this)
    }

    override fun openLogin() {
        val loginIntent = Intent(this, LoginActivity::class.java)
        loginIntent.addFlags(0)
        startActivity(loginIntent)
        // finish removes the reset screen, so going back from login does not return to it.
        finish()
    }

}
