package cubi.casa.cubicapture.utils

import android.graphics.Bitmap
import android.opengl.GLES30
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.IntBuffer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class reads the GL surface when a photo is captured and saves
 * it to disk as a bitmap on a background coroutine
 *
 */
class PhotoCapturer {
    companion object {
        const val PHOTOS_DIRECTORY = ""
        private const val IMAGE_FORMAT = ".jpg"
        const val JSON_FILE_NAME = "photo_capturer.json"

        fun getCapturedPhotos(scanDirectory: File): List<File> {
            // listFiles() returns null when the path is not a readable directory, which gives an
            // empty list here. The suffix match is case-sensitive.
            return scanDirectory.listFiles()?.filter { it.isFile && it.name.endsWith(IMAGE_FORMAT) } ?: listOf()
        }
    }

    private var currentEvent: CCPressEvent? = null
    /** Width of the surface.  */
    internal var surfaceWidth = -1
    /** Height of the surface.  */
    internal var surfaceHeight = -1
    /** Epoch timestamp of last press event.  */
    private var startTimestamp: Long = -1
    /** Frame number for which our last press event occurred.  */
    private var startFrameNumber = -1
    /** List of data describing each captured photo.  */
    private val capturedPhotos = mutableListOf<CapturedPhotoData>()
    /** Log of events and messages.  */
    internal val log = mutableListOf<String>()
    /** Log for recording PhotoCapture events. */
    private val eventLog = mutableListOf<CCPressEvent>()




    fun cancel() {
        startTimestamp = -1
        startFrameNumber = -1
        // Does nothing when no press is pending. Because the fields are reset, capture() fails as
        // unprepared until prepare() runs again.
        eventCancelled(System.currentTimeMillis(), "press cancelled")
    }

    /**
     * Prepares the [PhotoCapturer] to take a photo.
     *
     * Prepare should be called when a photo might be needed (e.g. when the camera button is
     * pressed), to ensure that the image is relevant to when the button is pressed, not when the
     * photo finishes processing, which may be some time later.
     */
    fun prepare(frameNumber: Int) {
        startFrameNumber = frameNumber
        startTimestamp = System.currentTimeMillis()
        // A second prepare() replaces any pending event without logging it.
        currentEvent = CCPressEvent(startTimestamp)
    }

    /**
     * Attempts to capture a photo, and returns the full and thumbnail size photoCapture through the callback.
     *
     * This function must be called after prepare(), otherwise the capture fails and
     * the callback receives nulls.
     */
    fun capture(frameNumber: Int, scanDirectory: File, callback: (Bitmap?, Bitmap?) -> Unit) {
        // -1 means unprepared, both initially and after cancel(). capture() never resets it, so
        // later captures reuse the same start frame, but only the first one logs an event.
        if (startFrameNumber == -1) {
            log.add("not yet prepared for capturing")
            eventFailed(System.currentTimeMillis(), "not prepared for capture")
            return callback(null, null)
        }
        if (scanDirectory.absolutePath.isEmpty()) {
            log.add("folder missing for photo capturing")
            eventFailed(System.currentTimeMillis(), "folder missing for photo capturing")
            return callback(null, null)
        }
        photoCapture(frameNumber, scanDirectory, callback)
    }

    /**
     * Updates surface dimensions, which are required for GL commands.
     */
    fun onSurfaceChanged(width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
    }

    /**
     * Returns data describing all the photos captured.
     */
    fun getCapturesPhotos(): List<CapturedPhotoData> {
        return capturedPhotos
    }

    /**
     * Returns the number of photos captured to disk.
     */
    fun getCapturesPhotosCount(): Int {
        return capturedPhotos.size
    }

    /**
     * Writes the photo capture logs to disk in a json file.
     */
    fun writePhotoLogsJson(scanDirectory: File?, onWriteError: (exception: Exception) -> Unit) {
        val file = File(scanDirectory, JSON_FILE_NAME)
        // This local shadows the property; this.log is the message list.
        val log = CCPhotoCaptureLog(eventLog, this.log)
        try {
            // createNewFile returns false for an existing file, and writeText overwrites it
            // anyway.
            file.createNewFile()
            val json = GsonBuilder().setPrettyPrinting().create().toJson(log)
            file.writeText(json)
        } catch (exception: IOException) {
            onWriteError(exception)
        }
    }

    /**
     * Reads the surface pixels and saves the photo to disk, then returns the full and thumb bitmaps
     */

