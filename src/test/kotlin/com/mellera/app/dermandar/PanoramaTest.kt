/*
 * Runs the whole panorama flow through PanoramaExample and checks the single event the module
 * sends to JavaScript, the JPEG file that event points to, and that the shooter closes. A second
 * test checks how the shooter reacts to a refused camera permission.
 */
package com.mellera.app.dermandar

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import com.mellera.app.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PanoramaTest {

    @Test
    fun `the host gets onFinishPanorama with the panorama JPEG and the shooter closes`() {
        val panorama = PanoramaExample.takePanorama()
        // single() also proves that no other JavaScript call was made.
        val event = panorama.jsCalls.single()
        assertEquals(listOf("RCTDeviceEventEmitter", "emit", "onFinishPanorama"), listOf(event.module, event.method, event.args[0]))
        // The second event argument is a file path, which is read back from disk.
        val jpeg = File(event.args[1] as String).readBytes()
        // 0xFF 0xD8 opens every JPEG file. Each byte is masked with 0xFF because Kotlin's Byte is
        // signed.
        assertEquals(listOf(0xFF, 0xD8), jpeg.take(2).map { it.toInt() and 0xFF })
        assertEquals(4096, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width)
        assertTrue(panorama.shooter.isFinishing)
    }

    @Test
    fun `a refused camera permission shows the shooter's message and closes it`() {
        val shooter = AppTest.launch<DermandarActivity>()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(shooter).lastRequestedPermission.requestedPermissions.toList())
        // The denial is fed straight into the activity's result callback, using the activity's own
        // request code.
        shooter.onRequestPermissionsResult(DermandarActivity.MY_PERMISSIONS_REQUEST_CAMERA, arrayOf(Manifest.permission.CAMERA),
                intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera, Storage and Location permissions are not optional!", ShadowToast.getTextOfLatestToast())
        assertTrue(shooter.isFinishing)
    }
}
