/*
 * Fills cc_dialog_layout with a ScanDialog's title and text and wires the layout's own two buttons
 * instead of AlertDialog's built-in ones.
 */
package cubi.casa.cubicapture.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import cubi.casa.cubicapture.R

object ScanDialogHelper {

    /**
     * Shows [dialog] in cc_dialog_layout; the positive button runs [onConfirm], either button
     * closes it.
     */
    fun showDialog(context: Context, dialog: ScanDialog, onConfirm: () -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.cc_dialog_layout, null)
        view.findViewById<TextView>(R.id.titleTextView).setText(dialog.titleResId)
        view.findViewById<TextView>(R.id.infoTextView).setText(dialog.infoResId)
        val alertDialog = AlertDialog.Builder(context).setView(view).create()
        view.findViewById<Button>(R.id.positiveButton).setOnClickListener {
            // Dismissed before onConfirm, so the dialog is already gone when the action runs, for
            // instance if it closes the screen.
            alertDialog.dismiss()
            onConfirm()
        }
        // Buttons inside a custom view do not close an AlertDialog on their own, so each listener
        // dismisses it.
        view.findViewById<Button>(R.id.negativeButton).setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }
}
