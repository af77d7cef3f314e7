/*
 * Runs a multi-step sign-up flow in a pager whose swiping is disabled, and exposes each form field
 * as an Observable for the presenter. onCreate builds the adapter. onStart registers a page-change
 * listener that reassigns the input streams, wires the click listeners and then calls
 * subscribeToView. As a result, the lateinit streams exist only after that listener has fired. The
 * presenter drives page changes, progress, the create button's state and the end of the flow
 * through the view interface.
 */
package com.mellera.app.ui.signup

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.RadioButton
import androidx.core.app.ActivityCompat
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.signup.adapter.SignUpPagerAdapter
import com.mellera.app.utils.BrowserLauncher
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_signup.*
import kotlinx.android.synthetic.main.view_signup_input.view.*

class SignUpActivity : BaseActivity<SignUpPresenter>(), SignUpView {
  override val layoutId: Int = R.layout.activity_signup

  @Inject override lateinit var presenter: SignUpPresenter

  private lateinit var adapter: SignUpPagerAdapter

  // These are assigned in bindInputs, and reading any of them before that throws
  // UninitializedPropertyAccessException.
  lateinit override var userName: Observable<String>
  lateinit override var userSurname: Observable<String>
  lateinit override var phoneNumber: Observable<String>
  lateinit override var email: Observable<String>
  lateinit override var password: Observable<String>
  lateinit override var userType: Observable<String>
  lateinit override var country: Observable<String>
  lateinit override var isTermsChecked: Observable<Boolean>

  override fun goToPage(page: Int) {
    viewPager.currentItem = page
    // The page index maps to SignUpPage by ordinal, so it must lie between 0 and the number of
    // constants minus one.
    presenter.changePage(SignUpPage.values()[page])
  }

  override fun setFlowProgress(progress: Int) {
    flowProgress.progress = progress
  }

  override fun finishFlow() {
    ActivityCompat.finishAfterTransition(this)
  }

  // The disabled look is shown with half opacity and ignored clicks, not with isEnabled.
  override fun setCreateButtonEnabled(enabled: Boolean) {
    val button = createAccountButton
    if (enabled) {
      button.alpha = 1f
      button.isClickable = true
    } else {
      button.alpha = 0.5f
      button.isClickable = false
    }
  }

  override fun openTermsOfService() {
    BrowserLauncher.instance().open(this, getString(R.string.terms_of_service_url))
  }

  // The default back handling is never invoked, so the presenter alone decides what back does.
  override fun onBackPressed() {
    presenter.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setupViewPager()
  }

  override fun onStart() {
    super.onStart()
    adapter.setPageChangeListener { bindInputs() }
  }

  override fun navigateToMain() {
    val intentTo = Intent(this, MainActivity::class.java).addFlags(0)
    startActivity(intentTo)
    // Finishing removes the sign-up screen from the back stack, so pressing back in the main
    // screen does not return here.
    finish()
  }

  // Setup UI
  private fun setupViewPager() {
    // Initialize data for view
    val pageCount = SignUpPage.values().size
    // Initialize view components
    flowProgress.max = pageCount
    // Keeps every page attached at once, so views on pages that are not visible are not destroyed.
    viewPager.offscreenPageLimit = pageCount
    // Add adapter
    adapter = SignUpPagerAdapter(this)
    viewPager.adapter = adapter
    // Disable swipe
    viewPager.setOnTouchListener { _, _ -> true }
  }

  private fun bindInputs() {
    // Bind inputs
    userName = nameView.inputField.textChanges().map { it.toString() }
    userSurname = surnameView.inputField.textChanges().map { it.toString() }
    phoneNumber = phoneView.inputField.textChanges().map { it.toString() }
    email = emailView.inputField.textChanges().map { it.toString() }
    isTermsChecked = termsCheck.checkedChanges().map { it }
    password = passwordView.inputField.textChanges().map { it.toString() }
    // RadioGroup reports -1 when nothing is checked, which becomes an empty string; otherwise the
    // value is the tag of the checked button.
    userType = userTypeRadioGroup.checkedChanges().map {
      when (it) {
        -1 -> ""
        else -> findViewById<RadioButton>(it).tag.toString()
      }
    }
    country = userCountryRadioGroup.checkedChanges().map {
      when (it) {
        -1 -> ""
        else -> findViewById<RadioButton>(it).tag.toString()
      }
    }
    // Prepare clickable Terms label
    termsCheck.movementMethod = LinkMovementMethod.getInstance()
    // Add elements listeners
    fab.setOnClickListener { presenter.onNextClicked() }
    toolbar.setNavigationOnClickListener { presenter.onBackPressed() }
    // The button starts in the disabled look until the presenter calls setCreateButtonEnabled.
    createAccountButton.apply {
      setAlpha(0.5f)
      setOnClickListener { presenter.createAccount() }
      setClickable(false)
    }
    textIAgree.setOnClickListener { termsCheck.toggle() }
    textTerms.apply {
      paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
      setOnClickListener { openTermsOfService() }
    }
    // Called last, so the presenter subscribes to the streams that were just reassigned above.
    presenter.subscribeToView()
  }
}
