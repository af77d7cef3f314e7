/*
 * Plain holder for a task's id, title and optional description, read from JSON keys with the same
 * names.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json

data class TaskAttributes(
        @Json(name = "id") var id: String,
        @Json(name = "title") var title: String,
        @Json(name = "description") var description: String?
)
