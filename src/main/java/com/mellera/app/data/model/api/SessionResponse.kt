/*
 * Describes a user as a JSON:API resource, with Moshi mapping each snake_case attribute key onto a
 * camelCase Kotlin property. Every constructor parameter has a default value. A payload that
 * leaves out a key still builds an object. All parameters except userType default to null, and
 * userType falls back to "requester". Money amounts such as balance and promotional credit are
 * held as whole-number Int values, and the balance fields are named in cents.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/**
 * Binds this class to resource objects whose type is "users". Extending the library's Resource
 * base class gives the object its resource identity. The devices property is declared as a HasMany
 * of Device, which the library reads as a relationship to Device resources rather than as a plain
 * attribute value.
 */
@JsonApi(type = "users")
data class SessionResponse(
        val email: String? = null,
        @field:Json(name = "created_at") val created: Instant? = null,
        @field:Json(name = "last_latitude") val lastLatitude: Double? = null,
        @field:Json(name = "last_longitude") val lastLongitude: Double? = null,
        @field:Json(name = "last_seen_at") val lastSeen: Instant? = null,
        @field:Json(name = "last_location_updated_at") val lastLocationUpdated: Instant? = null,
        @field:Json(name = "date_of_birth") val dateOfBirth: LocalDate? = null,
        @field:Json(name = "phone_number") val phoneNumber: String? = null,
        @field:Json(name = "balance_cents") val balanceCents: Int? = null,
        @field:Json(name = "available_balance_cents") val availableBalanceCents: Int? = null,
        @field:Json(name = "payout_account_name") val payoutAccountName: String? = null,
        @field:Json(name = "last_4_cc_digits") val lastFourCcDigits: String? = null,
        @field:Json(name = "last_4_ba_digits") val lastFourBaDigits: String? = null,
        @field:Json(name = "credit_card_brand") val creditCardBrand: String? = null,
        @field:Json(name = "bank_currency") val bankCurrency: String? = null,
        @field:Json(name = "bank_country") val bankCountry: String? = null,
        @field:Json(name = "bank_name") val bankName: String? = null,
        @field:Json(name = "credit_card_expiration") val cardExpiration: CardExpiration? = null,
        @field:Json(name = "user_type") val userType: String = "requester",
        @field:Json(name = "first_name") val firstName: String? = null,
        @field:Json(name = "last_name") val lastName : String? = null,
        @field:Json(name = "name") val name : String? = null,
        @field:Json(name = "country") val country : String? = null,
        @field:Json(name = "promotional_credit") val promotionalCredit: Int? = null,
        val devices: HasMany<Device>? = null,
        val avatar : String? = null
) : Resource()
