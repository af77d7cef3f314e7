/*
 * Paged list of unassigned jobs, kept in the base class's shared page state.
 */
package com.mellera.app.core.interactor.job

import com.mellera.app.core.interactor.paging.AssignmentsInteractor
import com.mellera.app.core.model.entity.PaymentsPage
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.UNASSIGNED
import io.reactivex.Single
import javax.inject.Inject

/** The jobs nobody has taken yet, for an assignee to take. */
class UnassignedJobsInteractor @Inject constructor(private val api: ApiService) : AssignmentsInteractor() {

    /**
     * Pages the same way as the assignment tabs, but the items are jobs, wrapped in a PaymentsPage
     * tagged UNASSIGNED.
     */
    override fun invoke(): Single<PaymentsPage> =
            fetchPage { page, size -> api.getJobs(UNASSIGNED, page, size).map { it.get() } }.map { PaymentsPage(it, UNASSIGNED) }
}
