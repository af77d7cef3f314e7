/*
 * Pending tab of the assignee's dashboard, paged by the base class.
 */
package com.mellera.app.core.interactor.assignment

import com.mellera.app.core.interactor.paging.AssignmentsInteractor
import com.mellera.app.core.model.entity.AssignmentsPage
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.PENDING
import io.reactivex.Single
import javax.inject.Inject

/** The signed-in assignee's assignments being worked on. */
class PendingAssignmentsInteractor @Inject constructor(private val api: ApiService) : AssignmentsInteractor() {

    /**
     * Answers all pending assignments from page one up to the current page, tagged PENDING;
     * fetching page one clears the earlier results.
     */
    override fun invoke(): Single<AssignmentsPage> =
            fetchPage { page, size -> api.getAssignments(PENDING, page, size).map { it.get() } }.map { AssignmentsPage(it, PENDING) }
}
