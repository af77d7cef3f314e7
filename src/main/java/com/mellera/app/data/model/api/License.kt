/*
 * Holds a license as read back from the API, as a JSON:API "licenses" resource. Text fields
 * default to empty strings, approvedAt is nullable, and status starts as pending.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

/**
 * Dates stay raw strings rather than parsed types, and the image is kept in three URL sizes side
 * by side.
 */
@JsonApi(type = "licenses")
data class License(
        @Json(name = "license_number") var licenseNumber: String = "",
        @Json(name = "license_type_name") var licenseTypeName: String = "",
        @Json(name = "approved_at") var approvedAt: String? = null,
        @Json(name = "expiration_date") var expirationDate: String = "",
        @Json(name = "image_url") var imageUrl: String = "",
        @Json(name = "small_image_url") var smallImageUrl: String = "",
        @Json(name = "medium_image_url") var mediumImageUrl: String = "",
        @Json(name = "status") var status: Status = Status.pending
) : Resource()
