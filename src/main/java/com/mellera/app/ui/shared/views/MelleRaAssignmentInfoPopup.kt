/*
 * Popup describing one job. show(job, location) records the job id, fills in the distance and
 * assignment info, and reveals the view; hide() dismisses it. The shown flag turns repeated show
 * calls into content refreshes and repeated hide calls into no-ops. Optional ObjectAnimators, when
 * set, take over visibility through their listeners, and the show, hide and dismiss callbacks tell
 * the caller about transitions.
 */
package com.mellera.app.ui.shared.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mellera.app.R
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.core.content.ContextCompat
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.core.model.location.Location
import com.mellera.app.extensions.views.inflateInto
import com.mellera.app.data.model.api.Job
import com.mellera.app.utils.DistanceFormatter
import org.threeten.bp.Instant

class MelleRaAssignmentInfoPopup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var showAnimation: ObjectAnimator? = null
    private var dismissAnimation: ObjectAnimator? = null
    private var shown: Boolean = false
    /**
     * Set by show(job, location); reading it earlier, as SelectClickListener does on a tap,
     * throws.
     */
    private lateinit var jobId: String
    private var hideCallback: (() -> Unit)? = null
    private var showCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private var selectCallback: ((String) -> Unit)? = null

    init {
        inflateInto(this, R.layout.view_info_popup, true)
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        findViewById<ImageView>(R.id.popupExitButton).setOnClickListener(ExitClickListener(this))
        findViewById<Button>(R.id.popupButton).setOnClickListener(SelectClickListener(this))
    }

    private fun setInfo(job: Job) {
        // Sums question counts over the groups stored under job.context; a group whose questions
        // is null counts as 0.
        val questionCount = job.questionGroups.get(job.context).sumBy { group ->
            group.questions?.size() ?: 0
        } ?: 0
        findViewById<TextView>(R.id.popupJobAddress).text = job.address
        findViewById<MelleRaAssignmentInfo>(R.id.popupJobInfo).setPrice(job.assignmentPrice)
        findViewById<MelleRaAssignmentInfo>(R.id.popupJobInfo).setNumberOfQuestions(questionCount)
        findViewById<MelleRaAssignmentInfo>(R.id.popupJobInfo).setSize(job.tasks.size())
        // Without an expiry, the current instant is used as the end time.
        findViewById<MelleRaAssignmentInfo>(R.id.popupJobInfo).setTimeLeft(job.expiresAt ?: Instant.now())
    }

    fun setDismissAnimation(objectAnimator: ObjectAnimator) {
        this.dismissAnimation = objectAnimator
        // The listener hides the view and fires dismissCallback when the animation ends.
        this.dismissAnimation!!.addListener(DismissAnimationListener(this))
    }

    fun setShowAnimation(objectAnimator: ObjectAnimator) {
        this.showAnimation = objectAnimator
        // The listener reveals the view when the animation starts and fires showCallback when it
        // ends.
        this.showAnimation!!.addListener(ShowAnimationListener(this))
    }

    fun setHideCallback(callback: () -> Unit) {
        hideCallback = callback
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    fun setShowCallback(callback: () -> Unit) {
        showCallback = callback
    }

    fun setSelectCallback(callback: (String) -> Unit) {
        selectCallback = callback
    }

    fun show(job: Job, location: Location) {
        jobId = job.id
        updateDistance(location, Location(job.latitude, job.longitude))
        setInfo(job)
        // Content is refreshed on every call, but only a change from hidden to shown animates.
        // Because shown flips immediately, a second show() during the animation does not restart
        // it.
        if (!shown) {
            // With no animator set, the view is revealed at once through the show() extension and
            // showCallback fires. The member show needs two arguments, so the no-argument call
            // resolves to the extension.
            showAnimation?.start() ?: run {
                show()
                showCallback?.invoke()
            }
            shown = true
        }
    }

    fun hide() {
        if (shown) {
            // Without a dismiss animator, hideCallback fires; with one, DismissAnimationListener
            // fires dismissCallback instead. The View cast below selects the hide() extension;
            // without it, the member hide() would be called again while shown is still true and
            // would recurse.
            dismissAnimation?.start() ?: run {
                (this as View).hide()
                hideCallback?.invoke()
            }
            shown = false
        }
    }

    private fun updateDistance(source: Location, destination: Location) {
        findViewById<TextView>(R.id.distanceInfo).text = DistanceFormatter.format(source, destination)
    }

    private class ExitClickListener(private val popup: MelleRaAssignmentInfoPopup) : View.OnClickListener {
        override fun onClick(v: View) = popup.hide()
    }

    private class SelectClickListener(private val popup: MelleRaAssignmentInfoPopup) : View.OnClickListener {
        override fun onClick(v: View) {
            popup.selectCallback?.invoke(popup.jobId)
        }
    }

    private class ShowAnimationListener(private val popup: MelleRaAssignmentInfoPopup) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) = popup.show()
        override fun onAnimationEnd(animation: Animator) {
            popup.showCallback?.invoke()
        }
    }

    private class DismissAnimationListener(private val popup: MelleRaAssignmentInfoPopup) : AnimatorListenerAdapter() {
        /**
         * Same View cast as in hide(), so the extension runs rather than the member.
         */
        override fun onAnimationEnd(animation: Animator) {
            (popup as View).hide()
            popup.dismissCallback?.invoke()
        }
    }
}
