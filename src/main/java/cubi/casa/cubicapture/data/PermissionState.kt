/*
 * Granted or denied flag, which Gson writes as lowercase "granted" or "denied".
 */
package cubi.casa.cubicapture.data

import com.google.gson.annotations.SerializedName

enum class PermissionState {
    @SerializedName("granted")
    GRANTED,
    @SerializedName("denied")
    DENIED
}
