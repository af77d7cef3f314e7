/*
 * JSON:API passwords resource holding a new password and its reset token.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

/**
 * Omitting the confirmation makes it default to the password value.
 */
@JsonApi(type = "passwords")
data class ChangePasswordRequest(
        val password: String = "",
        @Json(name = "reset_password_token") val token: String = "",
        @Json(name = "password_confirmation") val passwordConfirmation: String = password
) : Resource()
