/*
 * Payload for submitting a license as a "licenses" resource. It carries image data and a type id
 * instead of the read-side URLs and type name.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

/**
 * Status is sent under "license_status", not License's "status" key. licenseTypeId defaults to -1.
 */
@JsonApi(type = "licenses")
data class LicenseRequest(
        @Json(name = "license_number") var licenseNumber: String = "",
        @Json(name = "expiration_date") var expirationDate: String = "",
        @Json(name = "image_data") var imageData: ImageData? = null,
        @Json(name = "license_status") var licenseStatus: Status = Status.pending,
        @Json(name = "license_type_id") var licenseTypeId: Int = -1

) : Resource()
