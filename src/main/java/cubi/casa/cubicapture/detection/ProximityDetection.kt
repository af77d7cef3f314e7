package cubi.casa.cubicapture.detection

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import cubi.casa.cubicapture.processing.AreaAverage
import cubi.casa.cubicapture.processing.DepthSampleData
import kotlin.math.abs

/**
 * Turns per-area depth averages into a NORMAL / TOO_CLOSE state, with hysteresis on distance and a
 * minimum hold time.
 */
class ProximityDetection {

    private var state: ProximityState = ProximityState.NORMAL
    private var frameEnteredTooCloseState: Int = 0

    fun getProximityState(
            frame: Frame,
            depthSampleData: DepthSampleData?,
            frameNumber: Int,
            callback: (
                    previousState: ProximityState,
                    currentState: ProximityState,
            ) -> Unit
    ) {

        val previousState: ProximityState = state

        val trackingState = frame.camera.trackingState
        // Missing tracking, missing depth or stale depth forces NORMAL at once, even inside the
        // 30-frame TOO_CLOSE hold.
        if (trackingState != TrackingState.TRACKING || depthSampleData == null ||
                isDepthOutdated(frame.timestamp, depthSampleData.timestamp)
        ) {
            reset()
            callback(previousState, state)
            return
        }

        updateProximityState(depthSampleData, frameNumber)
        callback(previousState, state)
    }

    private fun isDepthOutdated(frameTimestamp: Long, depthTimestamp: Long): Boolean {
        // abs means depth counts as outdated whether it is older or newer than the frame by more
        // than 3 s.
        val timestampDiff = abs(frameTimestamp - depthTimestamp)
        return timestampDiff > DEPTH_DATA_EXPIRATION_THRESHOLD_NANOS
    }

    private fun updateProximityState(depthSampleData: DepthSampleData, frameNumber: Int) {
        // If we are in tooClose state, we only allow switching it off after a couple of frames
        // minimum, so we avoid flickering.
        if (state == ProximityState.TOO_CLOSE && !isTooCloseDurationMet(frameNumber)) {
            return
        }

        val tooCloseAreaCount = depthSampleData.areaAverages.count { isTooClose(it) }
        // At least 3 qualifying areas are needed, so a single close area never triggers the state.
        val tooClose = tooCloseAreaCount >= TOO_CLOSE_AREA_COUNT_THRESHOLD

        if (state == ProximityState.TOO_CLOSE && !tooClose) {
            reset()
        } else if (state == ProximityState.NORMAL && tooClose) {
            state = ProximityState.TOO_CLOSE
            frameEnteredTooCloseState = frameNumber
        }
    }

    private fun isTooCloseDurationMet(frameNumber: Int): Boolean {
        // Assumes frameNumber increases. For example, entering at frame 100 allows leaving from
        // frame 130.
        return frameNumber >= frameEnteredTooCloseState + TOO_CLOSE_STATE_DURATION_FRAMES
    }

    private fun isTooClose(areaAverage: AreaAverage): Boolean {
        // Areas with low coverage or confidence never count as too close, whatever their depth.
        if (areaAverage.coverage < AREA_COVERAGE_THRESHOLD ||
                areaAverage.averageConfidence < AREA_CONFIDENCE_THRESHOLD
        ) {
            return false
        }

        // Entering needs a depth below 1.0; staying needs a depth below 1.4. A reading of 1.2
        // therefore keeps TOO_CLOSE but does not start it.
        var proximity: Float = MIN_PROXIMITY_DISTANCE
        if (state == ProximityState.TOO_CLOSE) {
            proximity += PROXIMITY_HYSTERESIS
        }

        return areaAverage.averageDepth < proximity
    }

    private fun reset() {
        state = ProximityState.NORMAL
    }

    companion object {
        /**
         * If a depth data point is valid, it always comes in the same frame as the pose.
         * So if there is no pose (tracking is lost), we might get an outdated depth data point.
         * As soon as we lost tracking for at least 3s, we set the state to normal.
         */
        private val DEPTH_DATA_EXPIRATION_THRESHOLD_NANOS: Long = (3 * 1e9).toLong()

        /**
         * Considers an area as too close if its average depth is below this distance.
         */
        private const val MIN_PROXIMITY_DISTANCE = 1f

        /**
         * We ignore areas below that threshold, e.g. we want to avoid false positives from glass surfaces, etc.
         */
        private const val AREA_COVERAGE_THRESHOLD: Float = 0.25f

        /**
         * Add hysteresis to prevent software from flickering the too close state when it's near the threshold.
         */
        private const val PROXIMITY_HYSTERESIS = 0.4f

        /**
         * We ignore areas below that threshold, e.g. we want to avoid false positives from glass surfaces, etc.
         */
        private const val AREA_CONFIDENCE_THRESHOLD: Float = 0.25f

        /**
         * Once the too close state is entered, it is kept for at least 30 frames. By not
         * setting it to 0 or something very low, we avoid flickering the message.
         */
        private const val TOO_CLOSE_STATE_DURATION_FRAMES = 30

        /**
         * We also want to have enough areas considered for too close.
         */
        private const val TOO_CLOSE_AREA_COUNT_THRESHOLD = 3
    }
}
