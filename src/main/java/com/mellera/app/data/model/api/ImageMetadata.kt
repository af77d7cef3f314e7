/*
 * Serializable Moshi model of image size, filename and mimeType, read from mime_type.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import java.io.Serializable

data class ImageMetadata(
        @Json(name = "size") val size: Int,
        @Json(name = "filename") val filename: String,
        @Json(name = "mime_type") val mimeType: String
) : Serializable
