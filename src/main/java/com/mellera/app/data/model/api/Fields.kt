/*
 * Moshi model of x-amz-prefixed form fields plus key and policy, all required strings.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json

/**
 * Properties are var, so callers may reassign them after parsing.
 */
data class Fields(
  @Json(name = "x-amz-algorithm") var algorithm: String,
  @Json(name = "x-amz-date") var date: String,
  @Json(name = "x-amz-signature") var signature: String,
  @Json(name = "x-amz-credential") var credential: String,
  @Json(name = "key") var key: String,
  @Json(name = "policy") var policy: String
)
