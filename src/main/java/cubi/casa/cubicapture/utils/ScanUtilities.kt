/*
 * Derives angles in radians from orientation quaternions, mostly ARCore display-oriented poses
 * read as qx, qy, qz, qw, and checks fine-location permission and whether the GPS provider is on.
 */
package cubi.casa.cubicapture.utils

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.google.ar.core.Camera
import kotlin.math.atan2
import kotlin.math.asin

/**
 * Return [azimuth, pitch] for given orientation quaternion
 */
fun getAngles(quaternion: FloatArray): FloatArray {
    // Expects x, y, z, w order, as ARCore's rotationQuaternion gives; an array shorter than four
    // throws.
    val qx = quaternion[0]
    val qy = quaternion[1]
    val qz = quaternion[2]
    val qw = quaternion[3]
    val qw2 = qw * qw
    val qx2 = qx * qx
    val qy2 = qy * qy
    val qz2 = qz * qz

    // For the identity quaternion (0, 0, 0, 1) both angles are 0: atan2(0, 1) and asin(0).
    val azimuth = atan2(
        2*qx*qw - 2*qy*qz,
        -qx2 + qy2 - qz2 + qw2).toFloat()

    // Dividing by the squared norm scales the asin argument for a quaternion that is not unit
    // length.
    val pitch = asin(
        2*(qx*qy + qz*qw)
                / (qx2 + qy2 + qz2 + qw2)).toFloat()

    return floatArrayOf(azimuth, pitch)
}

/**
 * Returns the pitch of the camera's display oriented pose in radians.
 */
fun getPitch(camera: Camera): Float {
    val qx = camera.displayOrientedPose.qx()
    val qy = camera.displayOrientedPose.qy()
    val qz = camera.displayOrientedPose.qz()
    val qw = camera.displayOrientedPose.qw()

    // Assumes a unit quaternion, writing the denominator as 1 - 2qx² - 2qz²; for such input it
    // equals the azimuth formula in getAngles.
    return atan2(2*qx*qw - 2*qy*qz, 1 - 2*qx*qx - 2*qz*qz)
}

fun getCameraRoll(camera: Camera): Double {
    val qx = camera.displayOrientedPose.qx().toDouble()
    val qy = camera.displayOrientedPose.qy().toDouble()
    val qz = camera.displayOrientedPose.qz().toDouble()
    val qw = camera.displayOrientedPose.qw().toDouble()

    // Same unit-quaternion form as getPitch with qx and qy exchanged, computed in double; the
    // result lies in -π to π.
    return atan2(
        2*qy*qw - 2*qx*qz,
        1 - 2*qy*qy - 2*qz*qz
    )
}

/**
 * Checks whether location permission is granted.
 */
fun locationPermissionGranted(context: Context) = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

/**
 * Checks whether GPS location service is turned on.
 */
fun locationServicesOn(context: Context): Boolean {
    // Only the GPS provider counts, so network location alone gives false.
    val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}
