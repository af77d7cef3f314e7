/*
 * Runs the login screen. Listeners forward back, forgot-password and login taps to the presenter,
 * which calls back finish, navigateToForgotPassword or navigateToMain. The forgot-password screen
 * is started for a result with request code 1, and a RESULT_OK from it closes this screen too.
 * Outside release builds the fields are prefilled with test credentials, and a long press on the
 * login button restores them.
 */
package com.mellera.app.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mellera.app.R
import com.mellera.app.core.utils.ViewUtils
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.forgotpass.ForgotPassActivity
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.extensions.ExtrasBuilder
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<LoginPresenter>(), LoginView {

    @Inject override lateinit var presenter: LoginPresenter

    override val layoutId = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The close icon's click goes to presenter.onCancel rather than finishing here directly.
        toolbar.setNavigationIcon(R.drawable.ic_close)
        setupListeners()
    }

    private fun setupListeners() {
        toolbar.setNavigationOnClickListener(BackClickListener(this))
        forgotPassButton.setOnClickListener(ForgotPassClickListener(this))
        loginButton.setOnClickListener(LoginClickListener(this))
        // Test credentials are only filled in outside release builds
        if (!ViewUtils.isReleaseBuild()) fillTestCredentials()
    }

    private fun fillTestCredentials() {
        email.setText("tester@example.com")
        password.setText("YOUR_TEST_PASSWORD")
        // The long-click listener is only registered here, so in release builds a long press on
        // the login button does nothing extra.
        loginButton.setOnLongClickListener(FillCredentialsLongClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1 is the request code of the forgot password screen
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun navigateToMain() {
        // Finishing first removes this screen from the back stack, so back from MainActivity does
        // not return to login.
        finish()
        startActivity(Intent(this, MainActivity::class.java).addFlags(0))
    }

    override fun navigateToForgotPassword() {
        // ForgotPassArgsBuilder adds the e-mail only when the field isn't blank; the null check
        // below covers ExtrasBuilder returning no bundle.
        val bundle = ExtrasBuilder.build(ForgotPassArgsBuilder(this))
        val intent = Intent(this, ForgotPassActivity::class.java).addFlags(0)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // Request code 1 must match the check in onActivityResult, or a successful recovery won't
        // close this screen.
        startActivityForResult(intent, 1)
    }

    private class BackClickListener(private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.onCancel()
    }

    private class ForgotPassClickListener(private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.openForgotPassword()
    }

    private class LoginClickListener(private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.login(activity.email.text.toString(), activity.password.text.toString())
    }

    /** Puts the test credentials back. */
    private class FillCredentialsLongClickListener(private val activity: LoginActivity) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            activity.fillTestCredentials()
            return true
        }
    }

    /** Hands the typed e-mail address to the forgot password screen. */
    private class ForgotPassArgsBuilder(private val activity: LoginActivity) : (Bundle) -> Unit {
        override fun invoke(args: Bundle) {
            // The key matches the name of ForgotPassActivity.emailArg, which prefills its field;
            // blank input such as "  " adds nothing, so that field starts empty.
            if (!activity.email.text.isNullOrBlank()) args.putString("emailArg", activity.email.text.toString())
        }
    }
}
