/*
 * Moshi model pairing a url with its Fields, both mutable and non-null.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json

data class CachePresign(
		@field:Json(name = "url") var url: String,
		@field:Json(name = "fields") var fields: Fields
)
