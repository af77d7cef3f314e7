package com.mellera.app.core.model.entity

import com.mellera.app.data.model.api.Job

/** The jobs of one tab fetched so far; type is the tab's key (the jobs' status). */
data class PaymentsPage(val jobs: List<Job>, val type: String)
