/*
 * Device orientations that Gson writes under lowercase names. Each one can be tested for validity
 * and mapped to the guide that asks the user to rotate the device.
 */
package cubi.casa.cubicapture.detection

import com.google.gson.annotations.SerializedName
import cubi.casa.cubicapture.ui.guides.ScanGuide

enum class Orientation {
    @SerializedName("landscape")
    LANDSCAPE,

    @SerializedName("reverse-landscape")
    REVERSE_LANDSCAPE,

    @SerializedName("portrait")
    PORTRAIT,

    @SerializedName("upside-down")
    UPSIDE_DOWN,

    @SerializedName("unknown")
    UNKNOWN;

    /**
     * Only PORTRAIT and UNKNOWN are accepted.
     */
    fun isValidOrientation(): Boolean = this == PORTRAIT || this == UNKNOWN

    /**
     * Valid orientations return null, so no rotate guide is shown for them.
     */
    fun getScanGuide(): ScanGuide? = when (this) {
        LANDSCAPE -> ScanGuide.ROTATE_YOUR_DEVICE_90
        REVERSE_LANDSCAPE -> ScanGuide.ROTATE_YOUR_DEVICE_270
        UPSIDE_DOWN -> ScanGuide.ROTATE_YOUR_DEVICE_180
        else -> null
    }
}
