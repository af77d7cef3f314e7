/*
 * Holds the image data of one proof attached to an UploadAnswer.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import java.io.Serializable

data class UploadProof(
        @Json(name = "image_data") var imageData: ImageData? = null
) : Serializable
