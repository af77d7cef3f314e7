/*
 * Gson writes each constant by its lowercase annotated name, not its enum name.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

enum class LocationServicesState {
    @SerializedName("on")
    ON,
    @SerializedName("off")
    OFF
}
