package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import java.io.Serializable

/** The photo taken for a task, as the server stores it. */
@JsonApi(type = "photos")
data class Photo(@Json(name = "image_url") val imageUrl: String = "") : Resource(), Serializable
