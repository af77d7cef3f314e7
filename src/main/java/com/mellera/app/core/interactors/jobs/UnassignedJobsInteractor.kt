package com.mellera.app.core.interactors.jobs

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.UNASSIGNED
import javax.inject.Inject

/** The requester's jobs that nobody has taken yet. */
class UnassignedJobsInteractor @Inject constructor(api: ApiService) : JobsInteractor(api, UNASSIGNED)
