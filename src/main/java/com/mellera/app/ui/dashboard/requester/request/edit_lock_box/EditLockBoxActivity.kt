/*
 * Lets the user edit a lock box text and hands it back to the calling screen as an activity
 * result. onCreate shows any text passed in under EXTRA_LOCK_BOX, then asks the presenter to set
 * up the view, which calls back into initViews to wire the toolbar and listeners. Each text change
 * goes to the presenter, which decides whether the apply row is shown. The apply row and the
 * toolbar back arrow both call presenter.submit, which returns the current text through
 * finishWithLockBox.
 */
package com.mellera.app.ui.dashboard.requester.request.edit_lock_box

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.shared.views.MelleRaInfo
import io.reactivex.functions.Consumer
import javax.inject.Inject

class EditLockBoxActivity : BaseActivity<EditLockBoxPresenter>(), EditLockBoxView {

    override val layoutId = R.layout.activity_lock_box
    @Inject override lateinit var presenter: EditLockBoxPresenter

    override fun initViews() {
        setupToolbar()
        setupListeners()
    }

    /**
     * Called by the presenter after each text update; the apply row is shown only while the text
     * is non-empty.
     */
    override fun showApplyButton(visible: Boolean) {
        if (visible) findViewById<LinearLayout>(R.id.applyLockBox).visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.applyLockBox).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // load saved lockBox
        val lockBoxText = intent.getStringExtra("EXTRA_LOCK_BOX")
        findViewById<MelleRaInfo>(R.id.lockBoxInput).setContentText(lockBoxText)

        presenter.initView()
        // The presenter starts with an empty string, so a saved text must be pushed to it here;
        // otherwise submitting without typing would return an empty lock box and the apply row
        // would not reflect the saved text.
        if (lockBoxText != null) {
            presenter.updateLockBox(lockBoxText)
        }
    }

    override fun finishWithLockBox(lockBox: String) {
        // A fresh Intent carries only the lock box text back, and result code 1 is used even when
        // that text is empty.
        intent = Intent()
        intent.putExtra("EXTRA_LOCK_BOX", lockBox)
        setResult(1, intent)
        finish()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.lock_box)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        // The back arrow submits rather than cancels, so leaving this way still returns the
        // current text.
        toolbar.setNavigationOnClickListener { presenter.submit() }
    }

    private fun setupListeners() {
        findViewById<MelleRaInfo>(R.id.lockBoxInput).textChanges()
                .subscribe(LockBoxTextListener(this))
        findViewById<LinearLayout>(R.id.applyLockBox).setOnClickListener(ApplyLockBoxClickListener(this))
    }


    private class LockBoxTextListener(private val activity: EditLockBoxActivity) : Consumer<CharSequence> {
        override fun accept(text: CharSequence) = activity.presenter.updateLockBox(text.toString())
    }

    private class ApplyLockBoxClickListener(private val activity: EditLockBoxActivity) : View.OnClickListener {
        override fun onClick(v: View?) = activity.presenter.submit()
    }
}
