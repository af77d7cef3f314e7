/*
 * Hosts the splash screen as the view for SplashPresenter. Login and register taps go to the
 * presenter, which calls back into the open methods to start the matching activity. Onboarding is
 * launched for a result, and a successful return reveals the login and register buttons with a
 * layout change.
 */
package com.mellera.app.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.mellera.app.R
import com.mellera.app.core.extensions.visible
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.block_fraud.BlockFraudActivity
import com.mellera.app.ui.login.LoginActivity
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.onboarding.OnboardingActivity
import com.mellera.app.ui.signup.SignUpActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity<SplashPresenter>(), SplashView {

    @Inject override lateinit var presenter: SplashPresenter

    override val layoutId = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the one openOnboarding uses; any other code or result does
        // nothing here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showButtons()
        }
    }

    override fun openOnboarding() {
        val intent = Intent(this, OnboardingActivity::class.java).addFlags(0)
        intent.putExtras(Bundle.EMPTY)
        startActivityForResult(intent, 1)
    }

    override fun showButtons() {
        // Moves the logo to a 0.3 vertical bias by cloning root's constraints, changing the bias
        // and applying them back.
        ConstraintSet().apply {
            clone(root)
            setVerticalBias(R.id.logo, 0.3F)
            applyTo(root)
        }

        buttons.visible()

        TransitionManager.beginDelayedTransition(root)
    }

    private fun setupClickListeners() {
        loginButton.setOnClickListener {
            presenter.openLogin()
        }

        registerButton.setOnClickListener {
            presenter.openSignUp()
        }
    }

    override fun openLogin() {
        startActivity(Intent(this, LoginActivity::class.java).addFlags(0))
    }

    override fun openSignUp() {
        startActivity(Intent(this, SignUpActivity::class.java).addFlags(0))
    }

    override fun openMain() {
        // Splash finishes itself, so back from main does not return here; openBlockFraud does the
        // same.
        finish()
        startActivity(Intent(this, MainActivity::class.java).addFlags(0))
    }

    override fun openBlockFraud() {
        finish()
        startActivity(Intent(this, BlockFraudActivity::class.java).addFlags(0))
    }
}
