package cubi.casa.cubicapture.utils

import android.content.Context
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.Surface
import androidx.annotation.RequiresApi
import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import cubi.casa.cubicapture.data.MotionData
import kotlin.math.PI
import kotlin.math.abs

/**
 * Class for managing data collection from the gyroscope and accelerometer sensors
 */
class SensorDataManager(context: Context) : SensorEventListener {
    private val gyroDataList = ArrayList<MotionData>()
    /**
     * Read-only view of the live list; it reflects later additions.
     */
    val gyroData: List<MotionData> get() = gyroDataList
    private val accelerometerDataList = ArrayList<MotionData>()
    val accelerometerData: List<MotionData> get() = accelerometerDataList
    /**
     * Latest sample, already remapped to native portrait axes when the device is landscape-native.
     */
    var gyroValues: FloatArray? = null
        private set
    var accelerometerValues: FloatArray? = null
        private set
    // determine whether device is in native portrait position
    private var isNativePortrait = true
    // axes state variables for determining whether accelerometer axes match orientation axes:
    // y vs. x accelerometer axes must match azimuth vs. pitch axes. If axes do not match,
    // accelerometer data axes must be swapped x <-> y
    private var axesState = AxesState.UNKNOWN
    private var sameAxesStates = 0
    /**
     * Number of consecutive tracking frames with the same VALID or WRONG result needed to set
     * axesStateDetermined.
     */
    private var axesStateDeterminedThreshold = 10
    var axesStateDetermined = false
        private set
    private var previousAccelerometerTimestamp = 0L
    private var previousAccelerometerEventValues: FloatArray? = null
    private val accelerationChangePsThreshold = 30f

    // last received accelerometer event
    private var accelerometerEvent: SensorEvent? = null

    private var mSensorManager: SensorManager? = null
    private var gyroscopeSensor: Sensor? = null
    private var accelerometerSensor: Sensor? = null
    private var registered = false

