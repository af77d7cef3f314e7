package com.mellera.app.cubicasa

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An example, not a test (Surefire runs it only when asked by name; see the README): the room scan
 * recorded from the ARCore stand-in, with ScanDevice doing the phone's part. It presses record,
 * lets about eight seconds of frames run, presses record again, confirms, waits for the capture to
 * hand its files over and prints the scan folder's files and what the host started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanDevice.ActivityDisplay::class])
class ScanExample {

    @Test
    fun recordAScan() {
        val host = ScanDevice.launchHost().get()
        ScanDevice.record(host, frames = 80)
        ScanDevice.finish(host)

        val started = shadowOf(host).nextStartedActivity
        val scanFolder = started.getSerializableExtra("scanFolder") as java.io.File
        println("Started ${started.component?.className} with zipPath ${started.getStringExtra("zipPath")}")
        println("Scan folder $scanFolder:")
        scanFolder.listFiles()!!.sortedBy { it.name }.forEach { println("  %-44s %,10d bytes".format(it.name, it.length())) }
    }
}
