/*
 * The dialog's three ways to show itself, one per DialogState object, each typed to that object.
 */
package com.mellera.app.ui.shared.dialogs.success_dialog

import com.mellera.app.ui.BaseView

interface SuccessView : BaseView {
    fun showSuccessState(state: SuccessDialogState)
    fun showErrorState(state: ErrorDialogState)
    fun showInfoState(state: InfoDialogState)
}
