/*
 * JSON:API "assignments" resource that groups the photos and answers sent for one assignment.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

@JsonApi(type = "assignments")
data class UploadAssignment(
        val assignmentId: String = "",
        @Json(name = "photos_attributes") val photos: List<UploadPhoto>? = null,
        @Json(name = "answers_attributes") val answers: List<UploadAnswer>? = null
) : Resource()
