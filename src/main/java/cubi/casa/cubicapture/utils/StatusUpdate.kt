package cubi.casa.cubicapture.utils

import android.util.Log
import java.io.File

/**
 * All three collaborators are nullable and cleared by cleanup(). After that, every send does
 * nothing.
 */
class StatusUpdate(
    private var eventListener: CubiEventListener?,
    private var callback: FrameInfoProvider?,
    private var scanLog: ScanLog?
) {
    companion object {
        /**
         * These are onFile kinds, a separate channel from the StatusCode numbers passed to
         * onStatus.
         */
        const val SCAN_DIRECTORY_CODE = 1
        const val ZIP_FILE_CODE = 2
    }

    /**
     * Reports the scan directory path as a status update and passes the directory to the listener.
     */
    fun sendScanDirectory(scanDirectory: File) {
        sendStatusUpdate(StatusCode.SCAN_DIRECTORY_PATH, scanDirectory.absolutePath)
        eventListener?.onFile(SCAN_DIRECTORY_CODE, scanDirectory)
    }

    /**
     * Reports the zip file path as a status update and passes the zip file to the listener.
     */
    fun sendZipFile(zipFile: File) {
        sendStatusUpdate(StatusCode.ZIP_COMPLETED_WITH_FILE_PATH, zipFile.absolutePath)
        eventListener?.onFile(ZIP_FILE_CODE, zipFile)
    }

    /**
     * Use status code and get predefined message and logLevel, optionally with an exception
     */
    fun sendStatusUpdate(statusCode: StatusCode, exception: Exception? = null) {
        sendStatusUpdate(statusCode.code, statusCode.message, statusCode.level, exception, null)
    }

    /**
     * Use status code and get predefined message and logLevel
     */
    fun sendStatusUpdate(statusCode: StatusCode, additionalInfo: String) {
        sendStatusUpdate(statusCode.code, statusCode.message, statusCode.level, null, additionalInfo)
    }

    /**
     * Sends a status update through the delegate and/or as a log entry.
     *
     * @param code           a static number that defines the error message, warning, action execution, etc.
     * @param description    a static string containing description that can be for example included to the scan log file.
     * @param level          the log level of the update.
     * @param exception      a possible exception that can be saved to the scan log file.
     * @param additionalInfo extra text appended to the description when there is no exception.
     */
    fun sendStatusUpdate(
        code: Int,
        description: String,
        level: LogLevel,
        exception: Exception? = null,
        additionalInfo: String? = null
    ) {
        var finalDescription = description
        // An exception takes precedence, so additionalInfo is dropped when both are given.
        if (exception != null) {
            val stackTrace = Log.getStackTraceString(exception)
            finalDescription += ": $stackTrace"
        } else if (additionalInfo != null) {
            // For example, SCAN_DIRECTORY_PATH with "/x" yields "Scan directory location: /x".
            finalDescription += ": $additionalInfo"
        }

        eventListener?.onStatus(code, finalDescription)

        // A scan log entry is written only when both scanLog and callback are set. The listener is
        // notified either way.
        scanLog?.let { log ->
            // add the message to scan log
            val message = "messaged delegate: $code, $finalDescription"
            val stringValue = level.stringValue
            // Frame time and frame number are read from the callback at send time.
            callback?.let {
                log.addLogEntry(LogEntry(message, stringValue, it.getTime(), it.getCurrentFrameNumber()))
            }
        }
    }

    fun cleanup() {
        eventListener = null
        callback = null
        scanLog = null
    }
}
