/*
 * Builds the single Moshi instance used for the backend's JSON. Moshi tries adapters in the order
 * they were added. The JSON:API factory therefore handles the registered resource types and their
 * documents first, TimeAdapters then handle Instant and LocalDate, and the reflective Kotlin
 * factory comes last as the fallback for other Kotlin classes. Placed earlier, the Kotlin factory
 * would take classes that the other two are meant to handle.
 */
package com.mellera.app.data.api

import com.mellera.app.data.model.api.Answer
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Device
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.License
import com.mellera.app.data.model.api.Photo
import com.mellera.app.data.model.api.Proof
import com.mellera.app.data.model.api.Question
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.Task
import com.mellera.app.data.model.api.Transaction
import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import moe.banana.jsonapi2.ResourceAdapterFactory
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/**
 * The backend's JSON: JSON:API documents (included resources read as the types registered below),
 * ISO-8601 instants and dates, and plain Kotlin classes for everything else.
 */
object ApiMoshi {

    val moshi: Moshi = Moshi.Builder()
            .add(ResourceAdapterFactory.builder()
                    .add(Answer::class.java, Assignment::class.java, Device::class.java, Job::class.java,
                            License::class.java, Photo::class.java, Proof::class.java, Question::class.java,
                            QuestionGroup::class.java, SessionResponse::class.java, Task::class.java,
                            Transaction::class.java)
                    .build())
            .add(TimeAdapters)
            .add(KotlinJsonAdapterFactory())
            .build()

    private object TimeAdapters {
        @ToJson fun instantToJson(instant: Instant) = instant.toString()
        // Reads back the ISO-8601 text that toString writes. Malformed text throws
        // DateTimeParseException, which fails the whole parse.
        @FromJson fun instantFromJson(text: String): Instant = Instant.parse(text)
        @ToJson fun dateToJson(date: LocalDate) = date.toString()
        @FromJson fun dateFromJson(text: String): LocalDate = LocalDate.parse(text)
    }
}
