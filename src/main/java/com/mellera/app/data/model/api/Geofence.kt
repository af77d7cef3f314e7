/*
 * Moshi model pairing a required radius with an enabled flag.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json

data class Geofence(
    @Json(name = "radius") val radius: Long,
    @Json(name = "enabled") val enabled: Boolean
)
