/*
 * Presenter for a shared result dialog. It maps a DialogState to the matching view method for
 * success, error or info. It holds no subscriptions, so releaseResources does nothing.
 */
package com.mellera.app.ui.shared.dialogs.success_dialog

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.ui.BasePresenter
import javax.inject.Inject

class SuccessPresenter @Inject constructor(
        view: SuccessView,
        prefs: Preferences
) : BasePresenter<SuccessView>(
        view,
        prefs
) {
    override fun releaseResources() {

    }

    fun showState(state: DialogState) {
        // The checks run in order. A state equal to none of the three objects shows nothing and
        // raises no error.
        if (state == SuccessDialogState) {
            view.showSuccessState(state as SuccessDialogState)
        } else if (state == ErrorDialogState) {
            view.showErrorState(state as ErrorDialogState)
        } else if (state == InfoDialogState) {
            view.showInfoState(state as InfoDialogState)
        }
    }
}