    private fun photoCapture(frameNumber: Int, scanDirectory: File,callback: (Bitmap?, Bitmap?) -> Unit) {
        // onSurfaceChanged must have run, because the surface size sets both the buffer and the
        // read area. Each Int holds one RGBA pixel, so 1080x1920 needs 2,073,600 ints.
        // glReadPixels must run on the thread that owns the GL context.
        val pixelBuffer = IntArray(surfaceWidth * surfaceHeight)
        val pixelBufferWrap = IntBuffer.wrap(pixelBuffer)
        pixelBufferWrap.position(0)
        // The pixels are read here, synchronously, so the photo matches the frame being shown now.
        // Only encoding and disk work move to IO.
        GLES30.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixelBufferWrap)

        // Save photo and data to disk on io thread and callback to main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val filePath = "${UUID.randomUUID()}$IMAGE_FORMAT"
            val photoFile = File(scanDirectory, filePath)
            val (_, fullBitmap) = photoFile.writeSurface(surfaceWidth, surfaceHeight, pixelData = pixelBuffer, log = log)
            if (fullBitmap == null) {
                log.add("couldn't create a photoCapture")
                eventFailed(System.currentTimeMillis(), "couldn't create a photoCapture")
                // This failure callback runs on the IO dispatcher, while the success callback runs
                // on Main.
                return@launch callback(null, null)
            }

            // The thumbnail is a fixed 96x96 with no filtering, so the aspect ratio is not
            // preserved.
            val thumbBitmap = Bitmap.createScaledBitmap(fullBitmap, 96, 96, false)
            withContext(Dispatchers.Main) {
                // The capture is recorded before the callback receives the bitmaps.
                saveData(frameNumber, filePath)
                return@withContext callback(fullBitmap, thumbBitmap)
            }
        }
    }

    /**
     * Saves message and data after photo written to disk.
     */

    internal fun saveData(frameNumber: Int, filePath: String) {
        val captureData = CapturedPhotoData(startFrameNumber, frameNumber, frameNumber, filePath)
        capturedPhotos.add(captureData)
        log.add("added photo - $filePath")
        eventSucceeded(System.currentTimeMillis())
    }


    private fun eventCancelled(timeStamp: Long, message: String) {
        val event = currentEvent ?: return
        event.cancelled = true
        updateLog(event, timeStamp, message)
    }

    private fun updateLog(event: CCPressEvent, timeStamp: Long, message: String) {
        event.end = timeStamp
        event.reason = message
        eventLog.add(event)
        // Clearing the event ensures each press is logged at most once.
        currentEvent = null
    }

    internal fun eventFailed(timeStamp: Long, message: String) {
        val event = currentEvent ?: return
        event.failed = true
        updateLog(event, timeStamp, message)
    }

    private fun eventSucceeded(timeStamp: Long) {
        val event = currentEvent ?: return
        updateLog(event, timeStamp, "succeeded")
    }
}

/**
 * Writes the given pixel data as a bitmap to this file and returns a [Pair] of the file and the
 * captured [Bitmap], or of the file and null if writing failed.
 */
fun File.writeSurface(
    surfaceWidth: Int,
    surfaceHeight: Int,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 50,
    pixelData: IntArray,
    log: MutableList<String>
): Pair<File, Bitmap?> {
    // Any exception, including an index error when pixelData holds fewer than surfaceWidth *
    // surfaceHeight values, is caught and logged, and the file is returned paired with null.
    try {
        val startMillis = System.currentTimeMillis()

        log.add("started writing")

        val colors = IntArray(pixelData.size)

        // flips the rows vertically and swaps the red and blue channels
        for (y in 0 until surfaceHeight) {
            for (x in 0 until surfaceWidth) {
                val c = pixelData[y * surfaceWidth + x]
                // Alpha stays in place; 0xff000000 overflows an Int literal, hence toInt().
                val alpha = c.and(0xff000000.toInt())
                val red = c.and(0x00ff0000).shr(16)
                val green = c.and(0x0000ff00)
                // Red moves down 16 bits and blue moves up 16, e.g. 0xFF112233 becomes 0xFF332211.
                val blue = c.and(0x000000ff).shl(16)
                // Row y lands in row surfaceHeight - y - 1, e.g. with height 480, row 0 becomes
                // row 479.
                colors[(surfaceHeight - y - 1) * surfaceWidth + x] = (alpha.or(red).or(green).or(blue))
            }
        }
        val bmp = Bitmap.createBitmap(
            colors,
            surfaceWidth,
            surfaceHeight,
            Bitmap.Config.ARGB_8888
        )

        parentFile?.mkdirs()

        // If the file already exists, FileOutputStream still truncates it.
        createNewFile()

        FileOutputStream(this).use { fileOutputStream ->
            bmp.compress(
                format, quality, fileOutputStream
            )
            fileOutputStream.flush()
        }

        log.add("wrote file to $absolutePath ${System.currentTimeMillis() - startMillis}")
        return this to bmp
    } catch (ex: Exception) {
        log.add("write failed with $ex")
        return this to null
    }
}
