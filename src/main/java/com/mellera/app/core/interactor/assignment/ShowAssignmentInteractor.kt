package com.mellera.app.core.interactor.assignment

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Assignment
import io.reactivex.Single
import javax.inject.Inject

/** An assignment with its job, the job's tasks and their photos. */
class ShowAssignmentInteractor @Inject constructor(private val api: ApiService) {

    fun execute(assignmentId: String): Single<Assignment> = api.getAssignment(assignmentId).map { it.get() }
}
