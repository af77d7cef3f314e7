package cubi.casa.cubicapture.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object CameraPermissionHelper {
    private const val CAMERA_PERMISSION = Manifest.permission.CAMERA

    /** Set when the app settings were opened to grant the camera permission. */
    private var settingsLaunched = false

    fun hasCameraPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, CAMERA_PERMISSION) == PackageManager.PERMISSION_GRANTED

    /**
     * True once after the app settings were opened for the permission (the caller has checked that
     * it is granted now); [reset] clears the mark.
     */
    fun wasGrantedViaSettingsLaunch(reset: Boolean): Boolean {
        val launched = settingsLaunched
        if (reset) settingsLaunched = false
        return launched
    }

    fun shouldShowRequestPermissionRationale(fragment: Fragment): Boolean =
        fragment.shouldShowRequestPermissionRationale(CAMERA_PERMISSION)

    /** Opens this app's settings page, where the user can grant the permission. */
    fun launchPermissionSettings(context: Context) {
        settingsLaunched = true
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
