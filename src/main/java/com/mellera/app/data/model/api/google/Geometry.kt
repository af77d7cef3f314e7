/*
 * Position data for a geocoding result: the point, its location type and a viewport.
 */
package com.mellera.app.data.model.api.google

import com.squareup.moshi.Json

data class Geometry(@Json(name = "location") var location: Location,
                    @Json(name = "location_type") var locationType: String,
                    @Json(name = "viewport") var viewport: Viewport)
