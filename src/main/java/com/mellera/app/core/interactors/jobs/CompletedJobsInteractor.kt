package com.mellera.app.core.interactors.jobs

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.COMPLETED
import javax.inject.Inject

/** The requester's jobs completed (and fulfilled). */
class CompletedJobsInteractor @Inject constructor(api: ApiService) : JobsInteractor(api, COMPLETED)
