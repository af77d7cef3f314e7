/*
 * Models a JSON:API "questions" resource that Moshi reads, with server fields mapped through their
 * @Json names. The var fields hold the user's local answer state, and the photo list holds file
 * paths.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import org.threeten.bp.Instant
import java.io.Serializable

@JsonApi(type = "questions")
data class Question(

    @Json(name = "question_type")
    val questionType: QuestionType? = null,

    @Json(name = "value")
    val description: String? = null,

    @Json(name = "needs_proof")
    val proof: Boolean = false,

    @Json(name = "created_at")
    val createdAt: Instant? = null,

    @Json(name = "updated_at")
    val updatedAt: Instant? = null,

    @Json(name = "answers")
    val answer: HasOne<Answer>? = null,

    @Json(name = "choices")
    val choices: List<String>? = null,

    var fieldAnswer: String? = null,

    var selectedOption: String? = null,

    var selectedOptions: List<String> = ArrayList(),

    var photoFiles: List<String> = ArrayList()

) : Resource(), Serializable {

    /**
     * Only description is compared, so two questions with the same text, or both with null text,
     * are equal whatever their answers or id.
     */
    override fun equals(other: Any?) = other is Question
            && other.description == description

    /**
     * Consistent with equals: a null description hashes to 0.
     */
    override fun hashCode() = description?.hashCode() ?: 0

}
