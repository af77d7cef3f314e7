package cubi.casa.cubicapture.utils

import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

/**
 * Utility class for recording and storing logging data.
 */
class ScanLog {
    companion object {
        const val FILE_NAME = "scanLog.json"
    }

    private val scanLogList = ArrayList<LogEntry>()
    var recording = false // default not recording until explicitly started

    fun addLogEntry(logEntry: LogEntry) {
        // Entries added while not recording are dropped, not buffered.
        if (!recording) return // only record when we want to

        scanLogList.add(logEntry)
    }

    fun getScanLogs(): List<LogEntry> {
        // Returns the live backing list, so entries added later show up in it.
        return scanLogList
    }

    /**
     * Writes all log information into the JSON file [FILE_NAME].
     */
    fun writeScanLogJson(scanDirectory: File?, onWriteError: (Exception) -> Unit) {
        // A null scanDirectory resolves FILE_NAME as a relative path.
        val logFile = File(scanDirectory, FILE_NAME)
        val gson = GsonBuilder().setPrettyPrinting().create()

        try {
            FileOutputStream(logFile).use { fileOutputStream ->
                JsonWriter(OutputStreamWriter(fileOutputStream, "UTF-8")).use { jsonWriter ->
                    jsonWriter.setIndent("  ")
                    jsonWriter.beginObject()
                    jsonWriter.name("logEntries").beginArray()
                    // entries are serialized in batches of 100 and appended as raw JSON values
                    var start = 0
                    // With 250 entries the batches are [0,100), [100,200) and [200,250). Each
                    // batch is serialized as an array and its brackets are stripped. With no
                    // entries the loop never runs and an empty array is written.
                    while (start < scanLogList.size) {
                        val end = start + 100
                        val batchJson = gson.toJson(scanLogList.subList(start, minOf(end, scanLogList.size)))
                        jsonWriter.jsonValue(batchJson.removeSurrounding("[", "]").trim())
                        start = end
                    }
                    jsonWriter.endArray()
                    jsonWriter.endObject()
                }
            }
        } catch (e: IOException) {
            // Only IOException is reported here; other exceptions propagate to the caller.
            onWriteError.invoke(e)
        }
    }
}
