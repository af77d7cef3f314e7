/*
 * JSON:API "transactions" resource that holds an amount in whole cents, read from amount_cents; it
 * is zero when absent.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

@JsonApi(type = "transactions")
data class Transaction(
        @Json(name = "amount_cents") val cents: Int = 0
) : Resource()
