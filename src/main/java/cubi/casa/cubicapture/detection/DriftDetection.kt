/*
 * Flags implausibly fast camera movement from ARCore poses, one frame per call. Each call adds the
 * frame's timestamp and, after the first, the straight-line distance from the previous camera
 * position to a sliding window of 20 steps. Once the window is full, an average speed above 5 per
 * second (meters, in ARCore's pose units) counts as drift. Many fast steps then mean SLIDING and
 * few mean JUMP.
 */
package cubi.casa.cubicapture.detection

import com.google.ar.core.Frame
import kotlin.math.abs
import kotlin.math.sqrt

class DriftDetection {
    private val driftDistancePerSecondThreshold = 5f
    private val driftingSampleAmount = 20
    private val slidingSamplesThreshold = 10
    private val distanceList = ArrayList<Float>()
    private val timestampList = ArrayList<Double>()
    private var previousTranslation: FloatArray? = null
    private var totalDistance = 0f

    fun getDriftState(frame: Frame): DriftState {
        var driftState = DriftState.NONE

        val previousTranslation = this.previousTranslation
        val translation  = frame.camera.pose.translation
        // This converts the frame timestamp from nanoseconds to seconds, in a Double so that frames
        // apart stay apart after days of uptime.
        val sampleTimestamp = frame.timestamp / 1000000000.0

        // The timestamp is stored before the first-frame check, so timestampList always holds one
        // entry more than distanceList, and step i spans timestamps i and i+1.
        timestampList.add(sampleTimestamp)

        // The first frame only sets the baseline position.
        if (previousTranslation == null) {
            this.previousTranslation = translation
            return DriftState.NONE
        }

        val distance = sqrt(
            (previousTranslation[0] - translation[0]) * (previousTranslation[0] - translation[0]) +
                    (previousTranslation[1] - translation[1]) * (previousTranslation[1] - translation[1]) +
                    (previousTranslation[2] - translation[2]) * (previousTranslation[2] - translation[2])
        )

        this.previousTranslation = translation
        totalDistance += distance

        distanceList.add(distance)

        // Example: 20 steps covering 12 m over 2 s give 6 m/s, above 5, so the window counts as
        // drifting. A zero period gives infinity whenever any distance is positive.
        if (distanceList.size == driftingSampleAmount) {
            val period = abs(timestampList.last() - timestampList.first())
            val drifting = totalDistance / period > driftDistancePerSecondThreshold

            if (drifting) {
                var fastStepCount = 0

                for ((index, distance) in distanceList.withIndex()) {
                    // Add if exceeds supposed distance
                    if ((distance / abs(timestampList[index + 1] - timestampList[index])) > driftDistancePerSecondThreshold) {
                        fastStepCount += 1
                    }
                }

                // With 20 steps, at least 10 steps individually faster than 5 per second mean
                // steady SLIDING; fewer mean a JUMP concentrated in a few steps.
                driftState = if (fastStepCount >= slidingSamplesThreshold) {
                    DriftState.SLIDING
                } else {
                    DriftState.JUMP
                }
            }

            // Shift data
            totalDistance -= distanceList.first()
            // Dropping the oldest step keeps totalDistance equal to the sum of distanceList.
            distanceList.removeAt(0)
            timestampList.removeAt(0)

            // Reset
            if (drifting) {
                totalDistance = 0F
                distanceList.clear()
                // After a drift, the window restarts empty, but the newest timestamp is kept as
                // the start time of the next step.
                val lastValue = timestampList.last()
                timestampList.clear()
                timestampList.add(lastValue)
            }
        }

        return driftState
    }
}
