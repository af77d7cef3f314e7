package cubi.casa.cubicapture.detection

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import cubi.casa.cubicapture.utils.getPitch

/**
 * Classifies each frame's pitch and raises a tilt warning only when one direction dominates a
 * 200-frame window.
 */
class TiltDetection {

    private val frameTiltStates: MutableList<TiltState> = mutableListOf()
    private var currentTiltState: TiltState = TiltState.NORMAL

    fun getTiltState(
            frame: Frame,
            callback: (
                    previousState: TiltState,
                    currentState: TiltState,
            ) -> Unit
    ) {
        val previousState: TiltState = currentTiltState
        // According to ARCore reference, tracking can be lost, etc.
        if (frame.camera.trackingState != TrackingState.TRACKING) {
            reset()
            // An active warning is reported as ended: the state after reset is NORMAL.
            callback(previousState, currentTiltState)
            return
        }

        updateTiltState(frame)
        callback(previousState, currentTiltState)
    }

    private fun updateTiltState(frame: Frame) {
        val pitch = getPitch(frame.camera)
        val frameTiltState = determineFrameTiltState(pitch)
        frameTiltStates.add(frameTiltState)

        // The first 199 frames only collect samples. A state is first computed on the 200th.
        if (frameTiltStates.size < MEASUREMENT_WINDOW_SIZE) {
            // Not enough samples, not doing anything
            return
        }

        // Start over if the frame's tilt differs from the current warning state.
        if (hasTooMuchTiltStateChanged(frameTiltState)) {
            reset()
            return
        }
        currentTiltState = calculateNewState()

        // The first item of frameTiltStates array is deleted to keep the
        // measured window at MEASUREMENT_WINDOW_SIZE frames
        frameTiltStates.removeAt(0)
    }

    private fun determineFrameTiltState(pitch: Float): TiltState {
        // Both limits are negative, so a pitch of 0 counts as TOO_MUCH_UP. Anything below -0.785
        // counts as TOO_MUCH_DOWN.
        return if (pitch < MIN_DOWNWARD_TILT_ANGLE) {
            TiltState.TOO_MUCH_DOWN
        } else if (pitch > MAX_UPWARD_TILT_ANGLE) {
            TiltState.TOO_MUCH_UP
        } else {
            TiltState.NORMAL
        }
    }

    /**
     * Now that we have all frame tilt states of the measurement window,
     * calculate how often a state occurred (TOO_MUCH_DOWN, TOO_MUCH_UP) and
     * if its share is at least MIN_WARNING_FRACTION, return it.
     */
    private fun calculateNewState(): TiltState {
        val downFrames = frameTiltStates.count { it == TiltState.TOO_MUCH_DOWN }
        val upFrames = frameTiltStates.count { it == TiltState.TOO_MUCH_UP }
        // For example, 160 of 200 down frames gives 0.8 and triggers TOO_MUCH_DOWN. Down is
        // checked first.
        val downFraction = downFrames / MEASUREMENT_WINDOW_SIZE.toFloat()
        val upFraction = upFrames / MEASUREMENT_WINDOW_SIZE.toFloat()
        return if (downFraction >= MIN_WARNING_FRACTION) {
            TiltState.TOO_MUCH_DOWN
        } else if (upFraction >= MIN_WARNING_FRACTION) {
            TiltState.TOO_MUCH_UP
        } else {
            TiltState.NORMAL
        }
    }

    private fun hasTooMuchTiltStateChanged(frameTiltState: TiltState): Boolean {
        return currentTiltState != TiltState.NORMAL && currentTiltState != frameTiltState
    }

    private fun reset() {
        currentTiltState = TiltState.NORMAL
        frameTiltStates.clear()
    }

    companion object {
        /** The max angle where a down tilt is detected. */
        private const val MIN_DOWNWARD_TILT_ANGLE = -0.7853982f

        /** The min angle where a up tilt is detected. */
        private const val MAX_UPWARD_TILT_ANGLE = -0.08726647f

        private const val MEASUREMENT_INTERVAL_SECONDS = 20

        /** The number of frames over which the tilt is measured. */
        private const val MEASUREMENT_WINDOW_SIZE = 200

        /** Only trigger a tilt warning if it occurs in 80% of the measured frames. */
        private const val MIN_WARNING_FRACTION = 0.8f
    }
}
