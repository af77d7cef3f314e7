package com.mellera.app.cubicasa

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.media.MediaFormat
import android.os.Looper
import android.view.Display
import android.view.View
import com.mellera.app.AppTest
import cubi.casa.cubicapture.CubiCapture
import cubi.casa.cubicapture.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.util.ReflectionHelpers

/**
 * The phone's part of a room scan under Robolectric: the camera permission, an H.264 encoder
 * (Robolectric has none; this one passes the NV12 frames through) and the GL thread, which calls
 * the capture's renderer: the surface once, then one onDrawFrame per camera frame of the ARCore
 * stand-in. Tests of the capture run with @Config(shadows = [ScanDevice.ActivityDisplay::class]).
 */
object ScanDevice {

    /** A phone's activity context has a display (the capture's sensors read it); Robolectric's has none. */
    @Implements(className = "android.app.ContextImpl")
    class ActivityDisplay : ShadowContextImpl() {
        @RealObject
        private lateinit var context: Context

        @Implementation
        protected fun getDisplay(): Display = ReflectionHelpers.callInstanceMethod(context, "getDisplayNoVerify")
    }

    fun launchHost(): ActivityController<CubiCasaViewActivity> {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES) { input, output -> output.put(input) })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(CubiCasaViewActivity::class.java).setup().windowFocusChanged(true)
        capture(controller.get()).apply {
            onSurfaceCreated(null, null)
            onSurfaceChanged(null, 1080, 1920)
        }
        return controller
    }

    fun capture(host: CubiCasaViewActivity) = host.supportFragmentManager.fragments.single() as CubiCapture

    /** Draws camera frames as the GL thread would, until the condition holds (at most 2000 frames). */
    fun drawFramesUntil(host: CubiCasaViewActivity, condition: () -> Boolean) {
        val capture = capture(host)
        for (frame in 1..2000) {
            capture.onDrawFrame(null)
            Thread.sleep(4)
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
        }
        throw AssertionError("the frames did not get there")
    }

    /** Draws until tracking has started, presses record and draws until [frames] images are recorded. */
    fun record(host: CubiCasaViewActivity, frames: Int) {
        drawFramesUntil(host) { startScanningShown(host) }
        host.findViewById<View>(R.id.recordButton).performClick()
        drawFramesUntil(host) { capture(host).getCurrentFrameNumber() >= frames }
    }

    /** Presses record again to stop, confirms, and waits for the capture to end. */
    fun finish(host: CubiCasaViewActivity) {
        host.findViewById<View>(R.id.recordButton).performClick()
        confirm()
        AppTest.waitUntil("the capture to end") { host.isFinishing }
    }

    private fun startScanningShown(host: CubiCasaViewActivity) =
        AppTest.texts(host).contains(host.getString(R.string.cc_start_scanning_title))

    /** Presses the dialog's positive button (the capture's confirmations). */
    fun confirm() {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<View>(R.id.positiveButton).performClick()
    }

    /** The encoder's maximum input size for its 480 x 640 frame: twice the pixel count (VideoEncoder's KEY_MAX_INPUT_SIZE). */
    private const val FRAME_BYTES = 480 * 640 * 2
}
