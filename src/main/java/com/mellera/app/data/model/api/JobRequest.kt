/*
 * Describes a job as a JSON:API resource of type "jobs", with Moshi mapping each property to its
 * snake_case key. The defaults let a job start unassigned, with an empty address, zero coordinates
 * and no license types or tasks.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

/**
 * lockBox is sent under the key "extra_info". jobCost is the only nullable price. status is tagged
 * JobStatusDef and defaults to UNASSIGNED.
 */
@JsonApi(type = "jobs")
data class JobRequest(
        @Json(name = "address") var address: String = "",
        @Json(name = "details") var details: String? = null,
        @Json(name = "extra_info") var lockBox: String? = null,
        @Json(name = "latitude") var latitude: Double = 0.0,
        @Json(name = "longitude") var longitude: Double = 0.0,
        @Json(name = "license_type_ids") var licenceTypeIds: List<Int> = emptyList(),
        @JobStatusDef @Json(name = "status") var status: String = UNASSIGNED,
        @Json(name = "assignment_price") val assignmentPrice: Int = 0,
        @Json(name = "cost") val jobCost: Int? = 0,
        @Json(name = "overcharge") val overcharge: Int = 0,
        @Json(name = "tasks_attributes") var tasksAttributes: List<TaskAttributes> = emptyList()
) : Resource()
