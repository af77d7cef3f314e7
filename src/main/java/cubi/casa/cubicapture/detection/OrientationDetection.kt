/*
 * Classifies the device orientation of each ARCore frame from its camera pose rotation and passes
 * the previous orientation, the current orientation and an abort flag to a callback.
 * getOrientation first runs updateOrientation, then updates the last known orientation and the
 * count of consecutive invalid frames.
 */
package cubi.casa.cubicapture.detection

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import cubi.casa.cubicapture.utils.getAngles
import kotlin.math.PI
import kotlin.math.abs

class OrientationDetection {

    private var orientation: Orientation = Orientation.UNKNOWN
    /**
     * Keeps the latest non-UNKNOWN result, so it stays PORTRAIT until a tracked frame is
     * classified.
     */
    var lastKnownOrientation: Orientation = Orientation.PORTRAIT
        private set

    private var wrongOrientationFrames = 0
    private val wrongOrientationFramesAbortThreshold = 300

    fun getOrientation(
            frame: Frame,
            callback: (
                    previousOrientation: Orientation,
                    currentOrientation: Orientation,
                    abort: Boolean,
            ) -> Unit
    ) {

        val previousOrientation: Orientation = orientation

        updateOrientation(frame)
        if (orientation != Orientation.UNKNOWN) {
            lastKnownOrientation = orientation
        }

        /* Check for abort */
        var abort = false
        if (orientation.isValidOrientation()) {
            wrongOrientationFrames = 0
        } else {
            wrongOrientationFrames++
            if (wrongOrientationFrames == wrongOrientationFramesAbortThreshold) {
                // Equality raises abort once per run of invalid frames, since the counter keeps
                // growing past 300 until a valid frame resets it.
                abort = true
            }
        }

        callback(previousOrientation, orientation, abort)
    }

    private fun updateOrientation(frame: Frame) {

        if (frame.camera.trackingState != TrackingState.TRACKING) {
            // UNKNOWN never overwrites lastKnownOrientation.
            orientation = Orientation.UNKNOWN
            return
        }

        val rotationQuaternion: FloatArray = frame.camera.pose.rotationQuaternion
        val orientationVector = getAngles(rotationQuaternion)

        var x = orientationVector[0] * 180.0f / PI
        var y = orientationVector[1] * 180.0f / PI
        val xOffsetFrom90 = x - if (x >= 0.0) 90 else -90

        // Example: x = 80 and y = 5 give an offset of -10, and |y| is below both 45 and 10. So the
        // landscape branch runs, and x within ±90 picks LANDSCAPE.
        if (abs(y) > 45 || abs(y) > abs(xOffsetFrom90)) {
            orientation = if (y < 0) {
                Orientation.PORTRAIT
            } else {
                Orientation.UPSIDE_DOWN
            }
        } else {
            if (-90 <= x && x <= 90) {
                orientation = Orientation.LANDSCAPE
            } else {
                orientation = Orientation.REVERSE_LANDSCAPE
            }
        }
    }
}
