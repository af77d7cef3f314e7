package com.mellera.app.ui

import androidx.annotation.StringRes
import com.mellera.app.util.snackbar.SnackbarType

/**
 * What every presenter may ask of its screen.
 */
interface BaseView {

    fun finish()

    fun getString(@StringRes resId: Int): String

    /** Shows the message as an error snackbar. */
    fun showError(message: String)

    /** Shows or hides the screen's progress indicator; while shown, the screen takes no touches. */
    fun showProgress(show: Boolean)

    /** Shows the message in a dialog titled by its type; its OK button runs onDismiss. */
    fun showErrorDialog(message: String, onDismiss: () -> Unit, snackbarType: SnackbarType = SnackbarType.ERROR)
}
