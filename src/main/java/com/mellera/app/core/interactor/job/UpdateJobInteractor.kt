package com.mellera.app.core.interactor.job

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobRequest
import io.reactivex.Single
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Saves the changes of a job (its id set on the request). */
class UpdateJobInteractor @Inject constructor(private val api: ApiService) {

    fun execute(job: JobRequest): Single<Job> = api.updateJob(job.id, ObjectDocument(job)).map { it.get() }
}
