/*
 * Top-level geocoding reply: a status string and the list of matched results.
 */
package com.mellera.app.data.model.api.google

import com.squareup.moshi.Json

data class GoogleLocationResponse(
        @Json(name = "status") val status: String,
        @Json(name = "results") val results: List<GoogleLocationResult>)
