/*
 * Collects a capture session's device details, sensor lists and per-frame camera data into one
 * ARKitData object and streams it as JSON to arkitData.json in the output directory. The
 * constructor fills the fixed metadata once. Callers then set the optional lists through the
 * setters, append frames built by getFrameData through addFrameData, and finally call
 * writeJsonFile. Writing emits the metadata first, then each non-null list, then the frames,
 * serializing lists in batches of 100 so the whole document is never built as one string.
 * writeJsonFile writes whatever the lists hold at the moment it runs.
 */
package cubi.casa.cubicapture.processing

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.ar.core.Camera
import com.google.ar.core.TrackingFailureReason
import com.google.ar.core.TrackingState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonWriter
import com.jaredrummler.android.device.DeviceName
import cubi.casa.cubicapture.CubiConfig
import cubi.casa.cubicapture.data.ARKitData
import cubi.casa.cubicapture.data.CaptureOption
import cubi.casa.cubicapture.data.FrameData
import cubi.casa.cubicapture.data.LocationPoint
import cubi.casa.cubicapture.data.LocationServicesState
import cubi.casa.cubicapture.data.MotionData
import cubi.casa.cubicapture.data.PermissionState
import cubi.casa.cubicapture.data.Permissions
import cubi.casa.cubicapture.data.PropertyType
import cubi.casa.cubicapture.data.TrackingStateEnum
import cubi.casa.cubicapture.detection.Orientation
import cubi.casa.cubicapture.utils.CapturedPhotoData
import cubi.casa.cubicapture.utils.FeedbackEvent
import cubi.casa.cubicapture.utils.LogEntry
import cubi.casa.cubicapture.utils.TrueNorth
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * The constructor arguments are only read by the init block and are not kept as properties; their
 * values live on inside arKitData.
 */
