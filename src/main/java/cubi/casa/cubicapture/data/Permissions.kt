/*
 * Groups the camera-video and location permission states into one object serialized by Gson.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

data class Permissions(
    @SerializedName("cameraVideo")
    val cameraVideo: PermissionState,
    @SerializedName("location")
    val location: PermissionState
)
