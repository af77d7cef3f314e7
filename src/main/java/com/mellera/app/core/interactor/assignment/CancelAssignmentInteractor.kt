package com.mellera.app.core.interactor.assignment

import com.mellera.app.data.api.ApiService
import io.reactivex.Single
import javax.inject.Inject

/** The assignee leaves the assignment; its job is unassigned again. */
class CancelAssignmentInteractor @Inject constructor(private val api: ApiService) {

    fun execute(assignmentId: String): Single<Unit> = api.cancelAssignment(assignmentId).toSingleDefault(Unit)
}
