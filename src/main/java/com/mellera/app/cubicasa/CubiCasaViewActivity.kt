/*
 * Shows a CubiCapture fragment set up for one new scan and listens to its callbacks. onFile
 * records the scan folder and zip file in fields, and a finished status later reads them in
 * onCaptureFinished. Both files therefore have to be reported before the finished status for the
 * review screen to open. Status work is moved onto the UI thread, since it starts activities or
 * finishes this one.
 */
package com.mellera.app.cubicasa

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mellera.app.databinding.ActivityScanBinding
import cubi.casa.cubicapture.CubiCapture
import cubi.casa.cubicapture.data.PropertyType
import cubi.casa.cubicapture.utils.CubiEventListener
import cubi.casa.cubicapture.utils.StatusCode
import cubi.casa.cubicapture.utils.StatusUpdate
import java.io.File
import java.util.UUID

/**
 * Hosts the [CubiCapture] room scan in activity_scan. Each start records a new scan folder under
 * the app's scans directory; when the capture has written its files, [ViewScanActivity] reviews
 * them ("scanFolder", "zipPath"). A confirmed close or a capture that ends without its files
 * closes the screen.
 */
class CubiCasaViewActivity : AppCompatActivity(), CubiEventListener {

    /**
     * Set in onCreate. Window focus changes only reach onWindowFocusChanged after that, so the
     * field is initialised when it is read.
     */
    private lateinit var cubiCapture: CubiCapture
    /**
     * Null until the capture reports this file through onFile. A later report with the same code
     * replaces the earlier file.
     */
    private var scanFolder: File? = null
    private var zipFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        cubiCapture = CubiCapture().apply {
            // A fresh random name for each onCreate, so two scans get two separate subfolders of
            // filesDir/scans and never write into the same folder.
            scanDirectoryName = UUID.randomUUID().toString()
            allScansDirectory = File(filesDir, SCANS_DIRECTORY)
            propertyType = PropertyType.OTHER
        }
        // replace drops any fragment already in the container, such as one restored after
        // recreation. commitNow attaches the new capture before onCreate returns.
        supportFragmentManager.beginTransaction().replace(binding.cubiFragment.id, cubiCapture).commitNow()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        cubiCapture.onWindowFocusChanged(hasFocus, this)
    }

    /**
     * runOnUiThread runs the block at once when already on the main thread, and posts it
     * otherwise. Any other status code is ignored.
     */
    override fun onStatus(code: Int, description: String) {
        when (code) {
            StatusCode.CUBICAPTURE_FINISHED.code -> runOnUiThread { onCaptureFinished() }
            StatusCode.CLOSE_BUTTON_PRESS_CONFIRMED.code -> runOnUiThread { finish() }
        }
    }

    override fun onFile(code: Int, file: File) {
        when (code) {
            StatusUpdate.SCAN_DIRECTORY_CODE -> scanFolder = file
            StatusUpdate.ZIP_FILE_CODE -> zipFile = file
        }
    }

    private fun onCaptureFinished() {
        // The fields are copied into locals so that Kotlin can smart-cast them after the null
        // check.
        val scanFolder = scanFolder
        val zipFile = zipFile
        // If only one file was reported, for example a zip but no folder, no review is started and
        // the screen simply closes.
        if (scanFolder != null && zipFile != null) {
            startActivity(
                Intent(this, ViewScanActivity::class.java)
                    .putExtra("scanFolder", scanFolder)
                    .putExtra("zipPath", zipFile.absolutePath)
            )
        }
        // Runs whether or not the review started, so going back from the review does not return to
        // the capture.
        finish()
    }

    private companion object {
        const val SCANS_DIRECTORY = "scans"
    }
}
