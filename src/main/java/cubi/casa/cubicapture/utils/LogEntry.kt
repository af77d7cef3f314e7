package cubi.casa.cubicapture.utils

import com.google.gson.annotations.SerializedName

/**
 * Simple data class for storing log entries.
 *
 * @param message Log message.
 * @param level Log level, which is equivalent to LogLevel.stringValue.
 * @param time Time value of the scan.
 * @param frameNumber For tracking on which frame this particular log was made
 */
data class LogEntry(
    /**
     * Log message.
     */
    @SerializedName("message")
    val message: String,

    /**
     * Log level, which is equivalent to LogLevel.stringValue.
     */
    @SerializedName("level")
    val level: String,

    /**
     * Current time of the scan
     */
    @SerializedName("time")
    val time: Float,

    /**
     * Which frame it was associated on
     */
    @SerializedName("frameNumber")
    val frameNumber: Int) {

    companion object {
        /**
         * These factories fix time and frameNumber at 0, so the entry is not tied to a scan
         * position. Use the constructor when the frame matters.
         */
        fun warning(message: String) = LogEntry(message, LogLevel.WARNING.stringValue, 0f,0)
        fun info(message: String) = LogEntry(message, LogLevel.INFO.stringValue, 0f,0)
    }
}
