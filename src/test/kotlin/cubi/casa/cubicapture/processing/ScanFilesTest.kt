/*
 * Checks the two steps that package a scan folder. `ConfigJsonWriter` writes config.json pointing
 * at the scan files, and `ScanZipper` then zips the folder and reports through a success or
 * failure callback. Zipping reports back through callbacks that the main looper runs, so the `zip`
 * helper pumps that looper until a result arrives. The second test checks that missing required
 * files are reported by name and no archive is written.
 */
package cubi.casa.cubicapture.processing

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipFile

/**
 * Robolectric supplies the main Looper that the zipper's callbacks need.
 */
@RunWith(RobolectricTestRunner::class)
class ScanFilesTest {

    /**
     * Each test gets a new temporary folder, so both tests can create "scan" and "scan.zip".
     */
    @get:Rule val folder = TemporaryFolder()

    /** Runs the main looper until the zipper has called back. */
    private fun zip(scanDirectory: File, zipFile: File): Any {
        // Both callbacks store into `result`, so the caller tells success (a File) from failure
        // (an exception) by its type.
        var result: Any? = null
        ScanZipper.zip(scanDirectory, zipFile, { result = it }, { result = it })
        // Idles the main looper every 10 ms for up to 10 s; the `!!` fails the test if neither
        // callback arrived.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun configJsonAndZipHoldTheScanFiles() {
        val scan = folder.newFolder("scan")
        var written = false
        // `written` is checked without running the looper, so this test expects `writeJson` to
        // call back before it returns.
        ConfigJsonWriter.writeJson(scan, { written = true }, { throw it })
        File(scan, "arkitData.json").writeText("{}")
        File(scan, "video.mp4").writeBytes(ByteArray(100) { it.toByte() })
        File(scan, "scanLog.json").writeText("{}")
        File(scan, "photo1.jpg").writeText("jpg")
        File(scan, "notes.txt").writeText("not zipped")

        assertTrue(written)
        val config = File(scan, "config.json").readText()
        assertTrue(config.contains("\"arKit\": \"./arkitData.json\""))
        assertTrue(config.contains("\"video\": \"./video.mp4\""))
        val zipFile = zip(scan, File(folder.root, "scan.zip")) as File
        val entries = ZipFile(zipFile).use { zip -> zip.entries().toList().map { it.name } }
        // The entries come in this fixed order, not alphabetical, and notes.txt is left out.
        assertEquals(listOf("arkitData.json", "config.json", "video.mp4", "scanLog.json", "photo1.jpg"), entries)
    }

    @Test
    fun zipWithoutRequiredFilesReportsThemAndWritesNothing() {
        val scan = folder.newFolder("scan")
        ConfigJsonWriter.writeJson(scan, {}, { throw it })
        val zipFile = File(folder.root, "scan.zip")

        // The cast fails the test if the zipper reports success or a different error.
        val error = zip(scan, zipFile) as MissingRequiredFilesException

        assertEquals("Missing required files: arkitData.json, video.mp4", error.message)
        assertTrue(!zipFile.exists())
    }
}
