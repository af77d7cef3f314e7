package com.mellera.app.ui.forgotpass

import android.app.Activity
import android.os.Bundle
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import d.a.a_2
import kotlinx.android.synthetic.main.activity_forgotpass.*

class ForgotPassActivity : BaseActivity<ForgotPassPresenter>(), ForgotPassView {

    val emailArg: String? by a_2(null, String::class)

    private lateinit var presenter: ForgotPassPresenter

    override fun getPresenter(): ForgotPassPresenter = presenter

    override fun getLayoutId() = R.layout.activity_forgotpass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    // RESULT_OK tells LoginActivity, which started this screen with request code 1, to close
    // itself too.
    override fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun initViews() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(NavigationClickListener(this))

        // emailArg may be null, which leaves the field empty.
        emailField.setText(emailArg)
        sendButton.setOnClickListener(SendClickListener(this))
    }
}
