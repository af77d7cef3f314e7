package com.mellera.app.ui.signup

import com.mellera.app.R
import com.mellera.app.core.device.DeviceManager
import com.mellera.app.core.extensions.RxUtils
import com.mellera.app.core.interactor.device.CreateDeviceInteractor
import com.mellera.app.core.interactor.signup.SignupInteractor
import com.mellera.app.core.storage.Preferences
import com.mellera.app.core.storage.UserSession
import com.mellera.app.data.exception.ValidationException
import com.mellera.app.data.model.api.Device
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
     * The flow always starts on TYPE, and goBack on TYPE ends the flow instead of moving back.
     */
    private var page = SignUpPage.TYPE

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

    /**
     * Only NAME, SURNAME and EMAIL are checked; other pages pass straight through. A failed check
     * shows the error and stays on the current page.
     */
    fun validateAndProceed() {
        try {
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
                signUp()
            } else {
                goToPage(page.next())
            }

        } catch (e: ValidationException) {
            view.showError(view.getString(e.messageId))
        }
    }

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
        if (!EmailPatterns.getEmailPattern().matcher(email).matches()) {
            throw ValidationException(R.string.invalid_email_error)
        }
    }

    private fun validateName(name: String) {
        // The range is inclusive: "Al" (2) passes, "A" (1) and a 33-character name fail.
        if (name.length !in 2..32) {
            throw ValidationException(R.string.invalid_name_error)
        }
    }

    private fun isPasswordValid(password: String): Boolean {
        // An empty password fails; six characters is the minimum that passes.
        return password.length >= 6
    }

    fun changePage(page: SignUpPage) {
        this.page = page
        // Progress is one-based: index 0 shows as 1.
        view.progress = page.index + 1
    }

    /**
     * The fields mirror the view's streams so validation and submit read the latest input.
     * Subscriptions go into compositeDisposable to share its lifetime.
     */
    fun subscribeToView() {
        with(view) {
            RxUtils.addTo(
                userType.subscribe { this@SignUpPresenter.userType = it },
                compositeDisposable
            )
            RxUtils.addTo(
                country.subscribe { this@SignUpPresenter.country = it },
                compositeDisposable
            )
            RxUtils.addTo(
                userName.subscribe { this@SignUpPresenter.firstName = it },
                compositeDisposable
            )
            RxUtils.addTo(
                userSurname.subscribe { this@SignUpPresenter.lastName = it },
                compositeDisposable
            )
            RxUtils.addTo(
                phoneNumber.subscribe { this@SignUpPresenter.phoneNumber = it },
                compositeDisposable
            )
            RxUtils.addTo(
                email.subscribe { this@SignUpPresenter.email = it },
                compositeDisposable
            )
            RxUtils.addTo(
                password.subscribe { this@SignUpPresenter.password = it },
                compositeDisposable
            )
            RxUtils.addTo(
                isTermsChecked.subscribe { this@SignUpPresenter.termsChecked = it },
                compositeDisposable
            )
        }
    }

    private fun goToPage(target: SignUpPage) {
        // page is not changed here; only changePage updates it.
        view.goToPage(target.index)
    }

    fun onPasswordChanged(password: String) {
        // The button needs both a valid password and ticked terms; the stored terms flag is used
        // here.
        view.createButtonEnabled = isPasswordValid(password) && termsChecked
    }

    fun onTermsCheckedChanged(checked: Boolean) {
        // The new checked value is used because the stored termsChecked may not be updated yet.
        view.createButtonEnabled = isPasswordValid(password) && checked
    }

    override fun releaseResources() {
        compositeDisposable.a()
    }

    private fun signUp() {
        RxUtils.withProgress(
            signupInteractor.signup(email, password, firstName, lastName, phoneNumber, userType, country),
            view
        ).subscribe(ObservableSubscriber(compositeDisposable, errorHandler, SignUpCallback(this)))
    }

    private fun registerDevice() {
        val token = prefs.sharedPreferences.getString("firebase_token", "")
        val observable = RxUtils.withProgress(createDeviceInteractor.createDevice(Device(token)), view)

        observable
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler,
                RegisterDeviceCallback(this)
            )
        )
    }

}
