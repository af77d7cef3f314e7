package com.mellera.app.core.interactors.payments.requester

import com.mellera.app.core.model.entity.PaymentsPage
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.COMPLETED
import io.reactivex.Single
import javax.inject.Inject

/**
 * The requester's completed jobs, shown a page more at a time: a fetch answers the jobs of the
 * first [pages] pages.
 */
class GetCompletedPaymentsInteractor @Inject constructor(private val api: ApiService) {

    @Volatile private var pages = 1

    fun getPayments(): Single<PaymentsPage> =
            api.getJobPayments(COMPLETED, 1, pages * PAGE_SIZE).map { PaymentsPage(it.get(), COMPLETED) }

    /** The next fetch answers one page more. */
    fun reload() {
        pages++
    }

    /** The next fetch answers the pages up to [page]. */
    fun loadPage(page: Int) {
        pages = page
    }

    /** How many jobs the pages fetched hold when full: a list of this length may go on. */
    fun getCount() = (pages * PAGE_SIZE).toString()

    companion object {
        const val PAGE_SIZE = 10
    }
}
