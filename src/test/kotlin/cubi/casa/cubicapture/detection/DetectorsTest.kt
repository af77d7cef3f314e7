/*
 * Drives the tilt, orientation, proximity, sideways-walk and drift detectors one frame at a time
 * and checks the states they report through their callbacks. Each frame is built by `frame`, which
 * turns a position, yaw, pitch and sensor roll into display and sensor poses on a camera. Small
 * helpers replay sequences of frames, such as a steady walk or a run of displacements, and collect
 * every state reported. Each detector keeps counts across calls, so every test uses a new instance
 * and feeds frames in order.
 */
package cubi.casa.cubicapture.detection

import com.google.ar.core.Camera
import com.google.ar.core.CameraIntrinsics
import com.google.ar.core.Frame
import com.google.ar.core.Pose
import com.google.ar.core.TrackingFailureReason
import com.google.ar.core.TrackingState
import cubi.casa.cubicapture.processing.AreaAverage
import cubi.casa.cubicapture.processing.DepthSampleData
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.math.cos
import kotlin.math.sin

/** The detectors' rules on ARCore frames made for them (the stand-in's Frame, Camera and Pose). */
class DetectorsTest {

    /**
     * A frame of a phone at [translation], turned [yaw]° about the vertical and tilted [pitch]°
     * (negative = down); the sensor is turned [sensorRoll]° about the view axis: -90 portrait,
     * 0 landscape.
     */
    private fun frame(
        timestampNanos: Long = 0L,
        translation: FloatArray = FloatArray(3),
        yaw: Float = 0f,
        pitch: Float = -20f,
        sensorRoll: Float = -90f,
        tracking: Boolean = true,
    ): Frame {
        // The display pose turns the yaw about the vertical first and then tilts about the turned
        // X axis, so pitch is measured relative to the heading.
        val display = Pose(translation, rotation(0f, 1f, 0f, yaw)).compose(Pose(FloatArray(3), rotation(1f, 0f, 0f, pitch)))
        // The sensor pose is the display pose rolled about its own view axis; the orientation test
        // varies only this roll.
        val sensor = display.compose(Pose(FloatArray(3), rotation(0f, 0f, 1f, sensorRoll)))
        // An untracked frame gets PAUSED, which the tests use to check that each detector resets
        // or reports UNKNOWN; focal length 500 and principal point (320, 240) are the same for
        // every frame.
        val camera = Camera(
            if (tracking) TrackingState.TRACKING else TrackingState.PAUSED, TrackingFailureReason.NONE,
            sensor, display, CameraIntrinsics(floatArrayOf(500f, 500f), floatArrayOf(320f, 240f))
        )
        return Frame(timestampNanos, camera)
    }

    /**
     * Builds a quaternion (x, y, z, w) from an axis and an angle. The axis must be a unit vector;
     * for example, 90° about Y gives (0, 0.7071, 0, 0.7071).
     */
    private fun rotation(x: Float, y: Float, z: Float, degrees: Float): FloatArray {
        val half = Math.toRadians(degrees.toDouble()) / 2
        return floatArrayOf(x * sin(half).toFloat(), y * sin(half).toFloat(), z * sin(half).toFloat(), cos(half).toFloat())
    }

    /**
     * The `!!` makes the test fail if `getTiltState` returned without calling back, so every call
     * to `state` also checks that each frame is reported.
     */
    private fun TiltDetection.state(frame: Frame): TiltState {
        var state: TiltState? = null
        getTiltState(frame) { _, current -> state = current }
        return state!!
    }

    @Test
    fun tiltWarnsWhenFourFifthsOfTwoHundredFramesLookDownOrUp() {
        val down = TiltDetection()
        // With 199 frames at -60°, the state stays NORMAL; only the 200th frame completes the
        // window and gives TOO_MUCH_DOWN.
        repeat(199) { assertEquals(TiltState.NORMAL, down.state(frame(pitch = -60f))) }
        assertEquals(TiltState.TOO_MUCH_DOWN, down.state(frame(pitch = -60f)))
        var lost: Pair<TiltState, TiltState>? = null
        // Losing tracking reports the change from TOO_MUCH_DOWN back to NORMAL.
        down.getTiltState(frame(tracking = false)) { previous, current -> lost = previous to current }
        assertEquals(TiltState.TOO_MUCH_DOWN to TiltState.NORMAL, lost)

        val up = TiltDetection()
        // There are 40 level frames and then 160 frames at +10°, so 160 of 200 is exactly four
        // fifths, which is enough to warn.
        repeat(40) { up.state(frame(pitch = -20f)) }
        repeat(159) { up.state(frame(pitch = 10f)) }
        assertEquals(TiltState.TOO_MUCH_UP, up.state(frame(pitch = 10f)))

        val mixed = TiltDetection()
        // There are 41 level frames and 159 frames looking down, so 159 of 200 is below four
        // fifths and the state stays NORMAL.
        repeat(41) { mixed.state(frame(pitch = -20f)) }
        repeat(158) { mixed.state(frame(pitch = -60f)) }
        assertEquals(TiltState.NORMAL, mixed.state(frame(pitch = -60f)))
    }

