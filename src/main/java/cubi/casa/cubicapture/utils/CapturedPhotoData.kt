/*
 * Frame range of a capture and the photo frame and file path; only endFrameNumber is mutable.
 */
package cubi.casa.cubicapture.utils

import com.google.gson.annotations.SerializedName

data class CapturedPhotoData(
    @SerializedName("startFrameNumber") val startFrameNumber: Int,
    @SerializedName("endFrameNumber") var endFrameNumber: Int,
    @SerializedName("photoFrame") val photoFrame: Int,
    @SerializedName("filePath") val filePath: String,
)
