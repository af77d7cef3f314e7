package com.mellera.app.ui.shared.dialogs.success_dialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mellera.app.R
import java.io.Serializable

/** What the success dialog shows: an icon, a title and a message. Each state is one object. */
sealed class DialogState(@DrawableRes val icon: Int, @StringRes val title: Int, @StringRes val message: Int) : Serializable

object SuccessDialogState : DialogState(R.drawable.ic_dialog_success, R.string.dialog_success_title, R.string.dialog_success_message) {
    /** The earnings of a job just handed in, shown in place of the message; null for none. */
    var calculatedEarnings: String? = null
        private set

    fun setCalculatedEarnings(earnings: String) {
        calculatedEarnings = earnings
    }

    private fun readResolve(): Any = SuccessDialogState
}

object ErrorDialogState : DialogState(R.drawable.ic_dialog_error, R.string.dialog_error_title, R.string.dialog_error_message) {
    private fun readResolve(): Any = ErrorDialogState
}

object InfoDialogState : DialogState(R.drawable.ic_dialog_info, R.string.dialog_info_title, R.string.dialog_info_message) {
    private fun readResolve(): Any = InfoDialogState
}
