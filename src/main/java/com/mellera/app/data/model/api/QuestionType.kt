/*
 * Maps the server's question_type strings onto three answer input kinds.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json

enum class QuestionType {

    @Json(name = "text")
    FIELD,

    @Json(name = "choices")
    RADIO,

    @Json(name = "multiple_choices")
    CHECKBOX

}
