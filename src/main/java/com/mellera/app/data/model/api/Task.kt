/*
 * Maps a JSON:API "tasks" resource: the title, description and creation time come from named
 * attributes, and the photo is a to-one relationship to a Photo.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import java.io.Serializable
import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import org.threeten.bp.Instant

@JsonApi(type = "tasks")
data class Task(
        @Json(name = "title") val title: String = "",
        @Json(name = "description") val description: String? = null,
        @Json(name = "created_at") val createdAt: Instant? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var photo: HasOne<Photo>? = null,
        var photoFile: String? = null
) : Resource(), Serializable
