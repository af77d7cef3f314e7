/*
 * Models a JSON:API "question_groups" resource whose questions come through a HasMany link. It
 * also keeps a local count of completed questions.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json
import moe.banana.jsonapi2.HasMany
import moe.banana.jsonapi2.JsonApi
import moe.banana.jsonapi2.Resource
import org.threeten.bp.Instant
import java.io.Serializable

@JsonApi(type = "question_groups")
data class QuestionGroup(

    @Json(name = "name")
    val title: String = "",

    @Json(name = "description")
    val description: String? = null,

    @Json(name = "created_at")
    val createdAt: Instant? = null,

    var questions: HasMany<Question>? = null,

    var completedQuestions: Int = 0

) : Resource(), Serializable {

    /**
     * Compares every constructor field, including the mutable completedQuestions, so updating the
     * count changes equality.
     */
    override fun equals(other: Any?) = this === other || (other is QuestionGroup
            && title == other.title
            && description == other.description
            && createdAt == other.createdAt
            && questions == other.questions
            && completedQuestions == other.completedQuestions)

    /**
     * Folds the same fields as equals with multiplier 31 and treats null fields as 0. The hash
     * shifts whenever questions or completedQuestions is reassigned.
     */
    override fun hashCode() = ((((title.hashCode() * 31 + (description?.hashCode()
        ?: 0)) * 31 + (createdAt?.hashCode() ?: 0)) * 31 + (questions?.hashCode()
        ?: 0)) * 31) + completedQuestions

}
