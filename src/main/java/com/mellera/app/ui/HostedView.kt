package com.mellera.app.ui

import androidx.fragment.app.FragmentActivity
import com.mellera.app.util.snackbar.SnackbarType

/** A screen shown as a fragment: what its presenter asks of it goes on to its host activity. */
interface HostedView : BaseView {

    fun requireActivity(): FragmentActivity

    override fun finish() = requireActivity().finish()

    override fun showError(message: String) = (requireActivity() as BaseView).showError(message)

    override fun showProgress(show: Boolean) = (requireActivity() as BaseView).showProgress(show)

    override fun showErrorDialog(message: String, onDismiss: () -> Unit, snackbarType: SnackbarType) =
            (requireActivity() as BaseView).showErrorDialog(message, onDismiss, snackbarType)
}
