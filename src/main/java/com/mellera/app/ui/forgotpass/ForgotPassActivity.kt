/*
 * Shows the password-recovery form. The e-mail field is prefilled from the "emailArg" intent
 * extra, and the send button passes the typed text to the presenter. Once recovery succeeds, the
 * presenter calls back finishWithResult. The RESULT_OK set there lets the login screen, which
 * starts this one for a result, close itself as well.
 */
package com.mellera.app.ui.forgotpass

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.extensions.IntentExtra
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_forgotpass.*

class ForgotPassActivity : BaseActivity<ForgotPassPresenter>(), ForgotPassView {

    // May be null; setText in initViews then leaves the field empty.
    val emailArg: String? by IntentExtra(null, String::class)

    @Inject override lateinit var presenter: ForgotPassPresenter

    override val layoutId = R.layout.activity_forgotpass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun finishWithResult() {
        // The result is set before finish so it is delivered to the caller's onActivityResult.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun initViews() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(NavigationClickListener(this))

        emailField.setText(emailArg)
        sendButton.setOnClickListener(SendClickListener(this))
    }

    private class NavigationClickListener(private val activity: ForgotPassActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.finish()
    }

    private class SendClickListener(private val activity: ForgotPassActivity) : View.OnClickListener {
        /**
         * Validation is left to the presenter, so any text, including an empty field, is sent as
         * typed.
         */
        override fun onClick(v: View) = activity.presenter.submitEmail(activity.emailField.text.toString())
    }
}
