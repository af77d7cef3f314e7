/*
 * Times for one press, with cancel and fail flags and a reason; start and end default to -1.
 */
package cubi.casa.cubicapture.utils

import com.google.gson.annotations.SerializedName

data class CCPressEvent(
    @SerializedName("start")var start: Long = -1L,
    @SerializedName("end")var end: Long = -1L,
    @SerializedName("cancelled")var cancelled: Boolean = false,
    @SerializedName("failed")var failed: Boolean = false,
    @SerializedName("reason")var reason: String = "",
)
