/*
 * Counts scan seconds on a background Timer and reports each tick as mm:ss, or hh:mm:ss once an
 * hour has passed, until destroy cancels it.
 */
package cubi.casa.cubicapture.utils

import java.util.Timer
import java.util.TimerTask

class ScanTimer {
    private var timer: Timer? = null

    /**
     * Starts a scan duration timer and returns the current time elapsed every second.
     */
    fun startScanTimer(callback: (String) -> Unit) {
        var elapsedSeconds = 0

        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Incremented before the callback runs, so the first call, fired at once with
                // delay 0, reports 00:01; the callback runs on the Timer's thread.
                elapsedSeconds++
                callback.invoke(elapsedSeconds.toTimeString())
            }

        }, 0, 1000)
    }

    /**
     * Cancels any running timers.
     */
    fun destroy() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    private fun Int.toTimeString(): String {
        val hours = this / 3600
        val minutes = (this % 3600) / 60
        val seconds = this % 60

        // Example: 3725 gives 1 hour, 2 minutes, 5 seconds, so 01:02:05.
        return if (hours != 0) {
            "%02d:%02d:%02d".format(hours, minutes, seconds)
        } else {
            "%02d:%02d".format(minutes, seconds)
        }
    }
}
