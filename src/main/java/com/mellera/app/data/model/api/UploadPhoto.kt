/*
 * One photo sent in an upload: its image data, the task it belongs to, and optional coordinates,
 * each under a snake_case JSON key.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import java.io.Serializable

data class UploadPhoto(
        @Json(name = "image_data") val imageData: ImageData? = null,
        @Json(name = "task_id") val taskId: String? = null,
        @Json(name = "latitude") val latitude: Double? = null,
        @Json(name = "longitude") val longitude: Double? = null
) : Serializable
