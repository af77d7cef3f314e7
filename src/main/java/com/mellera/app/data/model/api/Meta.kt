package com.mellera.app.data.model.api

import com.squareup.moshi.Json

/** A list document's meta object: the total of the listed prices, in cents. */
data class Meta(@Json(name = "total_price") val totalPrice: Int? = null)