    @Test
    fun orientationFollowsTheSensorAndAbortsOnTheThreeHundredthWrongFrame() {
        val detection = OrientationDetection()
        val reports = mutableListOf<Triple<Orientation, Orientation, Boolean>>()
        // The callback returns Unit so it has the three-argument type `getOrientation` expects; it
        // records every report in order.
        val callback = { previous: Orientation, current: Orientation, abort: Boolean -> reports.add(Triple(previous, current, abort)); Unit }

        // A sensor roll of -90° reads as portrait, +90° as upside down, and an untracked frame as
        // UNKNOWN.
        detection.getOrientation(frame(sensorRoll = -90f), callback)
        detection.getOrientation(frame(sensorRoll = 90f), callback)
        detection.getOrientation(frame(sensorRoll = 0f, tracking = false), callback)
        assertEquals(
            listOf(
                Triple(Orientation.UNKNOWN, Orientation.PORTRAIT, false),
                Triple(Orientation.PORTRAIT, Orientation.UPSIDE_DOWN, false),
                Triple(Orientation.UPSIDE_DOWN, Orientation.UNKNOWN, false),
            ),
            reports
        )
        // The UNKNOWN from the untracked frame does not overwrite the last known orientation.
        assertEquals(Orientation.UPSIDE_DOWN, detection.lastKnownOrientation)

        reports.clear()
        // The frames are turned 30° in yaw but have no sensor roll, so they read as landscape.
        // There is one report per frame, so index 299 is the 300th frame.
        repeat(300) { detection.getOrientation(frame(yaw = 30f, sensorRoll = 0f), callback) }
        assertEquals(Orientation.LANDSCAPE, reports.last().second)
        // Only the 300th wrong frame sets the abort flag; the 299 before it do not.
        assertEquals(listOf(299), reports.withIndex().filter { it.value.third }.map { it.index })
        detection.getOrientation(frame(sensorRoll = 180f), callback)
        assertEquals(Orientation.REVERSE_LANDSCAPE, reports.last().second)
    }

    /**
     * Builds a sample of 12 areas. The first areas take the depths given, and the remaining areas
     * default to 3 m. All areas share the given confidence and a coverage of 0.9.
     */
    private fun depth(vararg areaDepths: Float, confidence: Float = 0.8f, timestamp: Long = 0L) =
        DepthSampleData(2f, confidence, 1f, List(12) { AreaAverage(areaDepths.getOrElse(it) { 3f }, confidence, 0.9f) }, timestamp)

    @Test
    fun proximityNeedsThreeCloseAreasAndHoldsThirtyFrames() {
        val detection = ProximityDetection()
        var state = ProximityState.NORMAL
        // Returns the latest reported state, so a frame with no report keeps the previous one.
        val check = { frameNumber: Int, depthSample: DepthSampleData?, frame: Frame ->
            detection.getProximityState(frame, depthSample, frameNumber) { _, current -> state = current }
            state
        }
        // Two areas at 0.5 m are not enough for a warning.
        assertEquals(ProximityState.NORMAL, check(1, depth(0.5f, 0.5f), frame()))
        // Three close areas do not count when the confidence is 0.2.
        assertEquals(ProximityState.NORMAL, check(2, depth(0.5f, 0.5f, 0.5f, confidence = 0.2f), frame()))
        // Three close areas at confidence 0.8 trigger the warning, which holds from frame 3 up to
        // frame 32.
        assertEquals(ProximityState.TOO_CLOSE, check(3, depth(0.5f, 0.5f, 0.5f), frame()))
        // held for 30 frames, then kept while three areas stay under 1.4 m
        assertEquals(ProximityState.TOO_CLOSE, check(32, depth(), frame()))
        // After the hold ends, three areas at 1.2 m (under 1.4 m) keep the warning.
        assertEquals(ProximityState.TOO_CLOSE, check(33, depth(1.2f, 1.2f, 1.2f), frame()))
        // With only two areas under 1.4 m, the warning clears.
        assertEquals(ProximityState.NORMAL, check(34, depth(1.2f, 1.2f), frame()))
        // depth more than 3 s away from the frame counts for nothing
        assertEquals(ProximityState.NORMAL, check(35, depth(0.5f, 0.5f, 0.5f, timestamp = 0L), frame(timestampNanos = 3_500_000_000L)))
    }

