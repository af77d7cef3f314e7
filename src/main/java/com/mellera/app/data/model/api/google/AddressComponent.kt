/*
 * One part of a geocoded address: its long and short names plus its type tags.
 */
package com.mellera.app.data.model.api.google

import com.squareup.moshi.Json

data class AddressComponent(@Json(name = "long_name") var longName: String,
                            @Json(name = "short_name") var shortName: String,
                            @Json(name = "types") var types: List<String>)