    init {
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        gyroscopeSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        accelerometerSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        isNativePortrait = getDeviceNativeOrientation(context) == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Context.display requires API 30.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun getDeviceNativeOrientation(context: Context): Int {
        val display = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(
            Display.DEFAULT_DISPLAY)
        val dm = DisplayMetrics()
        display.getRealMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels
        // A null display leaves rotation at 0.
        val deviceRotation = context.display?.rotation
        var rotation = 0
        when (deviceRotation) {
            Surface.ROTATION_0 -> rotation = 0
            Surface.ROTATION_90 -> rotation = 90
            Surface.ROTATION_180 -> rotation = 180
            Surface.ROTATION_270 -> rotation = 270
        }

        // At rotation 0 or 180 the current dimensions are the native ones; at 90 or 270 they are
        // swapped. A square display counts as landscape.
        return if ((rotation == 0 || rotation == 180) && height > width ||
            (rotation == 90 || rotation == 270) && width > height) {
            Configuration.ORIENTATION_PORTRAIT
        } else {
            Configuration.ORIENTATION_LANDSCAPE
        }
    }

    fun updateAxesState(frame: Frame) {
        // Frames that are not tracking are skipped without resetting the counter.
        if (frame.camera.trackingState != TrackingState.TRACKING) return

        val accelerometerEvent = accelerometerEvent ?: return
        val eventValues = accelerometerEvent.values
        // Note that accelerometer events can come with the same gyro data
        val quaternion = frame.camera.pose.rotationQuaternion
        val angles = getAngles(quaternion)
        // transform to deg around -90 to +90:
        val azimuth = angles[0] * 180 / PI
        val pitch = angles[1] * 180 / PI
        // This is in degrees: it shifts azimuth 90 toward zero, e.g. 120 → 30 and -100 → -10.
        val orientationDegrees = azimuth - if (azimuth >= 0) 90.0 else -90.0
        val pitchAbs = abs(pitch)
        val orientationAbs = abs(orientationDegrees)

        // check whether the acceleration changed faster than the threshold since the previous event
        val accelerationChangeOverThreshold = isOverThreshold(accelerometerEvent, previousAccelerometerEventValues)
        // Cloned so that later writes to the event's array cannot alter the stored snapshot.
        previousAccelerometerEventValues = eventValues.clone()
        previousAccelerometerTimestamp = accelerometerEvent.timestamp

        // These are the raw event values, not the remapped accelerometerValues.
        val eventValue0Abs = abs(eventValues[0])
        val eventValue1Abs = abs(eventValues[1])
        // Angles within 10 degrees of each other are treated as ambiguous.
        val accelerationState = accelerationChangeOverThreshold || abs(pitchAbs - orientationAbs) < 10
        // VALID when the larger accelerometer axis (y over x) matches the larger angle (pitch over
        // orientation).
        val orientationState = (eventValue1Abs > eventValue0Abs) == (pitchAbs > orientationAbs)
        val state = when {
            accelerationState -> AxesState.UNKNOWN  // device is probably being picked up/layed down/etc.
            orientationState -> AxesState.VALID     // both azimuth/pitch and acc axes agree
            else -> AxesState.WRONG                 // azimuth/pitch and acc axes are opposite
        }

        // require that the same state occurs sequentially 'axesStateDeterminedThreshold' times
        // before we decide that our state is 'state':
        // * always count state UNKNOWN: device is constantly moving
        // * count only sequential identical states (VALID or WRONG)
        // The state does not begin decided (UNKNOWN)
        if (state != axesState || state == AxesState.UNKNOWN) {
            // An UNKNOWN result resets the count every time, so UNKNOWN never reaches the
            // threshold.
            sameAxesStates = 0
        }

        sameAxesStates++
        axesState = state

        // Equality fires exactly once, on the 10th consecutive match. The flag is never cleared
        // afterwards.
        if (sameAxesStates == axesStateDeterminedThreshold) {
            axesStateDetermined = true
        }
    }

    fun startUpdating() {
        if (registered) return

        // If either sensor is missing, nothing is registered and registered stays false.
        if (gyroscopeSensor == null || accelerometerSensor == null) return

        // sampling period in microseconds
        mSensorManager?.registerListener(this, gyroscopeSensor, 100000)
        mSensorManager?.registerListener(this, accelerometerSensor, 100000)
        registered = true
    }

    fun stop() {
        if (!registered) return

        // Unregisters both sensors at once.
        mSensorManager?.unregisterListener(this)
        registered = false
    }

    /**
     * Requires at least 3 values. Nothing in this class calls it, so storage happens only when a
     * caller invokes it.
     */
    fun addGyroData(values: FloatArray, timestamp: Long) {
        gyroDataList.add(
            MotionData(
                timestamp,
                values[0],
                values[1],
                values[2]
            )
        )
    }

    fun addAccelerometerData(values: FloatArray, timestamp: Long) {
        accelerometerDataList.add(
            MotionData(
                timestamp,
                values[0],
                values[1],
                values[2]
            )
        )
    }

    private fun isOverThreshold(accelerometerEvent: SensorEvent, previousAccelerometerEventValues: FloatArray?): Boolean {
        val eventValues = accelerometerEvent.values
        val timestamp = accelerometerEvent.timestamp
        if (previousAccelerometerEventValues != null) {
            // Timestamps are in nanoseconds, so delta is in seconds. Equal timestamps give delta
            // 0, and any changed component then becomes infinite and counts as over the threshold.
            val delta = abs(timestamp - previousAccelerometerTimestamp).toFloat() / 1e9f
            val deltas = floatArrayOf(
                abs(eventValues[0] - previousAccelerometerEventValues[0]) / delta,
                abs(eventValues[1] - previousAccelerometerEventValues[1]) / delta,
                abs(eventValues[2] - previousAccelerometerEventValues[2]) / delta,
            )
            val maxAcceleration = deltas.max()
            // The threshold is 30 units of change per second on any single axis.
            if (maxAcceleration > accelerationChangePsThreshold) {
                return true
            }
        }

        return false
    }

    /** For landscape written-down devices these will be swapped:
     * # Landscape to Portrait
     *  [x', y', z'] = [y, -x, z]
    */
    private fun getNativePortraitValues(landscapeValues: FloatArray): FloatArray {
        // Example: [1, 2, 3] becomes [2, -1, 3].
        return floatArrayOf(landscapeValues[1], -landscapeValues[0], landscapeValues[2])
    }

    private fun getAccelerometerValues(eventValues: FloatArray): FloatArray {
        var values = eventValues

        // Dividing by -9.81 converts to g with the sign flipped, e.g. 9.81 becomes -1.
        val divider = -9.81f
        if (axesState == AxesState.WRONG) {
            // For WRONG axes, x and y are swapped and z is divided by +9.81, so only z keeps its
            // sign. This uses the current axesState even before it is determined.
            values = floatArrayOf(values[1]/divider, values[0]/divider, values[2]/-divider)
        } else {
            values = values.map { f -> f / divider }.toFloatArray()
        }

        return values
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        var values = event.values ?: return
        // Both gyro and accelerometer values are remapped before they are stored.
        if (!isNativePortrait) {
            values = getNativePortraitValues(values)
        }
        when (event.sensor?.type) {
            Sensor.TYPE_GYROSCOPE -> {
                this.gyroValues = values
            }
            Sensor.TYPE_ACCELEROMETER -> {
                // The raw event is kept for updateAxesState; its values are not remapped.
                this.accelerometerEvent = event
                this.accelerometerValues = getAccelerometerValues(values)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    enum class AxesState {
        UNKNOWN,
        VALID,
        WRONG,
    }
}
