/*
 * Holds the lock box text being edited and drives the view from it: each update decides whether
 * the apply row is shown, submit sends the latest text back, and releasing clears the disposables.
 */
package com.mellera.app.ui.dashboard.requester.request.edit_lock_box

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class EditLockBoxPresenter @Inject constructor(
        view: EditLockBoxView,
        prefs: Preferences,
        private val userSession: UserSession,
        private val compositeDisposable: CompositeDisposable
) : BasePresenter<EditLockBoxView>(view, prefs) {

    /**
     * Starts empty, so a submit before any update returns an empty string.
     */
    private var lockBox: String = ""

    fun updateLockBox(newLockBox: String) {
        lockBox = newLockBox
        view.showApplyButton(lockBox.isNotEmpty())
    }

    fun initView() {
        view.initViews()
    }

    fun submit() {
        view.finishWithLockBox(lockBox)
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

}
