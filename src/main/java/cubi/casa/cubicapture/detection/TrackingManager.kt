package cubi.casa.cubicapture.detection

import com.google.ar.core.Camera
import com.google.ar.core.TrackingFailureReason
import com.google.ar.core.TrackingState
import cubi.casa.cubicapture.CubiCapture

/**
 * Follows ARCore's tracking frame by frame: the state shown to the user ([CCTrackingState]), whether
 * the session has initialized (tracked once), and tracking failures that end a recording.
 */
class TrackingManager {

    /** True once the camera has tracked; recording can start only then. */
    var sessionInitialized = false
        private set

    private var ccTrackingState = CCTrackingState.INITIALIZING
    private var recordingFramesWithoutTracking = 0

    /**
     * Works out the state for [camera] and reports (previous, new) to [callback] on every frame.
     * Before the first tracking the state is INITIALIZING; later a loss of tracking shows its
     * reason (a reason with no guide keeps the current state).
     */
    fun getCCTrackingState(
        camera: Camera,
        recordingState: CubiCapture.RecordingState,
        callback: (currentState: CCTrackingState, newState: CCTrackingState) -> Unit,
    ) {
        if (recordingState.isFinishingState) return
        val newState = when {
            camera.trackingState == TrackingState.TRACKING -> CCTrackingState.NONE
            !sessionInitialized -> CCTrackingState.INITIALIZING
            else -> when (camera.trackingFailureReason) {
                TrackingFailureReason.INSUFFICIENT_LIGHT -> CCTrackingState.INSUFFICIENT_LIGHT
                TrackingFailureReason.INSUFFICIENT_FEATURES -> CCTrackingState.INSUFFICIENT_FEATURES
                TrackingFailureReason.EXCESSIVE_MOTION -> CCTrackingState.EXCESSIVE_MOTION
                else -> ccTrackingState
            }
        }
        if (newState == CCTrackingState.NONE) sessionInitialized = true
        val currentState = ccTrackingState
        ccTrackingState = newState
        callback(currentState, newState)
    }

    /**
     * Called for each handled recording frame (about 10 a second): tracking that has not started
     * within the first five seconds, or that stays lost for 30 seconds, is a failure.
     */
    fun getTrackingFailureState(camera: Camera): TrackingFailureState {
        if (camera.trackingState == TrackingState.TRACKING) {
            recordingFramesWithoutTracking = 0
            return TrackingFailureState.NONE
        }
        recordingFramesWithoutTracking++
        return when {
            !sessionInitialized && recordingFramesWithoutTracking >= START_TRACKING_FRAMES ->
                TrackingFailureState.NOT_ABLE_TO_START_TRACKING
            recordingFramesWithoutTracking >= LOST_TRACKING_FRAMES -> TrackingFailureState.NOT_TRACKING_FOR_TOO_LONG
            else -> TrackingFailureState.NONE
        }
    }

    private companion object {
        const val START_TRACKING_FRAMES = 5 * CubiCapture.FRAME_RATE
        const val LOST_TRACKING_FRAMES = 30 * CubiCapture.FRAME_RATE
    }
}
