/*
 * Moshi model of app-wide settings read from snake_case JSON keys. It covers dispute, expiration
 * and notifier timings, job visibility and notification distances, a blast count, a geofence and a
 * report cost. Every field is a non-null Long except geofence, and none has a default.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json

data class AppSettings (
        @Json(name = "job_dispute_period") val jobDisputePeriod: Long,
        @Json(name = "job_expiration_time") val jobExpirationTime: Long,
        @Json(name = "assignment_expiration_time") val assignmentExpirationTime: Long,
        @Json(name = "assignment_expiration_time_after_address_rejection") val assignmentExpirationTimeAfterAddressRejection: Long,
        @Json(name = "job_notifier_waiting_period") val jobNotifierWaitingPeriod: Long,
        @Json(name = "visible_user_jobs_distance") val visibleUserJobsDistance: Long,
        @Json(name = "notifyable_user_jobs_distance") val notifyableUserJobsDistance: Long,
        @Json(name = "user_blast_count") val userBlastCount: Long,
        @Json(name = "geofence") val geofence: Geofence,
        @Json(name = "automated_valuation_report_cost") val automatedValuationReportCost: Long
)
