/*
 * A single geocoding match, mapping snake_case JSON keys onto camelCase fields: its address parts,
 * its full formatted address, its geometry, its place id and its type tags.
 */
package com.mellera.app.data.model.api.google

import com.squareup.moshi.Json

data class GoogleLocationResult(@Json(name = "address_components") var addressComponents: List<AddressComponent>,
                                @Json(name = "formatted_address") var formattedAddress: String,
                                @Json(name = "geometry") var geometry: Geometry,
                                @Json(name = "place_id") var placeId: String,
                                @Json(name = "types") var types: List<String>)
