/*
 * Requester's pending job payments, fetched in one unpaged request.
 */
package com.mellera.app.core.interactors.payments.requester

import com.mellera.app.core.model.entity.PaymentsPage
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.PENDING
import io.reactivex.Single
import javax.inject.Inject

/** The requester's jobs still open, whose payment is pending. */
class GetPendingPaymentsInteractor @Inject constructor(private val api: ApiService) {

    /**
     * Page one with up to MAX_JOBS items, wrapped in a PaymentsPage tagged PENDING.
     */
    fun getPayments(): Single<PaymentsPage> =
            api.getJobPayments(PENDING, 1, MAX_JOBS).map { PaymentsPage(it.get(), PENDING) }

    private companion object {
        /**
         * Cap on a single fetch; more than 100 pending jobs are not fetched.
         */
        const val MAX_JOBS = 100
    }
}
