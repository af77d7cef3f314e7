/*
 * Requester's completed job payments, in a window that PageWindow grows.
 */
package com.mellera.app.core.interactors.payments.requester

import com.mellera.app.core.interactors.payments.PageWindow
import com.mellera.app.core.model.entity.PaymentsPage
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.COMPLETED
import io.reactivex.Single
import javax.inject.Inject

/** The requester's completed jobs, shown a page more at a time. */
class GetCompletedPaymentsInteractor @Inject constructor(private val api: ApiService) : PageWindow() {

    /**
     * Always asks for page one sized to totalCount, so each load refetches every item shown.
     */
    fun getPayments(): Single<PaymentsPage> =
            api.getJobPayments(COMPLETED, 1, totalCount).map { PaymentsPage(it.get(), COMPLETED) }

    /**
     * Grows the window by one page; getPayments must run again.
     */
    fun reload() = addPage()

    /**
     * The window size as text, e.g. "30" after two reloads.
     */
    fun getCount() = totalCount.toString()
}
