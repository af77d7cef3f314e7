package com.mellera.app.core.interactors.payments.assignee

import com.mellera.app.core.model.payments.AssignmentsResult
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.COMPLETED
import io.reactivex.Single
import javax.inject.Inject

/**
 * The assignee's completed assignments, shown a page more at a time: a load answers those of the
 * first pages.
 */
class CompletedPaymentsInteractor @Inject constructor(private val api: ApiService) {

    @Volatile private var pages = 1

    /** How many assignments the pages loaded hold when full: a list of this length may go on. */
    val totalCount get() = pages * PAGE_SIZE

    operator fun invoke(unit: Unit) = load()

    fun load(): Single<AssignmentsResult> = api.assignmentPayments(COMPLETED, totalCount)

    /** The next load answers one page more. */
    fun refresh() {
        pages++
    }

    /** The next load answers the pages up to [page]. */
    fun loadPage(page: Int) {
        pages = page
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
