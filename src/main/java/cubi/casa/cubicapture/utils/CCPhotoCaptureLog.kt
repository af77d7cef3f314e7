/*
 * Press events and text log lines, serialized to JSON by Gson.
 */
package cubi.casa.cubicapture.utils

import com.google.gson.annotations.SerializedName

data class CCPhotoCaptureLog(
    @SerializedName("events")val events: List<CCPressEvent>,
    @SerializedName("log")val log: List<String>,
)
