/*
 * Carries one timestamped three-axis x, y, z reading, which Gson serializes under the matching key
 * names.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

data class MotionData(
    @SerializedName("frameTimestamp")
    val frameTimestamp: Long,
    @SerializedName("x")
    val x: Float,
    @SerializedName("y")
    val y: Float,
    @SerializedName("z")
    val z: Float
)
