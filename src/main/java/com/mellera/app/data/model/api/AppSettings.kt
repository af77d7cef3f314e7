package com.mellera.app.data.model.api

import com.squareup.moshi.Json

/**
 * Every field is non-null and has no default. Times and distances are kept exactly as the server
 * sends them, with no unit conversion here.
 */
data class AppSettings (
        @field:Json(name = "job_dispute_period") val jobDisputePeriod: Long,
        @field:Json(name = "job_expiration_time") val jobExpirationTime: Long,
        @field:Json(name = "assignment_expiration_time") val assignmentExpirationTime: Long,
        @field:Json(name = "assignment_expiration_time_after_address_rejection") val assignmentExpirationTimeAfterAddressRejection: Long,
        @field:Json(name = "job_notifier_waiting_period") val jobNotifierWaitingPeriod: Long,
        @field:Json(name = "visible_user_jobs_distance") val visibleUserJobsDistance: Long,
        @field:Json(name = "notifyable_user_jobs_distance") val notifyableUserJobsDistance: Long,
        @field:Json(name = "user_blast_count") val userBlastCount: Long,
        @field:Json(name = "geofence") val geofence: Geofence,
        @field:Json(name = "automated_valuation_report_cost") val automatedValuationReportCost: Long
)
