/*
 * Checks the e-mail locally and asks the interactor to start recovery only when the address
 * matches the e-mail pattern. The success callback tells the view to finish with a result, while
 * failures are handed to the inherited errorHandler. The subscription is given
 * compositeDisposable, which releaseResources clears.
 */
package com.mellera.app.ui.forgotpass

import com.mellera.app.R
import com.mellera.app.domain.interactor.password.PasswordRecoverInteractor
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import com.mellera.app.utils.EmailPatterns
import io.reactivex.disposables.CompositeDisposable

class ForgotPassPresenter(
    view: ForgotPassView,
    prefs: Preferences,
    private val passwordRecoverInteractor: PasswordRecoverInteractor,
    private val compositeDisposable: CompositeDisposable,
) : BasePresenter<ForgotPassView>(view, prefs) {

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    fun submitEmail(email: String) {
        if (!isEmailValid(email)) {
            // Invalid input only shows an error; no recovery request is made.
            view.showError(view.getString(R.string.invalid_email_error))
        } else {
            recoverPassword(email)
        }
    }

    fun isEmailValid(email: String) = EmailPatterns.emailPattern().matcher(email).matches()

    fun recoverPassword(email: String) {
        // compositeDisposable is handed to the subscriber, and releaseResources clears that same
        // container.
        passwordRecoverInteractor.recover(email).bindView(view).subscribe(
            ObservableSubscriber(compositeDisposable, errorHandler, RecoverPasswordCallback(this))
        )
    }

    /** The reset link is on its way: this screen is done. */
    private class RecoverPasswordCallback(private val presenter: ForgotPassPresenter) : (Unit) -> Unit {
        override fun invoke(result: Unit) = presenter.view.finishWithResult()
    }
}
