/*
 * A rectangle given by its northeast and southwest corner coordinates.
 */
package com.mellera.app.data.model.api.google

import com.squareup.moshi.Json

data class Viewport(@Json(name = "northeast") var northEast: Location,
                    @Json(name = "southwest") var southWest: Location)
