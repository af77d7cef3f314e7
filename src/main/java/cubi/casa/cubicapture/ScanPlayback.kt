package cubi.casa.cubicapture

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import cubi.casa.cubicapture.data.Config
import cubi.casa.cubicapture.processing.ConfigJsonWriter
import cubi.casa.cubicapture.utils.FeedbackEvent
import cubi.casa.cubicapture.utils.LogEntry
import cubi.casa.cubicapture.utils.LogLevel
import java.io.File
import java.util.Locale

/**
 * Plays back a recorded scan: the video of [scanFolder] with the scan's name and time, a seek bar
 * and a [ScanTimeline] of the events in the scan's feedback and scan logs. The host Activity
 * implements [ScanPlaybackListener] and hears when playing starts and stops.
 */
class ScanPlayback : Fragment(R.layout.scan_playback_layout) {

    /**
     * The folder of the recorded scan, with its config.json. Set before the view is created.
     */
    lateinit var scanFolder: File

    private lateinit var listener: ScanPlaybackListener
    private var onBackButtonClick: () -> Unit = { requireActivity().finish() }
    private var player: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private val progressUpdate = object : Runnable {
        override fun run() {
            showPosition()
            handler.postDelayed(this, PROGRESS_INTERVAL_MILLIS)
        }
    }

    private lateinit var timeText: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var playButton: Button

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement ScanPlaybackListener.
        listener = context as ScanPlaybackListener
    }

    /**
     * Sets what the back button in the top bar does; by default it closes the Activity.
     */
    fun setOnBackButtonClickListener(listener: () -> Unit) {
        onBackButtonClick = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gson = Gson()
        val config = gson.fromJson(File(scanFolder, ConfigJsonWriter.FILE_NAME).readText(), Config::class.java)

        view.findViewById<View>(R.id.backButton).setOnClickListener { onBackButtonClick() }
        view.findViewById<TextView>(R.id.nameText).text = scanFolder.name
        timeText = view.findViewById(R.id.timeText)
        seekBar = view.findViewById(R.id.seekBar)
        playButton = view.findViewById(R.id.playButton)

        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setDataSource(File(scanFolder, config.video).normalize().path)
        mediaPlayer.prepare()
        mediaPlayer.setOnCompletionListener { setPlaying(false) }
        view.findViewById<SurfaceView>(R.id.surfaceView).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = mediaPlayer.setDisplay(holder)
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) = mediaPlayer.setDisplay(null)
        })

        seekBar.max = mediaPlayer.duration
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress)
                    showTime(progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        playButton.setOnClickListener {
            if (mediaPlayer.isPlaying) mediaPlayer.pause() else mediaPlayer.start()
            setPlaying(mediaPlayer.isPlaying)
        }
        showPosition()

        // The feedback log holds the warnings the recorder gave, each over a stretch of frames,
        // and the scan's frame count; the scan log marks its entries at their frames.
        val feedback = gson.fromJson(File(scanFolder, config.feedback).readText(), JsonObject::class.java)
        val totalFrames = feedback.get("duration").asInt
        val events = gson.fromJson(feedback.get("events"), Array<FeedbackEvent>::class.java).map {
            ScanEvent(it.startFrame, it.endFrame ?: totalFrames, PlaybackEventType.WARNING)
        } + gson.fromJson(File(scanFolder, config.scanLog).readText(), JsonObject::class.java)
            .get("logEntries").let { gson.fromJson(it, Array<LogEntry>::class.java) }.map {
                val type = if (it.level == LogLevel.WARNING.stringValue) PlaybackEventType.WARNING else PlaybackEventType.INFO
                ScanEvent(it.frameNumber, it.frameNumber + 1, type)
            }
        view.findViewById<ScanTimeline>(R.id.scanTimeline).drawChapters(events, totalFrames, requireContext().applicationContext)
    }

    override fun onPause() {
        super.onPause()
        player?.let {
            if (it.isPlaying) {
                it.pause()
                setPlaying(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(progressUpdate)
        player?.release()
        player = null
    }

    /**
     * Shows the play state on the button, follows the position while playing and tells the host.
     */
    private fun setPlaying(isPlaying: Boolean) {
        playButton.setText(if (isPlaying) R.string.cc_playback_pause else R.string.cc_playback_play)
        handler.removeCallbacks(progressUpdate)
        if (isPlaying) handler.post(progressUpdate) else showPosition()
        listener.onIsPlayingChanged(isPlaying)
    }

    private fun showPosition() {
        val position = player?.currentPosition ?: return
        seekBar.progress = position
        showTime(position)
    }

    private fun showTime(positionMillis: Int) {
        timeText.text = getString(R.string.cc_playback_time_text, formatTime(positionMillis), formatTime(seekBar.max))
    }

    private fun formatTime(millis: Int): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    companion object {
        private const val PROGRESS_INTERVAL_MILLIS = 100L
    }
}
