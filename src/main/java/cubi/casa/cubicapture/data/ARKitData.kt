/*
 * Holds the record of one capture session for Gson to serialize. It covers device and app
 * identity, session settings, permission and location-service state, optional sensor, log,
 * feedback and photo lists, and a list of per-frame data that grows during the session.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName
import cubi.casa.cubicapture.utils.CapturedPhotoData
import cubi.casa.cubicapture.utils.FeedbackEvent
import cubi.casa.cubicapture.utils.LogEntry

data class ARKitData(
        @SerializedName("phoneModel") val phoneModel: String,
        @SerializedName("phoneMarketName") val phoneMarketName: String,
        @SerializedName("sdkVersion") val sdkVersion: String,
        @SerializedName("appName") val appName: String,
        @SerializedName("osVersion") val osVersion: String,
        @SerializedName("platform") val platform: String,
        @SerializedName("dataVersion") val dataVersion: Int,
        @SerializedName("appVersion") val appVersion: String?,
        @SerializedName("appBuild") val appBuild: Int?,
        @SerializedName("propertyType") val propertyType: PropertyType,
        @SerializedName("scanDate") val scanDate: String,
        @SerializedName("orientation") val orientation: String,
        @SerializedName("captureTech") val captureTech: String,

        @SerializedName("captureOptions") val captureOptions: List<CaptureOption>,
        @SerializedName("permissions") val permissions: Permissions,
        @SerializedName("locationServices") val locationServices: LocationServicesState,
        @SerializedName("feedbackItems") var feedbackItems: List<FeedbackEvent>? = null,
        @SerializedName("logEntries") var logEntries: List<LogEntry>? = null,
        @SerializedName("locationPoints") var locationPoints: List<LocationPoint>? = null,
        @SerializedName("gyroData") var gyroData: List<MotionData>? = null,
        @SerializedName("accelerometerData") var accelerometerData: List<MotionData>? = null,
        @SerializedName("capturedPhotos") var capturedPhotos: List<CapturedPhotoData>? = null,

        @SerializedName("frames") val frames: MutableList<FrameData> = arrayListOf()
)
