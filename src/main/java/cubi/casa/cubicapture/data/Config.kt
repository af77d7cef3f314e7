/*
 * Gson maps six string settings, each to the JSON key named in its annotation.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

data class Config(
        @SerializedName("suite") val suite: String,
        @SerializedName("arKit") val arKit: String,
        @SerializedName("video") val video: String,
        @SerializedName("address") val address: String,
        @SerializedName("feedback") val feedback: String,
        @SerializedName("scanLog") val scanLog: String
)
