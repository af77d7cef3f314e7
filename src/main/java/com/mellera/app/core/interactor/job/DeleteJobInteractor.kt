package com.mellera.app.core.interactor.job

import com.mellera.app.data.api.ApiService
import io.reactivex.Single
import javax.inject.Inject

/** Deletes a job nobody has taken yet; answers once it is gone. */
class DeleteJobInteractor @Inject constructor(private val api: ApiService) {

    fun execute(jobId: String): Single<Unit> = api.deleteJob(jobId).toSingleDefault(Unit)
}
