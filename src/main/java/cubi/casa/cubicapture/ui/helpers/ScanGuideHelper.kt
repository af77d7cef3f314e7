/*
 * Shows scan guidance during capture. Callers add and remove guides, and the helper keeps them in
 * a list with at most one entry per ordinal, displaying the guide with the highest priority.
 * Showing a guide fills either the regular panel or the fullscreen panel and hides the other, sets
 * the overlay background, may play the warning sound and notify the listener, and may schedule the
 * guide's own removal. All list and view work goes through runOnUiThread, so it runs on the main
 * thread only while the fragment is added. After cleanup, fragment is null, so later calls do
 * nothing.
 */
package cubi.casa.cubicapture.ui.helpers

import android.content.Context
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cubi.casa.cubicapture.CubiCapture
import cubi.casa.cubicapture.R
import cubi.casa.cubicapture.databinding.CaptureLayoutBinding
import cubi.casa.cubicapture.ui.guides.ScanGuide
import cubi.casa.cubicapture.ui.guides.ScanGuideRotation
import cubi.casa.cubicapture.ui.guides.ScanGuideType

class ScanGuideHelper(
    private var callback: Listener?,
    private var fragment: CubiCapture?,
    private var context: Context?,
    private var _binding: CaptureLayoutBinding?,
) {
    interface Listener {
        fun onPlayingWarningSound()
    }

    /**
     * Throws once cleanup has cleared _binding; it is read only inside runOnUiThread actions,
     * which are skipped after cleanup.
     */
    private val binding: CaptureLayoutBinding
        get() = _binding!!

    /**
     * Kept in insertion order, so maxBy picks the earliest added guide among equal priorities.
     */
    private val activeScanGuides = mutableListOf<ScanGuide>()
    private val scanGuideDelayHandler = Handler(Looper.getMainLooper())
    private var soundPool: SoundPool? = SoundPool.Builder().setMaxStreams(1).build()
    /**
     * Stays 0 until setTrackingWarningSound runs while both the context and the sound pool exist.
     */
    private var trackingWarningSound = 0

    fun setTrackingWarningSound(resId: Int) {
        this.context?.let { context ->
            this.soundPool?.let { soundPool ->
                trackingWarningSound = soundPool.load(context, resId, 1)
            }
        }
    }

    fun addScanGuide(scanGuide: ScanGuide) {
        runOnUiThread {
            // Matching by ordinal means re-adding an active guide neither shows it again nor
            // restarts its removal timer.
            if (activeScanGuides.any { it.ordinal == scanGuide.ordinal }) return@runOnUiThread

            activeScanGuides.add(scanGuide)
            // Show only the highest priority guide
            if (scanGuide.priority == activeScanGuides.maxOf { it.priority }) {
                showScanGuide(scanGuide)
            }
        }
    }

    fun removeScanGuide(scanGuide: ScanGuide) {
        runOnUiThread {
            // Nothing to do if this scan guide wasn't active
            if (!activeScanGuides.removeIf { it.ordinal == scanGuide.ordinal }) return@runOnUiThread

            if (activeScanGuides.isEmpty()) {
                resetToDefault()
            } else {
                // Show the remaining highest priority guide
                showScanGuide(activeScanGuides.maxBy { it.priority })
            }
        }
    }

    fun cleanup() {
        callback = null
        // Drops pending delayed removals, whose lambdas would otherwise call removeScanGuide after
        // teardown.
        scanGuideDelayHandler.removeCallbacksAndMessages(null)
        soundPool?.release()
        soundPool = null
        _binding = null
        fragment = null
        context = null
    }

    private fun showScanGuide(scanGuide: ScanGuide) {
        updateOverlay(scanGuide.scanOverlayResId)

        // Each branch hides the other panel, so only one panel type is visible at a time.
        when (scanGuide.type) {
            ScanGuideType.WARNING,
            ScanGuideType.INFO,
                 -> {
                resetFullscreenGuide()
                updateRegularGuide(scanGuide)
            }

            ScanGuideType.FULLSCREEN_WARNING -> {
                resetRegularGuide()
                updateFullscreenGuide(scanGuide)
            }
        }

        if (scanGuide.playWarningSound) {
            playTrackingWarningSound()
        }

        // Called last so that any earlier guide's timer is replaced by this guide's timer.
        handleScanGuideRemovalAfterDelay(scanGuide)
    }

    private fun updateRegularGuide(scanGuide: ScanGuide) {
        binding.guideTextContents.setBackgroundResource(scanGuide.type.backgroundResId)
        binding.guideTitle.text = context?.getString(scanGuide.titleResId)
        // With infoNumber set, the number is used as the format argument of infoResId; otherwise
        // the plain string is used.
        binding.guideInfo.text = scanGuide.infoNumber?.let {
            context?.getString(scanGuide.infoResId, it)
        } ?: context?.getString(scanGuide.infoResId)
        scanGuide.iconResId?.let { binding.guideIcon.setImageResource(it) } ?: binding.guideIcon.setImageDrawable(null)
        scanGuide.iconBackgroundResId?.let { binding.guideIcon.setBackgroundResource(it) } ?: binding.guideIcon.setBackground(null)
        rotateRegularGuide(scanGuide.scanGuideRotation)
        binding.guideIcon.visibility = if (scanGuide.iconResId != null || scanGuide.iconBackgroundResId != null) View.VISIBLE else View.GONE
        binding.guideLayout.visibility = View.VISIBLE
    }

    private fun rotateRegularGuide(scanGuideRotation: ScanGuideRotation) {
        // Skips re-laying out when the rotation already matches; the first call always applies the
        // constraints unless the view starts at the same angle.
        if (binding.guideLayout.rotation == scanGuideRotation.rotation) return

        // At 0 the panel is pinned to the overlay's bottom, at 180 to its top, and at 90 or 270 it
        // is centered vertically between both edges.
        binding.guideLayout.layoutParams = (binding.guideLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
            when (scanGuideRotation) {
                ScanGuideRotation.ROTATION_0 -> {
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = binding.overlayView.id
                }
                ScanGuideRotation.ROTATION_90,
                ScanGuideRotation.ROTATION_270,
                     -> {
                    topToTop = binding.overlayView.id
                    bottomToBottom = binding.overlayView.id
                }
                ScanGuideRotation.ROTATION_180 -> {
                    topToTop = binding.overlayView.id
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }
            }
        }
        binding.guideLayout.rotation = scanGuideRotation.rotation
    }

    private fun updateFullscreenGuide(scanGuide: ScanGuide) {
        binding.guideFullscreenLayout.setBackgroundResource(scanGuide.type.backgroundResId)
        // The close button gets a background only in fullscreen mode; resetFullscreenGuide clears
        // it again.
        binding.closeButton.setBackgroundResource(R.drawable.cc_scan_button_close_background)
        binding.guideFullscreenTitle.text = context?.getString(scanGuide.titleResId)
        // Unlike the regular panel, the fullscreen text ignores infoNumber.
        binding.guideFullscreenInfo.text = context?.getString(scanGuide.infoResId)

        scanGuide.iconResId?.let {
            binding.guideFullscreenIcon.setImageResource(it)
            binding.guideFullscreenIcon.visibility = View.VISIBLE
        } ?: run {
            binding.guideFullscreenIcon.setImageDrawable(null)
            binding.guideFullscreenIcon.visibility = View.GONE
        }

        // Setting or clearing the listener on each show keeps an earlier guide's action from
        // firing for this one.
        scanGuide.onButtonClick?.let { onButtonClick ->
            binding.guideFullscreenButton.setOnClickListener { onButtonClick() }
        } ?: binding.guideFullscreenButton.setOnClickListener(null)

        binding.guideFullscreenButton.visibility = if (scanGuide.onButtonClick != null) View.VISIBLE else View.GONE
        binding.guideFullscreenLayout.visibility = View.VISIBLE
    }

    private fun updateOverlay(scanOverlayResId: Int?) {
        // A guide without an overlay clears the background; the default overlay is restored only
        // by resetToDefault.
        scanOverlayResId?.let { binding.overlayView.setBackgroundResource(it) }
            ?: binding.overlayView.setBackground(null)
    }

    private fun handleScanGuideRemovalAfterDelay(scanGuide: ScanGuide) {
        // The one shared handler holds at most one pending removal. A higher-priority guide
        // without a delay cancels the timer of the guide it covers, and that guide then stays
        // active until removed explicitly.
        scanGuideDelayHandler.removeCallbacksAndMessages(null)
        scanGuide.removeAfterDelayMillis?.let {
            scanGuideDelayHandler.postDelayed(
                { removeScanGuide(scanGuide) },
                it,
            )
        }
    }

    private fun resetToDefault() {
        resetRegularGuide()
        resetFullscreenGuide()
        updateOverlay(R.drawable.cc_overlay_default)
    }

    private fun resetRegularGuide() {
        binding.guideTextContents.setBackground(null)
        binding.guideLayout.visibility = View.GONE
        binding.guideIcon.setImageDrawable(null)
        binding.guideIcon.setBackground(null)
        binding.guideIcon.visibility = View.GONE
    }

    private fun resetFullscreenGuide() {
        binding.closeButton.setBackground(null)
        binding.guideFullscreenLayout.setBackground(null)
        binding.guideFullscreenLayout.visibility = View.GONE
        binding.guideFullscreenIcon.setImageDrawable(null)
        binding.guideFullscreenButton.setOnClickListener(null)
        binding.guideFullscreenButton.visibility = View.GONE
    }

    private fun playTrackingWarningSound() {
        // Full left and right volume, stream priority 1, no loop and normal playback rate.
        soundPool?.play(
            trackingWarningSound,
            1f,
            1f,
            1,
            0,
            1f,
        )
        callback?.onPlayingWarningSound()
    }

    // Runs the action on the UI thread only while the fragment is still added
    private fun runOnUiThread(action: () -> Unit) {
        // If the fragment has no activity, the action is dropped. The fragment is checked again on
        // the UI thread because cleanup or detachment can happen between posting and running.
        fragment?.activity?.runOnUiThread {
            fragment?.let { captureFragment ->
                if (captureFragment.isAdded) {
                    action.invoke()
                }
            }
        }
    }
}
