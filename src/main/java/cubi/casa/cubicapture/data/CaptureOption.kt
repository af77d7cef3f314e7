/*
 * Gson writes each option as its annotated camel-case name.
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

enum class CaptureOption {
    @SerializedName("storageWarnings") STORAGE_WARNINGS,
    @SerializedName("azimuth") AZIMUTH,
}
