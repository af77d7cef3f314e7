package cubi.casa.cubicapture.processing

import com.google.gson.Gson
import com.google.gson.stream.JsonWriter
import java.io.IOException

object JsonBatchWriter {
    const val BATCH_SIZE = 100

    /**
     * Writes a list to a json file in batches.
     * The JsonWriter is expected to already be inside an object.
     */
    @Throws(IOException::class)
    fun <T> writeJsonArray(
        writer: JsonWriter,
        name: String,
        data: List<T>,
        gson: Gson,
        onProgress: (processed: Int, total: Int) -> Unit = { _, _ -> }
    ) {
        // begin array even if data is empty
        writer.name(name)
        writer.beginArray()
        // Empty data skips the loop, so an empty array is still written.
        for (i in data.indices step BATCH_SIZE) {
            val batchEnd = minOf(i + BATCH_SIZE, data.size)
            val batch = data.subList(i, batchEnd)
            // Stripping the brackets leaves comma-separated elements that jsonValue splices into
            // the open array, so [1,2] becomes 1,2.
            val json = gson.toJson(batch).removeSurrounding("[", "]").trim()
            writer.jsonValue(json)
            // The count is cumulative: 250 items report 100, 200 and then 250.
            onProgress(batchEnd, data.size)
        }
        writer.endArray()
    }
}
