/*
 * JSON:API devices resource; firebaseToken serializes as uuid, and osType as platform, defaulting
 * to android.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource

@JsonApi(type = "devices")
data class Device(@Json(name = "uuid") val firebaseToken: String = "", @Json(name = "platform") val osType: String = "android") : Resource()
