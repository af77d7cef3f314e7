package com.mellera.app.core.interactors.jobs

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.ASSIGNED
import javax.inject.Inject

/** The requester's jobs assigned (being worked on). */
class InProgressJobsInteractor @Inject constructor(api: ApiService) : JobsInteractor(api, ASSIGNED)
