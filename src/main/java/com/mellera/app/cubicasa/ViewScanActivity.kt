package com.mellera.app.cubicasa

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.app.R
import cubi.casa.cubicapture.ScanPlayback
import cubi.casa.cubicapture.ScanPlaybackListener
import java.io.File

/**
 * A [AppCompatActivity] that displays a [ScanPlayback] widget.
 *
 * This activity gets scan folder and scan zip path and passes the folder to the [ScanPlayback]
 * fragment so it can play back the scan. The user can either confirm the scan, in which case the
 * zip path is sent in an "onFinish" broadcast, or discard it, in which case the scan data folder
 * is removed and [CubiCasaViewActivity] is started again.
 */
class ViewScanActivity : AppCompatActivity(), ScanPlaybackListener {

    private lateinit var scanPlayback: ScanPlayback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_scan)
        // The cast throws if the fragment with id scanPlayback in activity_view_scan is not a
        // ScanPlayback. It must succeed before the lateinit field is read.
        scanPlayback = supportFragmentManager.findFragmentById(R.id.scanPlayback) as ScanPlayback

        val scanFolder: File
        val scanZip: String
        // API 33 and up use the typed getSerializableExtra overload, older versions the untyped
        // one. On both paths the !! throws when "scanFolder" is not a File or "zipPath" is not a
        // String, so the caller must supply both extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            scanFolder = intent.getSerializableExtra("scanFolder", File::class.java)!!
            scanZip = intent.getSerializableExtra("zipPath", String::class.java)!!
        } else {
            scanFolder = (intent.getSerializableExtra("scanFolder") as? File)!!
            scanZip = (intent.getSerializableExtra("zipPath") as? String)!!
        }
        scanPlayback.scanFolder = scanFolder
        // setting an empty listener for this button so it will not exit the activity
        scanPlayback.setOnBackButtonClickListener {}

        onBackPressedDispatcher.addCallback(this) {
            // back press does nothing here
        }

        val discardButton = findViewById<Button>(R.id.discardButton)
        discardButton.setOnClickListener {
            deleteScanAndFinish(scanFolder)
        }
        val confirmButton = findViewById<Button>(R.id.confirmButton)
        confirmButton.setOnClickListener {
            useScanAndFinish(scanZip)
        }
    }

    /**
     * Asks for confirmation, then deletes scan data folder and closes the activity.
     */
    private fun deleteScanAndFinish(scanDirectory: File) {
        AlertDialog.Builder(this)
            .setTitle("Confirm Exit")
            .setMessage("Are you sure you want to discard this scan?")
            .setPositiveButton("Yes") { _, _ ->
                scanDirectory.deleteRecursively()
                // The scan folder is deleted before CubiCasaViewActivity starts again, so the new
                // capture never sees the discarded data.
                startActivity(Intent(baseContext, CubiCasaViewActivity::class.java))
                finish()
            }
            .setNegativeButton("No", null)
            .show()
    }

    /**
     * Broadcasts the zip path and closes activity.
     */
    private fun useScanAndFinish(scanZip: String) {
        // sends the zip path in an "onFinish" local broadcast
        val intent = Intent("onFinish")
        // The "onFinish" action and the "URL" key must match what the receiver registers for.
        // LocalBroadcastManager delivers only inside this process.
        intent.putExtra("URL", scanZip)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        // LocalBroadcastManager.sendBroadcast posts to the main looper, so receivers run after
        // this call returns, possibly after finish().
        finish()
    }

    /**
     * Required by ScanPlaybackListener.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // playing state changes are not handled
    }
}
