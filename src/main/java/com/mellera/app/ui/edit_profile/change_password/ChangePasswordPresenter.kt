/*
 * Keeps the latest text of the three password fields and decides after each change whether the
 * save item may be shown. On submit it sends the current and new passwords as a user update. The
 * view calls init first, which makes the view build itself. From then on the view's text listeners
 * call the setters, and each setter stores its value and then reruns validateForm.
 */
package com.mellera.app.ui.edit_profile.change_password

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.user.UpdateUserInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ChangePasswordPresenter @Inject
constructor(view: ChangePasswordView,
            prefs: Preferences,
            private val updateUserInteractor: UpdateUserInteractor,
            private val userSession: UserSession,
            private val compositeDisposable: CompositeDisposable) : BasePresenter<ChangePasswordView>(view, prefs) {

    // Each field's text as last typed; empty until then.
    private var currentPassword = ""
    private var newPassword = ""
    private var confirmNewPassword = ""

    // The save action is offered only when all fields are filled and both new passwords match
    private fun validateForm() {
        // Example: current "a", new "abc" and confirmation "abd" fail on the last check and hide
        // save; changing the confirmation to "abc" shows it.
        val formValid = currentPassword.isNotEmpty()
            && newPassword.isNotEmpty()
            && confirmNewPassword.isNotEmpty()
            && newPassword == confirmNewPassword

        if (formValid) {
            view.showSaveButton()
        } else {
            view.hideSaveButton()
        }
    }

    fun init() {
        view.initView()
    }

    fun onConfirmPasswordChanged(confirmationPassword: String) {
        this.confirmNewPassword = confirmationPassword
        validateForm()
    }

    // No check is made here; the request is built from whatever text is stored, and the save menu
    // listener is the only caller shown.
    fun submitPasswordChange() {
        // The confirmation is not sent; it only gates the save item through validateForm.
        val userRequest = UserRequest(password = newPassword, currentPassword = currentPassword)
        updateUserInteractor.updateUser(userRequest)
            .bindView(view)
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, PasswordChangeConsumer(this)))
    }

    fun setCurrentPassword(currPassword: String) {
        currentPassword = currPassword
        validateForm()
    }

    fun setNewPassword(newPassword: String) {
        this.newPassword = newPassword
        validateForm()
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    private class PasswordChangeConsumer(private val presenter: ChangePasswordPresenter) : (SessionResponse) -> Unit {
        override fun invoke(user: SessionResponse) = presenter.view.onPasswordChangeSuccess()
    }
}
