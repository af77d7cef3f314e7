/*
 * A coordinate pair, where the JSON keys lat and lng map to latitude and longitude.
 */
package com.mellera.app.data.model.api.google

import com.squareup.moshi.Json

data class Location(@Json(name = "lat") var latitude: Double,
                    @Json(name = "lng") var longitude: Double)