class ARDataWriter(context: Context,
                   outputDirectory: File,
                   appVersion: String?,
                   appBuild: Int?,
                   propertyType: PropertyType, // NO DEFAULT
                   isStorageWarningEnabled: Boolean,
                   trueNorth: TrueNorth,
                   isLocationServicesOn: Boolean) {

    companion object {
        private const val PLATFORM = "Android"
        private const val CAPTURE_TECH = "Android"
        private const val DATA_VERSION = 2
        private const val ORIENTATION = "portrait"
        const val FILE_NAME = "arkitData.json"
    }
    /**
     * FileOutputStream opens this path without append, so each write replaces any earlier file.
     */
    private val outputFile: File = File(outputDirectory, FILE_NAME)
    /**
     * Built once in init and then mutated by the setters and addFrameData; it is the only state
     * the writer serializes.
     */
    private val arKitData: ARKitData

    /**
     * All values here are taken at construction, so scanDate records when the writer was created,
     * not when the file is written.
     */
    init {
        val phoneModel = "${Build.MANUFACTURER} ${Build.MODEL}"
        val phoneMarketName = DeviceName.getDeviceName()
        val sdkVersion = CubiConfig.VERSION_NAME
        val appName = getApplicationName(context)
        val osVersion = Build.VERSION.SDK_INT.toString()
        val scanDate = getScanDate()
        val captureOptions = getCaptureOptions(isStorageWarningEnabled, trueNorth)
        val permissions = getPermissions(context, trueNorth)
        val locationServices = getLocationServicesState(isLocationServicesOn)
        arKitData = ARKitData(phoneModel, phoneMarketName, sdkVersion, appName, osVersion, PLATFORM, DATA_VERSION, appVersion, appBuild, propertyType,
            scanDate, ORIENTATION, CAPTURE_TECH, captureOptions, permissions, locationServices)
    }

    fun setFeedbackItems(feedbackItems: List<FeedbackEvent>) {
        // An empty list becomes null, and writeJsonFile skips null lists, so an empty list leaves
        // the key out of the JSON entirely.
        arKitData.feedbackItems = feedbackItems.ifEmpty { null }
    }

    fun setLogEntries(logEntries: List<LogEntry>) {
        arKitData.logEntries = logEntries.ifEmpty { null }
    }

    fun setLocationPoints(locationPoints: List<LocationPoint>?) {
        arKitData.locationPoints = locationPoints?.ifEmpty { null }
    }

    fun setGyroData(gyroData: List<MotionData>?) {
        arKitData.gyroData = gyroData?.ifEmpty { null }
    }

    fun setAccelerometerData(accelerometerData: List<MotionData>?) {
        arKitData.accelerometerData = accelerometerData?.ifEmpty { null }
    }

    fun setCapturedPhotos(capturedPhotos: List<CapturedPhotoData>?) {
        // Unlike the other setters, an empty list is kept, so it is written as an empty
        // capturedPhotos array rather than omitted.
        arKitData.capturedPhotos = capturedPhotos
    }

    fun getFrameData(camera: Camera, frameNumber: Int, uiInterfaceOrientation: Orientation, frameTimestamp: Long): FrameData {
        // Row one uses the index-1 focal length and principal point and row two the index-0
        // values, so the x and y entries of the image intrinsics are swapped in the 3x3 matrix.
        val intrinsicsRows = arrayOf<FloatArray?>(
            floatArrayOf(camera.imageIntrinsics.focalLength[1], 0f, camera.imageIntrinsics.principalPoint[1]),
            floatArrayOf(0f, camera.imageIntrinsics.focalLength[0], camera.imageIntrinsics.principalPoint[0]),
            floatArrayOf(0f, 0f, 1f),
        )

        // The array holds no nulls, so filterNotNull only turns it into a List<FloatArray>.
        val intrinsics = intrinsicsRows.filterNotNull()
        val m = FloatArray(16)
        // toMatrix fills m in column-major order, so each slice of four values below is one
        // column.
        camera.getPose().toMatrix(m, 0)
        // The output swaps the first two columns and negates the new second one: entry 0 is the
        // original second axis, entry 1 is the original first axis times -1, then the third axis
        // and the translation column unchanged.
        val pose = listOf(
            m.sliceArray(4..7),
            m.sliceArray(0..3).map { it / -1f }.toFloatArray(),
            m.sliceArray(8..11),
            m.sliceArray(12..15),
        )

        // Tracking Status
        val trackingStateEnum = if (camera.trackingState == TrackingState.TRACKING) {
            TrackingStateEnum.TRACKING
        } else {
            TrackingStateEnum.NOT_TRACKING
        }
        val trackingState = trackingStateEnum.value

        // Tracking Status Reason
        val reason = if (trackingStateEnum == TrackingStateEnum.NOT_TRACKING) {
            when (camera.getTrackingFailureReason()) {
                TrackingFailureReason.NONE -> "NONE"
                TrackingFailureReason.BAD_STATE -> "BAD_STATE"
                TrackingFailureReason.INSUFFICIENT_LIGHT -> "INSUFFICIENT_LIGHT"
                TrackingFailureReason.EXCESSIVE_MOTION -> "EXCESSIVE_MOTION"
                TrackingFailureReason.INSUFFICIENT_FEATURES -> "INSUFFICIENT_FEATURES"
                TrackingFailureReason.CAMERA_UNAVAILABLE -> "CAMERA_UNAVAILABLE"
            }
        } else null
        return FrameData(
            frameNumber,
            uiInterfaceOrientation,
            trackingState,
            reason,
            frameTimestamp,
            pose,
            intrinsics)
    }

    fun addFrameData(frameData: FrameData) {
        arKitData.frames.add(frameData)
    }

     /**
      * Only IOException is caught and passed to onWriteError; any other exception thrown while
      * writing propagates to the caller. Keys appear in a fixed order: metadata, the optional
      * lists, then frames last.
      */
     fun writeJsonFile(onWriteSuccess: () -> Unit,
                       onWriteError: (Exception) -> Unit,
                       onProgressUpdate: (Int) -> Unit) {
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()

        try {
            FileOutputStream(outputFile).use { fos ->
                BufferedWriter(OutputStreamWriter(fos, "UTF-8")).use { bufferedWriter ->

                    JsonWriter(bufferedWriter).use { jsonWriter ->
                        jsonWriter.setIndent("  ") // Pretty indentation

                        jsonWriter.beginObject()

                        // Write metadata
                        writeMetadata(jsonWriter, gson)

                        // Write large arrays progressively
                        arKitData.feedbackItems?.let { writeArray(jsonWriter, "feedbackItems", it, gson) }
                        arKitData.logEntries?.let { writeArray(jsonWriter, "logEntries", it, gson) }
                        arKitData.locationPoints?.let { writeArray(jsonWriter, "locationPoints", it, gson) }
                        arKitData.gyroData?.let { writeArray(jsonWriter, "gyroData", it, gson) }
                        arKitData.accelerometerData?.let { writeArray(jsonWriter, "accelerometerData", it, gson) }
                        arKitData.capturedPhotos?.let { writeArray(jsonWriter, "capturedPhotos", it, gson) }

                        // Write frames with progress tracking
                        writeFramesWithProgress(jsonWriter, gson, onProgressUpdate)

                        jsonWriter.endObject()
                    }
                }
            }
            // This runs only after every writer and the stream have been closed by use, so the
            // file is complete and flushed when the callback fires.
            onWriteSuccess()
        } catch (e: IOException) {
            onWriteError(e)
        }
    }

    private fun writeMetadata(writer: JsonWriter, gson: Gson) {
        writer.name("phoneModel").value(arKitData.phoneModel)
        writer.name("phoneMarketName").value(arKitData.phoneMarketName)
        writer.name("sdkVersion").value(arKitData.sdkVersion)
        writer.name("appName").value(arKitData.appName)
        writer.name("osVersion").value(arKitData.osVersion)
        writer.name("platform").value(arKitData.platform)
        writer.name("dataVersion").value(arKitData.dataVersion)
        // appVersion and appBuild are nullable, so their keys are omitted rather than written as
        // null.
        arKitData.appVersion?.let { writer.name("appVersion").value(it) }
        arKitData.appBuild?.let { writer.name("appBuild").value(it) }
        writer.name("propertyType").value(arKitData.propertyType.serializedName)
        writer.name("scanDate").value(arKitData.scanDate)
        writer.name("orientation").value(arKitData.orientation)
        writer.name("captureTech").value(arKitData.captureTech)
        // Write sub-objects (captureOptions, permissions, locationServices)
        writer.name("captureOptions").jsonValue(gson.toJson(arKitData.captureOptions))
        writer.name("permissions").jsonValue(gson.toJson(arKitData.permissions))
        writer.name("locationServices").jsonValue(gson.toJson(arKitData.locationServices))
    }

    /**
     * The null check repeats what the callers' let blocks already ensure, so this method writes
     * only the lists it receives as non-null.
     */
    private fun <T> writeArray(writer: JsonWriter, name: String, data: List<T>?, gson: Gson) {
        if(data != null) {
            writer.name(name).beginArray()
            // Serialize in batches of 100 and splice each batch's elements into the open array
            var start = 0
            while (start < data.size) {
                val end = start + 100
                val json = gson.toJson(data.subList(start, minOf(end, data.size)))
                // Each batch is serialized as a JSON array, its outer brackets are removed, and
                // the remaining comma-separated elements are written as one raw value. JsonWriter
                // inserts the comma between consecutive batches. A batch is never empty, because
                // the loop only runs while start is below size.
                writer.jsonValue(json.removeSurrounding("[", "]").trim())
                start = end
            }
            writer.endArray()
        }
    }

    private fun writeFramesWithProgress(writer: JsonWriter, gson: Gson, onProgressUpdate: (Int) -> Unit) {
        val frames = arKitData.frames
        writer.name("frames").beginArray()
        // Starting at -1 makes the first computed percentage always differ, so the first batch
        // always produces a report.
        var lastProgress = -1
        var start = 0
        // With no frames the loop never runs, so an empty frames array is written, no progress is
        // reported, and the division below never sees a zero size.
        while (start < frames.size) {
            val next = start + 100
            val end = minOf(next, frames.size)
            val json = gson.toJson(frames.subList(start, end))
            writer.jsonValue(json.removeSurrounding("[", "]").trim())
            // Report percentage only when it changes
            val progress = (end * 100 / frames.size).coerceIn(0, 100)
            if (progress != lastProgress) {
                onProgressUpdate(progress)
                lastProgress = progress
            }
            // Advancing to next rather than end is equivalent here, because only the final batch
            // can end before next, and that value already stops the loop.
            start = next
        }
        writer.endArray()
    }

    private fun getApplicationName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    private fun getScanDate(): String {
        // ISO-8601 UTC instant with seconds precision
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        return DateTimeFormatter.ISO_INSTANT.format(now)
    }

    private fun getCaptureOptions(isStorageWarningEnabled: Boolean, trueNorth: TrueNorth): List<CaptureOption> {
        // Collect capture options
        val storageWarnings = if (isStorageWarningEnabled) CaptureOption.STORAGE_WARNINGS else null
        val azimuth = if (trueNorth == TrueNorth.ENABLED) CaptureOption.AZIMUTH else null
        // The list holds only the enabled options, in a fixed order with storage warnings first.
        // It is empty when neither is enabled.
        return listOf(storageWarnings, azimuth).filterNotNull()
    }

    private fun getPermissions(context: Context, trueNorth: TrueNorth): Permissions {
        // Check permissions
        val cameraPermission = getPermissionState(context, Manifest.permission.CAMERA, true)
        // Camera permission is always checked. Location is checked only when true north is enabled
        // and is otherwise reported as denied.
        val locationPermission = getPermissionState(context, Manifest.permission.ACCESS_FINE_LOCATION, trueNorth == TrueNorth.ENABLED)
        return Permissions(cameraPermission, locationPermission)
    }

    private fun getPermissionState(context: Context, permission: String, isOptionEnabled: Boolean): PermissionState {
        return when {
            // A disabled option reports DENIED even if the permission is actually granted, so the
            // output reflects whether the permission was usable for this capture.
            !isOptionEnabled -> PermissionState.DENIED
            isPermissionGranted(context, permission) -> PermissionState.GRANTED
            else -> PermissionState.DENIED
        }
    }

    private fun isPermissionGranted(context: Context, permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission)
    }

    private fun getLocationServicesState(isLocationServicesOn: Boolean): LocationServicesState {
        return if (isLocationServicesOn) LocationServicesState.ON else LocationServicesState.OFF
    }
}
