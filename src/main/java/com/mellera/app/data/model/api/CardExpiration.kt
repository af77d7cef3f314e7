/*
 * Moshi model mapping JSON month and year fields to nullable integers.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json

data class CardExpiration(
  @Json(name = "month") val expirationMonth: Int? = null,
  @Json(name = "year") val expirationYear: Int? = null
)
