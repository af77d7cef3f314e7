/*
 * Shows a two-button AlertDialog in a single call and keeps no reference to it.
 */
package com.mellera.app.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object DialogHelper {

    /** A yes/no question; negativeListener null just closes the dialog on "no". */
    fun showConfirmDialog(context: Context, title: String, message: String, positiveText: String,
                          negativeText: String, listener: DialogInterface.OnClickListener,
                          negativeListener: DialogInterface.OnClickListener?) {
        // AlertDialog dismisses itself after either button's listener runs, so listeners need not
        // close it; title and message are plain strings, not resource IDs.
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, negativeListener)
                .show()
    }
}
