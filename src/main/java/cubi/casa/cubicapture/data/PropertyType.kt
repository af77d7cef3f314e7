/*
 * Lists property categories with their JSON names for Gson.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

/**
 * serializedName repeats each annotation's string so code can read the wire value without Gson,
 * and the two must match.
 */
enum class PropertyType(val serializedName: String) {
    @SerializedName("single_unit_residential")
    SINGLE_UNIT_RESIDENTIAL("single_unit_residential"),
    @SerializedName("townhouse")
    TOWNHOUSE("townhouse"),
    @SerializedName("apartment")
    APARTMENT("apartment"),
    @SerializedName("other")
    OTHER("other")
}
