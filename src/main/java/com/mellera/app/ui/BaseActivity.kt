/*
 * Base for screens that implement BaseView for their presenter. onCreate injects first, so the
 * injected presenter is set before the layout is shown and before it starts observing the
 * lifecycle. Progress is a full-screen overlay laid over the content, and errors are a snackbar or
 * a non-cancellable dialog. Two helpers hide the keyboard and finish without an animation.
 */
package com.mellera.app.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.mellera.app.R
import com.mellera.app.ui.extensions.showSnackbar
import com.mellera.app.util.snackbar.SnackbarType
import dagger.android.AndroidInjection

/**
 * A screen: injects its fields (the presenter among them), shows its layout and lets the presenter
 * follow its lifecycle.
 */
abstract class BaseActivity<P : Presenter> : AppCompatActivity(), BaseView {

    abstract var presenter: P

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * The overlay while progress shows, and null otherwise. Its presence is what lets repeated
     * showProgress calls do nothing.
     */
    private var progressOverlay: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and before presenter is read below, since the
        // subclass's injected fields are set only here.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // From here on the presenter gets this screen's lifecycle events as an observer.
        lifecycle.addObserver(presenter)
    }

    override fun showError(message: String) = showSnackbar(message, SnackbarType.ERROR)

    override fun showProgress(show: Boolean) {
        // A second show(true) adds no second overlay, and show(false) with none shown does
        // nothing.
        if (show && progressOverlay == null) {
            progressOverlay = FrameLayout(this).apply {
                // Being clickable, the overlay takes every touch, so the content under it can't be
                // used while it shows.
                isClickable = true
                addView(ProgressBar(this@BaseActivity),
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
            }
            findViewById<ViewGroup>(android.R.id.content).addView(progressOverlay,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } else if (!show && progressOverlay != null) {
            findViewById<ViewGroup>(android.R.id.content).removeView(progressOverlay)
            progressOverlay = null
        }
    }

    /**
     * The dialog can't be cancelled, so onDismiss runs only through OK. The title is the error
     * title for ERROR and the success title for any other type.
     */
    override fun showErrorDialog(message: String, onDismiss: () -> Unit, snackbarType: SnackbarType) {
        AlertDialog.Builder(this)
                .setTitle(if (snackbarType == SnackbarType.ERROR) R.string.dialog_error_title else R.string.dialog_success_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok) { _, _ -> onDismiss() }
                .setCancelable(false)
                .show()
    }

    fun hideKeyboard() {
        // With no focused view there is no window token to hide from, so nothing happens.
        val focused = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /** Finishes with no closing animation. */
    fun finishNoAnim() {
        finish()
        // Called after finish, so the zero animations replace the closing transition.
        overridePendingTransition(0, 0)
    }
}
