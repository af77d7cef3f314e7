/*
 * Request body for user endpoints, sent as a JSON:API resource of type users through Moshi. Every
 * attribute defaults to null, so a caller builds one with only the fields a given request needs,
 * such as sign-up, login or profile update.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import org.threeten.bp.LocalDate

@JsonApi(type = "users")
data class UserRequest(

        @Json(name = "email")
        val email: String? = null,

        @Json(name = "password")
        val password: String? = null,

        @Json(name = "first_name")
        val firstName: String? = null,

        @Json(name = "last_name")
        val lastName: String? = null,

        @Json(name = "phone_number")
        val phoneNumber: String? = null,

        @Json(name = "user_type")
        val userType: String? = null,

        @Json(name = "country")
        val country: String? = null,

        @Json(name = "stripe_token")
        val stripeToken: String? = null,

        @Json(name = "last_longitude")
        val lastLong: Double? = null,

        @Json(name = "last_latitude")
        val lastLat: Double? = null,

        @Json(name = "date_of_birth")
        val dateOfBirth: LocalDate? = null,

        @Json(name = "current_password")
        val currentPassword: String? = null
) : Resource() {
    /**
     * Not a constructor parameter: it copies password when the object is built, so
     * password_confirmation always equals password and is null whenever password is.
     */
    @Json(name = "password_confirmation")
    private val passwordConfirmation: String? = password
}
