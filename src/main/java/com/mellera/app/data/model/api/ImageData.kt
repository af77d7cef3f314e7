/*
 * Serializable Moshi model of an image's id, storage and nested metadata.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * ImageMetadata is also Serializable, so the nested field serializes with it.
 */
data class ImageData(
        @Json(name = "id") val id: String,
        @Json(name = "storage") val storage: String,
        @Json(name = "metadata") val metadata: ImageMetadata
) : Serializable
