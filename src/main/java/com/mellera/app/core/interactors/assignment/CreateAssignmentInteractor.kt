package com.mellera.app.core.interactors.assignment

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Job
import io.reactivex.Single
import moe.banana.jsonapi2.HasOne
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** The signed-in assignee takes the job: the backend answers the new assignment. */
class CreateAssignmentInteractor @Inject constructor(private val api: ApiService) {

    fun execute(job: Job): Single<Assignment> =
            api.createAssignment(ObjectDocument(Assignment(job = HasOne("jobs", job.id)))).map { it.get() }
}
