/*
 * Drives CubiCasaViewActivity through ScanDevice, which grants the camera, feeds the capture
 * frames and presses its buttons and dialogs, then checks what is left in the app's files folder
 * and which activity the host started. A 65-frame recording must leave a video, AR data, config
 * and a zip beside them, and must open ViewScanActivity with the folder and zip path. A 20-frame
 * recording must be deleted, with nothing started. Pressing close must ask before the host
 * finishes.
 */
package com.mellera.app.cubicasa

import android.view.View
import com.google.gson.JsonParser
import com.mellera.app.AppTest
import cubi.casa.cubicapture.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import java.io.File
import java.util.zip.ZipFile

/** The room scan through its host, with ScanDevice doing the phone's part and ARCore's stand-in the camera. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanDevice.ActivityDisplay::class])
class CubiCasaViewActivityTest {

    @Test
    fun recordedScanIsWrittenZippedAndHandedToTheReview() {
        // a phone that the device-names library's database (an asset of its AAR) holds
        ShadowBuild.setDevice("starlte")
        ShadowBuild.setModel("SM-G960F")
        // launchHost also sets up the surface (1080 x 1920) so that onDrawFrame can run.
        val host = ScanDevice.launchHost().get()
        ScanDevice.record(host, frames = 65)
        ScanDevice.finish(host)

        // Reading the record also removes the entry from it.
        val review = shadowOf(host).nextStartedActivity
        assertEquals("com.mellera.app.cubicasa.ViewScanActivity", review.component?.className)
        val folder = review.getSerializableExtra("scanFolder") as File
        val zip = File(review.getStringExtra("zipPath")!!)
        // The zip is written inside the scan folder itself, not beside it.
        assertEquals(folder, zip.parentFile)
        assertTrue(File(folder, "video.mp4").length() > 0)
        val arKitData = JsonParser.parseString(File(folder, "arkitData.json").readText()).asJsonObject
        assertEquals("Galaxy S9", arKitData["phoneMarketName"].asString)
        val frames = arKitData["frames"].asJsonArray
        // Frame numbers start at 0, so the count is the last number plus one. It can exceed 65
        // because frames keep being drawn and processed after the threshold and before the stop is
        // confirmed.
        val processed = ScanDevice.capture(host).getCurrentFrameNumber() + 1
        assertTrue(processed >= 65)
        // Frames must run from 0 with no gap, repeat or reordering; for example, 66 processed
        // frames means the numbers 0 to 65.
        assertEquals((0 until processed).toList(), frames.map { it.asJsonObject["frameNumber"].asInt })
        val first = frames[0].asJsonObject
        assertEquals(0L, first["frameTimestamp"].asLong)
        // the stand-in camera: fx = fy = 500, principal point (320, 240), swapped to portrait
        assertEquals("[[500.0,0.0,240.0],[0.0,500.0,320.0],[0.0,0.0,1.0]]", first["cameraIntrinsics"].toString())
        // The fourth inner array of the last frame's transform; its first three values are read as
        // the camera's position.
        val translation = frames.last().asJsonObject["cameraTransform"].asJsonArray[3].asJsonArray.map { it.asFloat }
        assertTrue("the camera moved: $translation", translation.take(3).any { it != 0f })
        assertTrue(File(folder, "config.json").readText().contains("./arkitData.json"))
        // Names are compared as a set, so their order doesn't matter, but any extra entry fails,
        // including the zip itself.
        val entries = ZipFile(zip).use { z -> z.entries().toList().map { it.name }.toSet() }
        assertEquals(setOf("arkitData.json", "config.json", "video.mp4", "feedback.json", "scanLog.json"), entries)
    }

    @Test
    fun scanStoppedBeforeTheMinimumIsDeleted() {
        val host = ScanDevice.launchHost().get()
        ScanDevice.record(host, frames = 20)
        val scans = File(host.filesDir, "scans")
        // While recording, the scan already has its own folder under files/scans.
        assertEquals(1, scans.list()!!.size)
        ScanDevice.finish(host)

        // A scan below the minimum frame count opens no review.
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(0, scans.list()!!.size)
    }

    @Test
    fun closingAsksFirstThenEndsTheHost() {
        val host = ScanDevice.launchHost().get()
        host.findViewById<View>(R.id.closeButton).performClick()
        // The click only opens a confirmation dialog; the host stays open until it is answered.
        assertFalse(host.isFinishing)
        ScanDevice.confirm()
        // Finishing follows the confirmation on the looper, so the test polls for it rather than
        // checking once.
        AppTest.waitUntil("the host to finish") { host.isFinishing }
    }
}
