package cubi.casa.cubicapture.detection

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import cubi.casa.cubicapture.utils.getCameraRoll
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Warns when the device moves mostly sideways relative to its heading, judged from horizontal
 * camera translation sampled every 5th frame.
 */
class SidewaysWalkDetection {

    private var state: SidewaysWalkState = SidewaysWalkState.NONE
    private var previousTranslation: FloatArray? = null
    private val movementDirectionList: MutableList<Double> = mutableListOf()
    private var totalDistanceHorizontal: Float = 0.0f
    private var firstCameraRoll: Double = 0.0
    private var sidewaysWalkFrameNum: Int = 0


    private var minimumDistanceThreshold = 0.1
    private var maximumDistanceThreshold = 2.0
    private var totalDistanceThreshold = 2.0
    private var cameraRollThreshold = 20
    private var sidewaysDirectionsFractionThreshold = 0.8
    private val correctWalksThreshold = 3
    private val sidewaysRightRange = 60.0..120.0
    private val sidewaysLeftRange = 240.0..300.0

    // don't show sideways warnings if sideways movements were detected less than
    // sidewaysWalkMinimumFramesThreshold frames ago
    private val sidewaysWalkMinimumFramesThreshold = 30

    fun getSidewaysWalkState(
            frame: Frame,
            handledFrames: Int,
            callback: (
                    previousState: SidewaysWalkState,
                    currentState: SidewaysWalkState
            ) -> Unit
    ) {

        val previousState = state
        updateSidewaysWalkState(frame, handledFrames)
        callback(previousState, state)
    }

    private fun updateSidewaysWalkState(frame: Frame, handledFrames: Int) {
        // To reduce CPU usage, calculations are only made every 5 frames
        if (handledFrames % 5 != 0) {
            return
        }

        if (frame.camera.trackingState != TrackingState.TRACKING) {
            // Clearing the last position stops the first pose after tracking returns from being
            // measured against a pose from before the loss.
            reset(handledFrames, shouldResetPreviousTranslation = true)
            return
        }

        val translation = frame.camera.pose.translation
        // With no earlier position, the translation is diffed against itself, so the first sample
        // has distance 0.
        val referenceTranslation = (previousTranslation ?: translation)
        val diffX = translation[0] - referenceTranslation[0]
        val diffZ = translation[2] - referenceTranslation[2]
        previousTranslation = translation
        // Only X and Z are used, so vertical movement is ignored.
        val distance = sqrt(
                (diffX * diffX + diffZ * diffZ)
        )
        // skip calculations if we have just started or moved too much
        if (distance >= maximumDistanceThreshold) {
            reset(handledFrames)
            return
        }

        // Calculate moving direction in degrees
        var zSign = -1f
        // atan2(diffX, -diffZ) maps movement along -Z to 0 degrees and along +X to 90 degrees. The
        // result lies within -180..180.
        val directionRadians = atan2(diffX.toDouble(), (diffZ * zSign).toDouble())
        val directionDegrees = (directionRadians * 180.0) / PI

        // Adjust calculated movement direction based on the rotation of the device,
        // normalize to 0-360 degrees range
        val currentCameraRoll = -1 * ((getCameraRoll(frame.camera) * 180.0) / PI)
        var relativeDirectionDegrees = directionDegrees - currentCameraRoll
        // Negative values are shifted by 360 once. For example, -30 becomes 330.
        if (relativeDirectionDegrees < 0) {
            relativeDirectionDegrees += 360
        }

        if (movementDirectionList.isEmpty()) {
            // The roll at the start of each run is the reference for the roll-change check.
            firstCameraRoll = currentCameraRoll
        }

        // check if camera rotation has changed too much, this could be not a sideways walk in this case
        val cameraRollChange = abs(currentCameraRoll - firstCameraRoll)
        // Wraps the difference, so a change of 350 degrees counts as 10. Anything over 20 restarts
        // the run.
        val cameraRollHasChangedTooMuch =
                abs(if (cameraRollChange > 180) cameraRollChange - 360 else cameraRollChange) > cameraRollThreshold
        if (cameraRollHasChangedTooMuch) {
            reset(handledFrames)
            return
        }

        // save direction to list
        if (distance >= minimumDistanceThreshold) {
            // A run can only start with a sideways sample, but later samples are kept whatever
            // their direction. Steps under 0.1 are dropped without ending the run.
            if (movementDirectionList.isEmpty() && isSidewaysDirection(relativeDirectionDegrees)) {
                movementDirectionList.add(relativeDirectionDegrees)
                totalDistanceHorizontal += distance
            } else if (movementDirectionList.isNotEmpty()) {
                movementDirectionList.add(relativeDirectionDegrees)
                totalDistanceHorizontal += distance
            }
        }

        // check direction if we moved more than
        // totalDistanceThreshold horizontally since last reset
        if (totalDistanceHorizontal >= totalDistanceThreshold) {
            // check the last directions of the movement
            val someLastDirectionsAreSideways = movementDirectionList.takeLast(
                    correctWalksThreshold
            ).any { isSidewaysDirection(it) }
            if (someLastDirectionsAreSideways) {
                val sidewaysDirectionCount = movementDirectionList.count { isSidewaysDirection(it) }
                // At least 80% of samples must be sideways. For example, 10 samples need 8.
                if (sidewaysDirectionCount < sidewaysDirectionsFractionThreshold * movementDirectionList.size) {
                    reset(handledFrames)
                    return
                }

                if (state == SidewaysWalkState.NONE) {
                    // Only the frame where the warning begins is stored, and the 30-frame hold is
                    // measured from it.
                    sidewaysWalkFrameNum = handledFrames
                }

                val joinedDirectionOfSidewaysDirection = movementDirectionList.filter { isSidewaysDirection(it) }.sum()
                // The mean of the sideways samples decides the side. Samples 90, 100 and 280
                // average 156.7, which gives TURN_RIGHT. Means above 180 fall toward the 240–300
                // range.
                state = if (joinedDirectionOfSidewaysDirection / sidewaysDirectionCount > 180) {
                    SidewaysWalkState.TURN_LEFT
                } else {
                    SidewaysWalkState.TURN_RIGHT
                }
                // The list is kept, so later samples are judged on the whole run.
                return
            }
        } else {
            // reset sideways walk detection state after not moving sideways enough
            // for some frames
            if (handledFrames - sidewaysWalkFrameNum >= sidewaysWalkMinimumFramesThreshold) {
                state = SidewaysWalkState.NONE
            }
            return
        }

        // Reset and start again only checking direction
        reset(handledFrames)
    }

    /**
     * Both ranges include their end values, so 60 and 300 count as sideways.
     */
    private fun isSidewaysDirection(directionDegrees: Double) =
            directionDegrees in sidewaysRightRange || directionDegrees in sidewaysLeftRange

    /**
     * @param shouldResetPreviousTranslation true if calculations should be reset
     *   immediately and not be done after the next movement again
     */
    private fun reset(handledFrames: Int, shouldResetPreviousTranslation: Boolean = false) {
        if (shouldResetPreviousTranslation) {
            previousTranslation = null
        }

        movementDirectionList.clear()
        totalDistanceHorizontal = 0f

        // reset sideways walk detection state after not moving sideways enough
        // for some frames
        if (handledFrames - sidewaysWalkFrameNum >= sidewaysWalkMinimumFramesThreshold) {
            state = SidewaysWalkState.NONE
        }
    }
}
