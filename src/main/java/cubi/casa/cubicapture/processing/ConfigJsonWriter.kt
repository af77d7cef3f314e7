package cubi.casa.cubicapture.processing

import com.google.gson.GsonBuilder
import cubi.casa.cubicapture.data.Config
import java.io.File
import java.io.IOException

/**
 * Writes the config data file for a completed scan.
 */
object ConfigJsonWriter {
    const val FILE_NAME = "config.json"
    /**
     * Writes the config data file for a completed scan.
     *
     * @param scanDirectory The directory to write the config file to.
     * @param onWriteSuccess Called when the file write succeeds.
     * @param onWriteError Called when the file write fails.
     */
    fun writeJson(
        scanDirectory: File?,
        onWriteSuccess: () -> Unit,
        onWriteError: (Exception) -> Unit
    ) {
        // A null scanDirectory makes File resolve FILE_NAME against the working directory.
        val jsonOutputFile = File(scanDirectory, FILE_NAME)
        val configData = Config(
            "", "./arkitData.json", "./video.mp4", "",
            "./feedback.json", "./scanLog.json"
        )
        try {
            // createNewFile returns false if the file already exists, and writeText then
            // overwrites it.
            jsonOutputFile.createNewFile()
            jsonOutputFile.writeText(GsonBuilder().setPrettyPrinting().create().toJson(configData))
            onWriteSuccess()
        } catch (exception: IOException) {
            // Only IOException is reported; any other exception propagates to the caller.
            onWriteError(exception)
        }
    }
}
