package com.mellera.app.ui.extensions

import android.app.Activity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.mellera.app.R
import com.mellera.app.util.snackbar.SnackbarType

/** Shows the message at the bottom of the screen, red for errors and green for successes. */
fun Activity.showSnackbar(message: String, snackbarType: SnackbarType = SnackbarType.SUCCESS) {
    val colour = if (snackbarType == SnackbarType.ERROR) R.color.snackbar_error else R.color.snackbar_success
    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
            .setBackgroundTint(ContextCompat.getColor(this, colour))
            .show()
}
