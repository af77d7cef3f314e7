/*
 * Feedback event of one type starting at a frame; endFrame stays null until set.
 */
package cubi.casa.cubicapture.utils

import com.google.gson.annotations.SerializedName

data class FeedbackEvent(
    @SerializedName("type") val type: EventType,
    @SerializedName("startFrame") val startFrame: Int,
    @SerializedName("endFrame") var endFrame: Int? = null,
)