    /**
     * Reports every state over steps × 5 frames and passes the frame index as the handled-frame
     * count.
     */
    private fun SidewaysWalkDetection.walk(steps: Int, step: FloatArray, yaw: Float = 0f): List<SidewaysWalkState> {
        val states = mutableListOf<SidewaysWalkState>()
        for (handled in 0 until steps * 5) {
            // Integer division keeps each position for 5 frames; frames 40–44 are at k = 8.
            val k = (handled / 5).toFloat()
            val position = floatArrayOf(step[0] * k, 0f, step[2] * k)
            getSidewaysWalkState(frame(translation = position, yaw = yaw), handled) { _, current -> states.add(current) }
        }
        return states
    }

    @Test
    fun walkingSidewaysForTwoMetresAsksToTurnThatWay() {
        // There are 9 steps of 0.25 m to the right. The first report other than NONE is at index
        // 40, that is k = 8, or 8 × 0.25 = 2 m.
        val right = SidewaysWalkDetection().walk(9, floatArrayOf(0.25f, 0f, 0f))
        assertEquals(40, right.indexOfFirst { it != SidewaysWalkState.NONE })
        assertEquals(SidewaysWalkState.TURN_RIGHT, right.last())

        // turned 90° left (facing -X), walking towards +Z is walking to the left
        val left = SidewaysWalkDetection().walk(9, floatArrayOf(0f, 0f, 0.25f), yaw = 90f)
        assertEquals(SidewaysWalkState.TURN_LEFT, left.last())

        // Walking 20 steps of 0.25 m straight ahead (towards -Z) never asks to turn.
        val forward = SidewaysWalkDetection().walk(20, floatArrayOf(0f, 0f, -0.25f))
        assertEquals(setOf(SidewaysWalkState.NONE), forward.toSet())
    }

    /**
     * Starts at the origin, then moves `step` metres along X every `intervalNanos`; the result has
     * one more state than there are steps.
     */
    private fun DriftDetection.states(steps: List<Float>, startNanos: Long = 0L, intervalNanos: Long = 100_000_000L): List<DriftState> {
        var x = 0f
        return listOf(getDriftState(frame(startNanos))) + steps.mapIndexed { i, step ->
            x += step
            getDriftState(frame(startNanos + (i + 1) * intervalNanos, floatArrayOf(x, 0f, 0f)))
        }
    }

    @Test
    fun driftOverFiveMetresPerSecondIsSlidingWhenSustainedAndAJumpWhenNot() {
        // Moving 1 m every 0.1 s is 10 m/s. The first 20 states are NONE, and the 21st is SLIDING.
        val sliding = DriftDetection().states(List(20) { 1f })
        assertEquals(List(20) { DriftState.NONE } + DriftState.SLIDING, sliding)

        // After 19 slow steps, a single 12 m move in 0.1 s is reported as JUMP, not SLIDING.
        val jump = DriftDetection().states(List(19) { 0.03f } + 12f)
        assertEquals(DriftState.JUMP, jump.last())
        // Starts at a timestamp twelve days in, with 33 ms between frames, to check that large
        // timestamps still give JUMP.
        val twelveDaysUp = DriftDetection().states(List(19) { 0.01f } + 12f, startNanos = 12 * 86_400_000_000_000L, intervalNanos = 33_000_000L)
        assertEquals(DriftState.JUMP, twelveDaysUp.last())

        // Moving 0.1 m every 0.1 s is 1 m/s, which stays NONE throughout.
        val walking = DriftDetection().states(List(40) { 0.1f })
        assertEquals(setOf(DriftState.NONE), walking.toSet())
    }
}
