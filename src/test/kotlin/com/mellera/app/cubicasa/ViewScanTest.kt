/*
 * Tests the scan review: ViewScanActivity and its ScanPlayback fragment, against a scan folder
 * that recordedScan builds with the library's own writers and zipper. One test checks the name,
 * the time text, the seek bar length and the colored lines the timeline draws for logged events.
 * Another checks that play and pause reach the hosting activity's listener, including the stop at
 * the video's end. The last two check that confirm broadcasts the zip path, and that discard
 * deletes the folder and reopens the recorder only after the positive answer.
 */
package com.mellera.app.cubicasa

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.peekStarted
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import cubi.casa.cubicapture.ScanPlayback
import cubi.casa.cubicapture.ScanPlaybackListener
import cubi.casa.cubicapture.ScanTimeline
import cubi.casa.cubicapture.processing.ConfigJsonWriter
import cubi.casa.cubicapture.processing.ScanZipper
import cubi.casa.cubicapture.utils.EventType
import cubi.casa.cubicapture.utils.FeedbackGatherer
import cubi.casa.cubicapture.utils.LogEntry
import cubi.casa.cubicapture.utils.LogLevel
import cubi.casa.cubicapture.utils.ScanLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.UUID

/**
 * Legacy graphics make shadowOf(canvas) a ShadowLegacyCanvas that records drawn lines; the
 * timeline test casts to it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ViewScanTest {

    /** A host that keeps what the playback reports to it. */
    class PlaybackHost : AppCompatActivity(), ScanPlaybackListener {
        /**
         * Each call is appended in order: true when playback starts, false when it stops.
         */
        val reports = mutableListOf<Boolean>()
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            reports.add(isPlaying)
        }
    }

    /**
     * This moves the looper's clock forward by millis and runs the tasks that become due; with 0
     * it runs only what is due now.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * A scan folder as a recording leaves it, written by the recorder's own writers: a 10 s video,
     * AR data, config, a feedback log with excessive motion over frames 10-30 of 100, a scan log
     * with an info at frame 5 and a warning at frame 40, and the zip. The player is Robolectric's
     * MediaPlayer, which reads no file: it takes the video's length from the media info given here.
     */
    private fun recordedScan(): Pair<File, File> {
        // The folder's name, Kitchen, is what the review shows as the scan's name.
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "scans/Kitchen").apply { mkdirs() }
        File(folder, "video.mp4").writeBytes(ByteArray(64))
        // Robolectric's player gets its duration, 10,000 ms, from this registration; the 0 is the
        // preparation delay. The review shows this as 0:10, and the seek bar's maximum becomes
        // 10000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(folder, "video.mp4").path), ShadowMediaPlayer.MediaInfo(10_000, 0))
        File(folder, "arkitData.json").writeText("""{"frames": []}""")
        // Success is ignored and any error is rethrown, so a failing writer fails the test.
        ConfigJsonWriter.writeJson(folder, {}, { throw it })
        // An excess-motion event runs from frame 10 to frame 30 out of 100; the timeline test
        // scales lines by those 100 frames.
        FeedbackGatherer().apply {
            recording = true
            startEvent(EventType.EXCESS_MOTION, 10)
            endEvent(EventType.EXCESS_MOTION, 30)
        }.writeFeedbackJson(folder, 100) { throw it }
        ScanLog().apply {
            recording = true
            // The last argument is the frame (5, and 40 below); the timeline places each entry at
            // its frame.
            addLogEntry(LogEntry("Started recording.", LogLevel.INFO.stringValue, 0.5f, 5))
            addLogEntry(LogEntry("Tilting too far down.", LogLevel.WARNING.stringValue, 4f, 40))
        }.writeScanLogJson(folder) { throw it }
        var zip: File? = null
        // The zip is named by a random UUID inside the folder and is reported through a callback,
        // so the test polls the looper until it arrives.
        ScanZipper.zip(folder, File(folder, "${UUID.randomUUID()}.zip"), { zip = it }, { throw it })
        waitUntil("the scan's zip") { zip != null }
        return folder to zip!!
    }

    /**
     * The review gets the same extras that the scan host passes: the folder as a File and the zip
     * as a path string.
     */
    private fun review(folder: File, zip: File) = launch<ViewScanActivity>(
        Intent(RuntimeEnvironment.getApplication(), ViewScanActivity::class.java)
            .putExtra("scanFolder", folder).putExtra("zipPath", zip.path))

    @Test
    fun reviewPlaysTheScanWithItsLoggedWarningsOnTheTimeline() {
        val (folder, zip) = recordedScan()
        val review = review(folder, zip)

        assertEquals("Kitchen", review.findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals("0:00 / 0:10", review.findViewById<TextView>(R.id.timeText).text.toString())
        assertEquals(10_000, review.findViewById<SeekBar>(R.id.seekBar).max)

        val timeline = review.findViewById<ScanTimeline>(R.id.scanTimeline)
        // Only the x positions and colors of the lines are checked, so the bitmap's height doesn't
        // matter.
        val canvas = Canvas(Bitmap.createBitmap(timeline.width, 10, Bitmap.Config.ARGB_8888))
        timeline.draw(canvas)
        val lines = shadowOf(canvas) as ShadowLegacyCanvas
        // Pixels per frame. For example, with a width of 1000 one frame is 10 px, and a line from
        // 100 px to 300 px becomes (10, 30).
        val frame = timeline.width / 100f
        val drawn = (0 until lines.linePaintHistoryCount).map { lines.getDrawnLine(it) }.map {
            Triple(Math.round(it.startX / frame), Math.round(it.stopX / frame), it.paint.color)
        }
        val background = review.getColor(R.color.ccTimelineBackgroundColor)
        val warning = review.getColor(R.color.ccTimelineWarningColor)
        val other = review.getColor(R.color.ccTimelineSpaceLabelColor)
        // The order is checked too: the background spans all 100 frames; the info at frame 5 is
        // one frame wide in the label color; the excess motion covers 10 to 30; the warning at
        // frame 40 is one frame wide. Both of the last two use the warning color.
        assertEquals(listOf(Triple(0, 100, background), Triple(5, 6, other), Triple(10, 30, warning), Triple(40, 41, warning)), drawn)
    }

    @Test
    fun playAndPauseReachTheHost() {
        val (folder, _) = recordedScan()
        // PlaybackHost implements ScanPlaybackListener, so the fragment added to it has a listener
        // to report to.
        val host = Robolectric.buildActivity(PlaybackHost::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ScanPlayback().apply { scanFolder = folder }).commitNow()
        val play = host.findViewById<TextView>(R.id.playButton)

        play.performClick()
        // After 2,100 ms the time shows whole seconds, so it reads 0:02.
        idle(2_100)
        assertEquals("0:02 / 0:10", host.findViewById<TextView>(R.id.timeText).text.toString())
        assertEquals("Pause", play.text.toString())
        play.performClick()
        // The time update reports nothing; there is one report per toggle.
        assertEquals(listOf(true, false), host.reports)
        assertEquals("Play", play.text.toString())

        // played to its end, the video stops by itself
        play.performClick()
        // Playback resumes at about 2.1 s, so 9 more seconds run past the 10 s end and the player
        // reports false without a click.
        idle(9_000)
        assertEquals(listOf(true, false, true, false), host.reports)
    }

    @Test
    fun confirmSendsTheZipPathAndCloses() {
        val (folder, zip) = recordedScan()
        val urls = mutableListOf<String?>()
        // The receiver is registered before the review starts so that it catches the onFinish
        // broadcast and its URL extra.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                urls.add(intent.getStringExtra("URL"))
            }
        }, IntentFilter("onFinish"))
        val review = review(folder, zip)

        review.findViewById<TextView>(R.id.confirmButton).performClick()
        idle()
        // Exactly one broadcast, carrying the zip's path.
        assertEquals(listOf(zip.path), urls)
        assertTrue(review.isFinishing)
    }

    @Test
    fun discardDeletesTheScanAndOpensTheRecorderOnlyWhenConfirmed() {
        val (folder, zip) = recordedScan()
        val review = review(folder, zip)

        review.findViewById<TextView>(R.id.discardButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(File(folder, "video.mp4").exists() && zip.exists())
        assertNull(peekStarted(review))
        assertFalse(review.isFinishing)

        review.findViewById<TextView>(R.id.discardButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The zip lives in the folder, so deleting the folder removes it as well.
        assertFalse(folder.exists())
        assertEquals(CubiCasaViewActivity::class.java.name, peekStarted(review))
        assertTrue(review.isFinishing)
    }
}
