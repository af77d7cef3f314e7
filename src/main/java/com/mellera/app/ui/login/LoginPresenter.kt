/*
 * Checks credentials locally, logs in, and on success registers this device before finishing and
 * opening the main screen. The two requests run one after another: LoginCallback starts
 * registerDevice, and DeviceRegisterCallback calls onLoginSuccess. Errors from either request go
 * to the inherited errorHandler. Both subscriptions share compositeDisposable, which
 * releaseResources clears.
 */
package com.mellera.app.ui.login

import com.mellera.app.R
import com.mellera.app.data.model.api.Device
import com.mellera.app.core.device.DeviceManager
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactor.device.CreateDeviceInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.domain.interactor.login.LoginInteractor
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import com.mellera.app.utils.EmailPatterns
import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(
    view: LoginView,
    prefs: Preferences,
    private val deviceManager: DeviceManager,
    private val loginInteractor: LoginInteractor,
    private val createDeviceInteractor: CreateDeviceInteractor,
    private val compositeDisposable: CompositeDisposable,
) : BasePresenter<LoginView>(view, prefs) {

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    /**
     * Returns the string resource id of the first failed check, or 0 when both pass. The e-mail is
     * checked first, so "bad" with password "123" reports only the invalid e-mail. A password of
     * exactly 6 characters passes.
     */
    fun validateCredentials(email: String, password: String) = when {
        !EmailPatterns.emailPattern().matcher(email).matches() -> R.string.invalid_email_error
        password.length < 6 -> R.string.password_too_short_error
        else -> 0
    }

    fun onCancel() = view.finish()

    fun openForgotPassword() = view.navigateToForgotPassword()

    fun onLoginSuccess() {
        view.finish()
        view.navigateToMain()
    }

    fun registerDevice() {
        // The device sent to the server carries only the id from deviceManager.
        val device = Device(deviceManager.getDeviceId())
        createDeviceInteractor.createDevice(device).bindView(view).subscribe(
            ObservableSubscriber(compositeDisposable, errorHandler, DeviceRegisterCallback(this))
        )
    }

    fun login(email: String, password: String) {
        val error = validateCredentials(email, password)
        // 0 is the no-error value from validateCredentials; any other value is a string resource
        // shown to the user.
        if (error != 0) {
            view.showError(view.getString(error))
        } else {
            loginInteractor.login(email, password).bindView(view).subscribe(
                ObservableSubscriber(compositeDisposable, errorHandler, LoginCallback(this))
            )
        }
    }

    /** Logged in: this device is registered next. */
    private class LoginCallback(private val presenter: LoginPresenter) : (SessionResponse) -> Unit {
        /**
         * The session response itself is not read here.
         */
        override fun invoke(user: SessionResponse) = presenter.registerDevice()
    }

    private class DeviceRegisterCallback(private val presenter: LoginPresenter) : (Device) -> Unit {
        override fun invoke(device: Device) = presenter.onLoginSuccess()
    }
}
