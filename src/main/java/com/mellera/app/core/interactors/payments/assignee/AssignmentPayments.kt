package com.mellera.app.core.interactors.payments.assignee

import com.mellera.app.core.model.payments.AssignmentsResult
import com.mellera.app.data.api.ApiMoshi
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Meta
import io.reactivex.Single

/** The first [count] of the assignee's assignments of one payment type, with the list's meta. */
internal fun ApiService.assignmentPayments(type: String, count: Int): Single<AssignmentsResult> =
        getAssignmentPayments(type, 1, count).map { document ->
            AssignmentsResult(type, ApiMoshi.moshi.adapter(Meta::class.java).fromJsonValue(document.meta) ?: Meta(),
                    document.get())
        }

internal const val MAX_ASSIGNMENTS = 100
