/*
 * Wraps a job request in a JSON:API document and posts it.
 */
package com.mellera.app.core.interactor.job.create

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobRequest
import io.reactivex.Single
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Orders a new job with its tasks. */
class NewJobInteractor @Inject constructor(private val api: ApiService) {

    /**
     * Answers the job the backend created, unwrapped from its response document.
     */
    fun createJob(job: JobRequest): Single<Job> = api.createJob(ObjectDocument(job)).map { it.get() }
}
