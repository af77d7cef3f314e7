/*
 * Windowed list of completed assignment payments; PageWindow holds how many pages to ask for.
 */
package com.mellera.app.core.interactors.payments.assignee

import com.mellera.app.core.interactors.payments.PageWindow
import com.mellera.app.core.model.payments.AssignmentsResult
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.COMPLETED
import io.reactivex.Single
import javax.inject.Inject

/** The assignee's completed assignments, shown a page more at a time. */
class CompletedPaymentsInteractor @Inject constructor(private val api: ApiService) : PageWindow() {

    operator fun invoke(unit: Unit) = load()

    /**
     * Fetches page one sized to totalCount, e.g. 20 items after one refresh.
     */
    fun load(): Single<AssignmentsResult> = api.assignmentPayments(COMPLETED, totalCount)

    /**
     * Only grows the window; the caller must call load() again.
     */
    fun refresh() = addPage()
}
