package com.mellera.app.core.interactor.job

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Job
import io.reactivex.Single
import javax.inject.Inject

/** A job with its tasks and their photos. */
class ShowJobInteractor @Inject constructor(private val api: ApiService) {

    fun execute(jobId: String): Single<Job> = api.getJob(jobId).map { it.get() }
}
