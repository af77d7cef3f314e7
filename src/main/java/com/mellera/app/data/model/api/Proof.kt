package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import java.io.Serializable

/** A photo proving an answer. */
@JsonApi(type = "proofs")
data class Proof(@Json(name = "image_url") val imageUrl: String = "") : Resource(), Serializable
