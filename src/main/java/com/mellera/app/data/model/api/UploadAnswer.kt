/*
 * Answer to one question sent in an upload, with its value and any proof images nested under
 * proofs_attributes.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Proofs default to an empty list, but the field is nullable.
 */
data class UploadAnswer(
        @Json(name = "question_id") val questionId: String? = null,
        @Json(name = "value") val value: String? = null,
        @Json(name = "proofs_attributes") val proofs: List<UploadProof>? = ArrayList()
) : Serializable
