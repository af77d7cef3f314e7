/*
 * Tracks the gyroscope and, once per AR frame, decides whether the device is turning too fast. The
 * sensor callback keeps the latest rotation rate, and getFastMovementState reads it, updates the
 * state and reports the old and new state to the caller. startUpdating must run first: it is what
 * finds a missing gyroscope, which makes every later frame FAILURE. Once detected, FAST_TURNING is
 * held for a fixed number of frames before it is checked again.
 */
package cubi.casa.cubicapture.detection

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import kotlin.math.abs

class FastMovementDetection(context: Context) : SensorEventListener {
    /**
     * Latest accepted reading in rad/s. It stays in use until the next accepted event, even after
     * stop().
     */
    private var rotationRate: Float = 0f

    private val fastMovementSkipFrames = 30
    private val fastMovementAngleThreshold = 2.0
    private var frameCount = 0
    /**
     * Starts true, so frames before startUpdating() are judged using a rate of 0 and come out
     * NORMAL.
     */
    private var isGyroAvailable = true
    private var registered = false

    private var state: FastMovementState = FastMovementState.NORMAL

    private var mSensorManager: SensorManager? =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var defaultSensor: Sensor? = mSensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

    /**
     * Start updating values from device sensors
     */
    fun startUpdating() {
        // Repeated calls are a no-op while the listener is registered.
        if (registered) return

        if (defaultSensor == null) {
            isGyroAvailable = false
            return
        }

        isGyroAvailable = true
        mSensorManager?.registerListener(
            this,
            defaultSensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
        registered = true
    }

    /**
     * Stops getting values from the sensor
     */
    fun stop() {
        if (registered) {
            mSensorManager?.unregisterListener(this)
            registered = false
        }
    }

    /**
     * The callback gets the state before and after this frame, so the caller can react only to
     * changes.
     */
    fun getFastMovementState(frame: Frame, callback: (FastMovementState, FastMovementState) -> Unit) {
        val oldState = state
        updateFastMovementState(frame)
        callback(oldState, state)
    }

    private fun updateFastMovementState(frame: Frame) {
        if (!isGyroAvailable) {
            state = FastMovementState.FAILURE
        } else if (frame.camera.trackingState != TrackingState.TRACKING) {
            // Losing tracking clears both the hold counter and FAST_TURNING.
            reset()
        } else {
            when (state) {
                FastMovementState.FAST_TURNING -> {
                    // Example: the frame that detects turning leaves frameCount at 0. The next 30
                    // frames count it up to 30 and stay FAST_TURNING, and the 31st frame resets
                    // and checks the rate again.
                    if (frameCount < fastMovementSkipFrames) frameCount++
                    else {
                        reset()

                        // Only checking the roll value of the device
                        if (abs(rotationRate).toDouble() > fastMovementAngleThreshold) {
                            state = FastMovementState.FAST_TURNING
                        }
                    }
                }

                else -> {
                    reset()

                    // abs makes the direction irrelevant: 2.5 and -2.5 rad/s both exceed 2.0 and
                    // start FAST_TURNING.
                    if (abs(rotationRate).toDouble() > fastMovementAngleThreshold) {
                        state = FastMovementState.FAST_TURNING
                    }
                }
            }
        }
    }

    private fun reset() {
        frameCount = 0
        state = FastMovementState.NORMAL
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null) {
            if (event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && event.accuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                // Only checking the roll value of the device
                rotationRate = event.values[1]
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
