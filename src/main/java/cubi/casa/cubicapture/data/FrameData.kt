/*
 * Holds one camera frame's capture record for Gson, which writes each property under the JSON key
 * named in its annotation.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

import cubi.casa.cubicapture.detection.Orientation

/**
 * Gson writes the transform and intrinsics as nested JSON number arrays, one inner array per list
 * element.
 */
data class FrameData(
    @SerializedName("frameNumber")
    val frameNumber: Int,
    @SerializedName("uiInterfaceOrientation")
    val uiInterfaceOrientation: Orientation,
    @SerializedName("trackingState")
    val trackingState: Int,
    @SerializedName("trackingInfo")
    val trackingInfo: String?,
    @SerializedName("frameTimestamp")
    val frameTimestamp: Long,
    @SerializedName("cameraTransform")
    val cameraTransform: List<FloatArray>,
    @SerializedName("cameraIntrinsics")
    val cameraIntrinsics: List<FloatArray>
)
