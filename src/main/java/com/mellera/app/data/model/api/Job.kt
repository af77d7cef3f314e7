package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import org.threeten.bp.Instant
import java.io.Serializable

/**
 * Read side of "jobs", sharing the type with JobRequest. Prices are whole cents; tasks and
 * question groups are relationships, resolved through the document the job was read from.
 */
@JsonApi(type = "jobs")
data class Job(
        @Json(name = "address") val address: String = "",
        @Json(name = "details") val details: String? = null,
        @Json(name = "extra_info") val lockBox: String? = null,
        @Json(name = "latitude") val latitude: Double = 0.0,
        @Json(name = "longitude") val longitude: Double = 0.0,
        @JobStatusDef @Json(name = "status") val status: String = UNASSIGNED,
        @Json(name = "assignment_price") val assignmentPrice: Int = 0,
        @Json(name = "cost") val jobCost: Int? = null,
        @Json(name = "overcharge") val overcharge: Int = 0,
        @Json(name = "created_at") val createdAt: Instant? = null,
        @Json(name = "expires_at") val expiresAt: Instant? = null,
        @Json(name = "geofence_enabled") val geofenceEnabled: Boolean = false,
        @Json(name = "geofence_radius") val geofenceRadius: Long = 0,
        @Json(name = "tasks") val tasks: HasMany<Task> = HasMany(),
        @Json(name = "question_groups") val questionGroups: HasMany<QuestionGroup> = HasMany()
) : Resource(), Serializable
