/*
 * JSON:API resource of type answers holding an optional value and a to-many link to its proofs.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import java.io.Serializable

@JsonApi(type = "answers")
data class Answer(@field:Json(name = "value") val value: String? = null,
                  val proofs: HasMany<Proof>? = null): Resource(), Serializable
