/*
 * Pairs a frame number with an azimuth reading for Gson JSON output.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

data class LocationPoint(
    @SerializedName("frameNumber")
    val frameNumber: Int,
    @SerializedName("azimuth")
    val azimuth: Float
)
