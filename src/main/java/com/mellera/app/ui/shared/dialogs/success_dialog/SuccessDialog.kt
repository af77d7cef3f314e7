/*
 * Dialog fragment that renders a DialogState: it reads the state from its arguments, passes it to
 * the injected presenter, and fills the icon, title and message through the show*State callbacks.
 * Because each DialogState is a single object whose readResolve returns that object, the state
 * read back from the arguments is the same instance as the original. Progress is ignored and
 * errors become toasts.
 */
package com.mellera.app.ui.shared.dialogs.success_dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.mellera.app.R
import com.mellera.app.util.snackbar.SnackbarType
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/** A dialog for the DialogState in its "ARG_DIALOG_STATE" argument; its button closes it. */
class SuccessDialog : DialogFragment(), SuccessView {

    @Inject lateinit var presenter: SuccessPresenter

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        lifecycle.addObserver(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_success, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.successButton).setOnClickListener { dismiss() }
        // Needs a DialogState under "ARG_DIALOG_STATE"; without arguments or that key,
        // requireArguments or the non-null cast throws.
        presenter.showState(requireArguments().getSerializable("ARG_DIALOG_STATE") as DialogState)
    }

    override fun showSuccessState(state: SuccessDialogState) {
        show(state)
        // Runs after show(), so the earnings text replaces the default message; the value lives on
        // the shared SuccessDialogState object, so once set it is still there for later success
        // dialogs.
        state.calculatedEarnings?.let { requireView().findViewById<TextView>(R.id.successMessage).text = getString(R.string.earnings_message, it) }
    }

    /**
     * Held only in this instance: a dialog the framework recreates starts with no listener.
     */
    private var dismissListener: (() -> Unit)? = null

    /** Runs once the dialog has closed. */
    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    override fun showErrorState(state: ErrorDialogState) = show(state)

    override fun showInfoState(state: InfoDialogState) = show(state)

    private fun show(state: DialogState) = with(requireView()) {
        findViewById<ImageView>(R.id.successIcon).setImageResource(state.icon)
        findViewById<TextView>(R.id.successTitle).setText(state.title)
        findViewById<TextView>(R.id.successMessage).setText(state.message)
    }

    override fun finish() = dismiss()

    override fun showError(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

    override fun showProgress(show: Boolean) {}

    /**
     * Only the message is used; onDismiss and snackbarType are ignored.
     */
    override fun showErrorDialog(message: String, onDismiss: () -> Unit, snackbarType: SnackbarType) = showError(message)
}
