package cubi.casa.cubicapture.detection

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.view.Surface
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import cubi.casa.cubicapture.data.LocationPoint
import cubi.casa.cubicapture.utils.FrameInfoProvider
import cubi.casa.cubicapture.utils.StatusCode
import cubi.casa.cubicapture.utils.StatusUpdate
import cubi.casa.cubicapture.utils.locationServicesOn
import java.util.Calendar

/**
 * Records the device's true north azimuth for the current frame
 */
class AzimuthDetection(context: Context,
                       private val statusUpdate: StatusUpdate?,
                       private var callback: FrameInfoProvider?) : SensorEventListener {

    private val locationPointList = mutableListOf<LocationPoint>()
    /**
     * These defaults are the ROTATION_90 mapping. getRotation, called from init, always overwrites
     * them.
     */
    private var axisX = SensorManager.AXIS_Z
    private var axisY = SensorManager.AXIS_MINUS_X
    /**
     * Each filtered reading moves 45% of the way toward the new sample. For example, smoothed 10
     * and new 20 give 10 + 0.45 * 10 = 14.5.
     */
    private val alpha = 0.45f

    /**
     * This is null until getLocation has run. It is false after one check found location services
     * off, and a second failing check then stops sensor updates.
     */
    var locationServicesOn: Boolean? = null
        private set

    private var registered = false
    private var mSensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var defaultSensor: Sensor? = mSensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    /**
     * This is a one-shot request flag. It is set by saveNextValue and cleared in
     * writeLocationPoint, so each request yields at most one point.
     */
    private var saveValue = false

    private var gravitySensor : Sensor? = null
    private var magneticSensor : Sensor? = null

    private var gravityValues: FloatArray? = null
    private var magneticValues: FloatArray? = null

    /**
     * This stays null until a location fix arrives asynchronously. Headings are not computed
     * before that.
     */
    private var declination: Float? = null

    /**
     * If the device has a built in rotation vector service,
     * use that to find the device tilt.
     * If it doesn't,
     * get the values from the accelerometer and magnetic field sensors,
     * and use those to aid in finding the device tilt
     */
    init {
        // Without a rotation vector sensor, the heading is built from accelerometer and
        // magnetometer readings instead.
        if (defaultSensor == null) {
            statusUpdate?.sendStatusUpdate(StatusCode.ROTATION_VECTOR_NOT_SUPPORTED)
            gravitySensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            magneticSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }

        this.getRotation(context)
        this.getLocation(context)
    }

    fun getLocationPoints() = locationPointList

    /**
     * Start updating values from device sensors
     *
     * This lets this class receive sensor updates
     * as well as updating the location if necessary
     */
    fun startUpdating(context: Context) {
        // Location is retried only while declination is unknown and services were not already
        // found on.
        if (locationServicesOn != true && declination == null) {
            getLocation(context)
        }

        if (!registered) {
            if(defaultSensor != null){
                mSensorManager?.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL)
            }
            else{
                // Both sensors report to this same listener, and onSensorChanged tells them apart
                // by sensor type.
                mSensorManager?.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL)
                mSensorManager?.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL)
            }

            registered = true
        }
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

    fun cleanup(){
        this.stop()
        this.callback = null
    }

    /**
     * Saves the next true north value received from the sensors
     */
    fun saveNextValue() {
        saveValue = true
    }


    /**
     * Gets the compass heading from the rotation matrix
     * (which is only valid if the declination is already initialized).
     *
     * The rotation matrix represents the rotation from world coordinates to device coordinates.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null) {
            // Nothing is processed, not even the low-pass filters, unless a value was requested,
            // declination is known and accuracy is at least medium.
            if (saveValue && declination != null && event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && event.accuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                val values = event.values ?: return

                if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
                    // Calculate the 3D rotation matrix from the rotation vector.
                    val rotationMatrix = FloatArray(9)
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, values)
                    getHeading(rotationMatrix)
                    // Returning here keeps a rotation vector event from reaching the accelerometer
                    // and magnetometer path below.
                    return
                } else if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                    gravityValues = lowPassFilter(values, gravityValues)
                } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                    magneticValues = lowPassFilter(values, magneticValues)
                }
                // In fallback mode, a heading needs at least one reading from each sensor, so the
                // first save can wait for the second sensor.
                if(gravityValues != null && magneticValues != null) {
                    val rotationMatrix = FloatArray(9)
                    SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, magneticValues)
                    getHeading(rotationMatrix)
                }
            }
        }
    }

    private fun getHeading(rotationMatrix: FloatArray) {
        // Remap the matrix based on the display rotation
        // (e.g. whether the user is holding the device in portrait, landscape, etc).
        val adjustedRotationMatrix = FloatArray(9)
        // Remapping makes the azimuth follow the axis chosen for the display rotation in
        // getRotation.
        SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisY, adjustedRotationMatrix)

        // Obtain the 3D orientation vector using the adjusted rotation matrix.
        val orientationVector = FloatArray(3)
        SensorManager.getOrientation(adjustedRotationMatrix, orientationVector)

        // Only the azimuth (orientationVector[0]) is used.
        val azimuth = Math.toDegrees(orientationVector[0].toDouble()).toFloat()
        // Adding declination turns magnetic north into true north. The check in onSensorChanged
        // guarantees it is non-null here.
        val northAzimuth = azimuth + declination!!

        // This wraps the heading into [0, 360). For example, azimuth -170 plus declination 5 gives
        // -165, which becomes 195.
        writeLocationPoint((northAzimuth + 360) % 360)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            statusUpdate?.sendStatusUpdate(StatusCode.TRUE_NORTH_LOW_ACCURACY)
        }
    }

    /**
     * Writes the azimuth together with the current frame number
     * to the location point list
     */
    private fun writeLocationPoint(azimuth: Float) {
        // The request is consumed even when callback is null, in which case no point is stored.
        saveValue = false
        callback?.let {
            val frameNumber = it.getCurrentFrameNumber()
            val point = LocationPoint(frameNumber, azimuth)
            locationPointList.add(point)
        }
    }

    private fun getRotation(context: Context) {
        // A null display falls to the else branch and uses the ROTATION_0 mapping.
        when (context.display?.rotation) {
            Surface.ROTATION_0 -> {
                axisX = SensorManager.AXIS_X
                axisY = SensorManager.AXIS_Z
            }

            Surface.ROTATION_90 -> {
                axisX = SensorManager.AXIS_Z
                axisY = SensorManager.AXIS_MINUS_X
            }

            Surface.ROTATION_180 -> {
                axisX = SensorManager.AXIS_MINUS_X
                axisY = SensorManager.AXIS_MINUS_Z
            }

            Surface.ROTATION_270 -> {
                axisX = SensorManager.AXIS_MINUS_Z
                axisY = SensorManager.AXIS_X
            }

            else -> {
                axisX = SensorManager.AXIS_X
                axisY = SensorManager.AXIS_Z
            }
        }

    }

    /**
     * Basically a low pass filter that takes new values and figures out its average with older values
     */
    private fun lowPassFilter(newValues: FloatArray, smoothedValues: FloatArray?): FloatArray {
        // The first reading seeds the state with a copy, because the framework may reuse the event's
        // array. Later readings update that copy in place.
        if (smoothedValues == null) return newValues.clone()

        val n = newValues.size
        for (i in 0 until n) {
            smoothedValues[i] += alpha * (newValues[i] - smoothedValues[i])
        }

        return smoothedValues
    }

    private fun getMagneticDeclination(location: Location): Float {
        val latitude = location.latitude.toFloat()
        val longitude = location.longitude.toFloat()
        val altitude = location.altitude.toFloat()

        // The field model depends on time, so the current time is passed.
        val geomagneticField = GeomagneticField(latitude, longitude, altitude, System.currentTimeMillis())
        return geomagneticField.declination
    }

    @SuppressLint("MissingPermission")
    private fun getLocation(context: Context) {
        // The first failed check reports LOCATION_SERVICES_OFF. A later failed check reports
        // LOCATION_SERVICES_STILL_OFF and stops the sensors.
        if (!locationServicesOn(context)) {
            if (locationServicesOn == false) {
                statusUpdate?.sendStatusUpdate(StatusCode.LOCATION_SERVICES_STILL_OFF)
                stop()
            } else {
                statusUpdate?.sendStatusUpdate(StatusCode.LOCATION_SERVICES_OFF)
                locationServicesOn = false
            }
        } else {
            locationServicesOn = true

            val flClient = LocationServices.getFusedLocationProviderClient(context)
            val locationResult = flClient.lastLocation

            // This runs asynchronously, and declination is set only when the listener fires.
            locationResult.addOnSuccessListener { location ->
                // Use the last known location only if it is at most five minutes old
                if (location != null && location.time > Calendar.getInstance()
                        .getTimeInMillis() - 300000
                ) {
                    declination = getMagneticDeclination(location)
                } else {
                    requestLocation(context)
                }
            }
        }
    }

    private fun requestLocation(context: Context) {
        // Permission check
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Without fine location permission nothing is requested, and declination stays null.
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The listener removes itself after the first fix, so only one location is
                    // used.
                    locationManager.removeUpdates(this)
                    declination = getMagneticDeclination(location)
                }
            }
            // A minimum time and distance of zero deliver the first network fix as soon as one is
            // available.
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0L, 0f,
                listener
            )
        }
    }
}
