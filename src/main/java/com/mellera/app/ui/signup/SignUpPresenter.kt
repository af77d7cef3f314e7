/*
 * Drives a multi-page sign-up form. The view pushes each input through streams that
 * subscribeToView copies into the public fields. Next validates only the current page, then moves
 * forward, or on the last page submits. Submission signs up, then registers this device with the
 * id from deviceManager, and only then opens the main screen. All subscriptions share
 * compositeDisposable, which releaseResources clears.
 */
package com.mellera.app.ui.signup

import com.mellera.app.R
import com.mellera.app.core.device.DeviceManager
import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactor.device.CreateDeviceInteractor
import com.mellera.app.core.interactor.signup.SignupInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.exception.ValidationException
import com.mellera.app.data.model.api.Device
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import com.mellera.app.utils.EmailPatterns
import io.reactivex.disposables.CompositeDisposable

class SignUpPresenter(
    view: SignUpView,
    prefs: Preferences,
    private val deviceManager: DeviceManager,
    private val userSession: UserSession,
    private val createDeviceInteractor: CreateDeviceInteractor,
    private val signupInteractor: SignupInteractor,
    private val compositeDisposable: CompositeDisposable
) :
    BasePresenter<SignUpView>(
        view,
        prefs
    ) {

    /**
     * Current page; only changePage assigns it, since goToPage just asks the view to move.
     */
    private var page = SignUpPage.TYPE

    /**
     * Latest values from the view streams; they stay empty or false until subscribeToView runs and
     * the streams emit.
     */
    var userType = ""
    var firstName = ""
    var lastName = ""
    var country = ""
    var phoneNumber = ""
    var email = ""
    var password = ""
    var termsChecked = false

    fun onBackPressed() {
        goBack()
    }

    fun onNextClicked(){
        validateAndProceed()
    }

    fun validateAndProceed() {
        try {
            // Only NAME, SURNAME and EMAIL are checked here; password and terms instead gate the
            // create button through onPasswordChanged and onTermsCheckedChanged.
            when (page) {
                SignUpPage.NAME -> validateName(firstName)
                SignUpPage.SURNAME -> validateName(lastName)
                SignUpPage.EMAIL -> {
                    validateEmail(email)
                }
                else -> {
                }
            }

            // The last page submits the form, any other page moves forward
            if (page == SignUpPage.values()[SignUpPage.values().size - 1]) {
                createAccount()
            } else {
                goToPage(page.next())
            }

        } catch (e: ValidationException) {
            // A failed check shows the exception's string resource and keeps the page; other
            // exception types are not caught here.
            view.showError(view.getString(e.messageId))
        }
    }

    /**
     * On the TYPE page back ends the whole flow; elsewhere it steps to page.previous().
     */
    fun goBack() {
        when (page) {
            SignUpPage.TYPE -> view.finishFlow()
            else -> goToPage(page.previous())
        }
    }

    fun openTerms() {
        view.openTermsOfService()
    }

    private fun validateEmail(email: String) {
        if (!EmailPatterns.emailPattern().matcher(email).matches()) {
            throw ValidationException(R.string.invalid_email_error)
        }
    }

    private fun validateName(name: String) {
        // Both ends are inclusive: "Al" (2) passes, "A" (1) or a 33-character name throws.
        if (name.length !in 2..32) {
            throw ValidationException(R.string.invalid_name_error)
        }
    }

    private fun isPasswordValid(password: String): Boolean {
        // Length is the only rule: "abc123" (6) passes, "abc12" (5) fails.
        return password.length >= 6
    }

    /**
     * Progress is one-based, so a page with index 0 shows step 1.
     */
    fun changePage(page: SignUpPage) {
        this.page = page
        view.setFlowProgress(page.index + 1)
    }

    /**
     * Must run before Next is pressed so validation and submission see current input.
     */
    fun subscribeToView() {
        with(view) {
            userType.subscribe { this@SignUpPresenter.userType = it }.addTo(compositeDisposable)
            country.subscribe { this@SignUpPresenter.country = it }.addTo(compositeDisposable)
            userName.subscribe { this@SignUpPresenter.firstName = it }.addTo(compositeDisposable)
            userSurname.subscribe { this@SignUpPresenter.lastName = it }.addTo(compositeDisposable)
            phoneNumber.subscribe { this@SignUpPresenter.phoneNumber = it }.addTo(compositeDisposable)
            email.subscribe { this@SignUpPresenter.email = it }.addTo(compositeDisposable)
            // The field is stored before the check so a later terms change reads this password.
            password.subscribe { this@SignUpPresenter.password = it; onPasswordChanged(it) }.addTo(compositeDisposable)
            isTermsChecked.subscribe { this@SignUpPresenter.termsChecked = it; onTermsCheckedChanged(it) }.addTo(compositeDisposable)
        }
    }

    private fun goToPage(target: SignUpPage) {
        view.goToPage(target.index)
    }

    /**
     * Create is enabled only with a password of 6 or more characters and terms checked; "secret1"
     * with terms unchecked stays disabled.
     */
    fun onPasswordChanged(password: String) {
        view.setCreateButtonEnabled(isPasswordValid(password) && termsChecked)
    }

    fun onTermsCheckedChanged(checked: Boolean) {
        view.setCreateButtonEnabled(isPasswordValid(password) && checked)
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    /**
     * On success SignUpCallback continues to registerDevice; errorHandler is passed for failures.
     */
    fun createAccount() {
        signupInteractor.signup(email, password, firstName, lastName, phoneNumber, userType, country)
            .bindView(view)
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, SignUpCallback(this)))
    }

    private fun registerDevice() {
        val token = deviceManager.getDeviceId()
        val observable = createDeviceInteractor.createDevice(Device(token)).bindView(view)

        observable
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler,
                RegisterDeviceCallback(this)
            )
        )
    }

    /** Signed up: this device is registered next. */
    private class SignUpCallback(private val presenter: SignUpPresenter) : (SessionResponse) -> Unit {
        override fun invoke(user: SessionResponse) = presenter.registerDevice()
    }

    /**
     * Final step: once the device is created the view opens main; the returned Device is not used.
     */
    private class RegisterDeviceCallback(private val presenter: SignUpPresenter) : (Device) -> Unit {
        override fun invoke(device: Device) = presenter.view.navigateToMain()
    }
}
