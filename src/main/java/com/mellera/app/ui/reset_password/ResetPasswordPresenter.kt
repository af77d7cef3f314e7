/*
 * Checks and submits a new password for a reset link. The token arrives from the link's parameters
 * through setTokenFromParams. submitNewPassword validates the two inputs and, if they pass, sends
 * the change with that token, opening login once it succeeds. Branch errors are logged and shown
 * in an error dialog whose callback leads back to login.
 */
package com.mellera.app.ui.reset_password

import com.mellera.app.R
import com.mellera.app.core.interactors.password.ChangePasswordInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.extensions.bindView
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.util.snackbar.SnackbarType
import com.mellera.app.ui.BasePresenter
import io.branch.referral.BranchError
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import timber.log.Timber

class ResetPasswordPresenter(view: ResetPasswordView,
                             prefs: Preferences,
                             private val changePasswordInteractor: ChangePasswordInteractor,
                             private val compositeDisposable: CompositeDisposable)
    : BasePresenter<ResetPasswordView>(view, prefs) {

    /**
     * This stays null until setTokenFromParams runs, and validatePassword refuses submission while
     * it is null.
     */
    private var token: String? = null

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    fun setTokenFromParams(params: JSONObject) {
        // JSONObject.getString throws JSONException when the params have no "token" key.
        token = params.getString("token")
    }

    fun submitNewPassword(password: String, passwordConfirmation: String) {
        val error = validatePassword(password, passwordConfirmation)
        // 0 is validatePassword's no-error result; any other value is a string resource id for the
        // message.
        if (error == 0) {
            // The !! holds because validatePassword returns 0 only when token is non-null.
            changePassword(token!!, password)
        } else {
            view.showError(view.getString(error))
        }
    }

    fun changePassword(token: String, password: String) {
        changePasswordInteractor.changePassword(token, password).bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, { view.openLogin() }))
    }

    private fun showError(error: String) {
        view.showErrorDialog(error, ErrorDialogCallback(this), snackbarType = SnackbarType.ERROR)
    }

    fun validatePassword(password: String, passwordConfirmation: String): Int {
        // The checks run in order and the first failure wins. "abc" against "abd" gives the
        // mismatch error even though both are too short; a matching five-character pair gives the
        // too-short error; a missing token is reported only after both of those pass.
        return when {
            password != passwordConfirmation -> R.string.passwords_dont_match_error
            password.length < 6 -> R.string.password_too_short_error
            token == null -> R.string.invalid_token_error
            else -> 0
        }
    }

    fun onBranchError(error: BranchError) {
        Timber.e("Branch error: ${error.message}")
        showError(error.message)
    }

    /** A link that can't reset the password: the user goes back to logging in. */
    private class ErrorDialogCallback(private val presenter: ResetPasswordPresenter) : () -> Unit {
        override fun invoke() = presenter.view.openLogin()
    }
}
