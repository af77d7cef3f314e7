/*
 * JSON:API resource of type assignments with a price, lifecycle timestamps as threeten Instants, a
 * status string and a to-one link to its Job. All properties have defaults, which gives a
 * no-argument constructor; price defaults to 0 and the others to null.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import org.threeten.bp.Instant
import java.io.Serializable

@JsonApi(type = "assignments")
data class Assignment(@field:Json(name = "price") val price: Int = 0,
                      @field:Json(name = "created_at") val createdAt: Instant? = null,
                      @field:Json(name = "expires_at") val expiresAt: Instant? = null,
                      @field:Json(name = "completed_at") val completedAt: Instant? = null,
                      @field:Json(name = "canceled_at") val canceledAt: Instant? = null,
                      @JobStatusDef @field:Json(name = "status") val status: String? = null,
                      val job: HasOne<Job>? = null): Resource(), Serializable
