/*
 * Carries the email and password sent as a JSON:API "sessions" resource, both defaulting to empty
 * strings.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

@JsonApi(type = "sessions")
class SessionRequest(

    @Json(name = "email")
    val email: String = "",

    @Json(name = "password")
    val password: String = ""

) : Resource()
