/*
 * Kinds of feedback event. Each constant's SerializedName equals its own name, so Gson reads and
 * writes exactly that string. Renaming a constant therefore leaves its JSON value unchanged unless
 * the annotation is also edited.
 */
package cubi.casa.cubicapture.utils

import com.google.gson.annotations.SerializedName

enum class EventType {
    @SerializedName("EXCESS_MOTION") EXCESS_MOTION,
    @SerializedName("INSUFFICIENT_LIGHTING_OR_FEATURES") INSUFFICIENT_LIGHTING_OR_FEATURES,
    @SerializedName("SIDEWAYS_WALK") SIDEWAYS_WALK,
    @SerializedName("FLOOR_SCANNING") FLOOR_SCANNING,
    @SerializedName("CEILING_SCANNING") CEILING_SCANNING,
    @SerializedName("HORIZONTAL_SCANNING") HORIZONTAL_SCANNING,
    @SerializedName("WRONG_ORIENTATION") WRONG_ORIENTATION,
    @SerializedName("FAST_ROTATION") FAST_ROTATION,
    @SerializedName("PROXIMITY_CLOSE") PROXIMITY_CLOSE,
    @SerializedName("PROXIMITY_FAR") PROXIMITY_FAR,
}
