package com.mellera.app.core.interactors.jobs

import com.mellera.app.core.model.entity.PaymentsPage
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobStatusDef
import io.reactivex.Single

/**
 * The requester's jobs of one status, a page at a time: each fetch adds the next page to the jobs
 * fetched so far and answers all of them. Complete once a page came back short.
 */
abstract class JobsInteractor(private val api: ApiService, @JobStatusDef private val status: String) {

    private val jobs = mutableListOf<Job>()
    private var page = 0
    @Volatile private var complete = false

    fun fetchJobs(): Single<PaymentsPage> {
        if (complete) return Single.fromCallable { page() }
        return api.getJobs(status, page + 1, PAGE_SIZE).map { document ->
            synchronized(jobs) {
                val fetched = document.get()
                page++
                complete = fetched.size < PAGE_SIZE
                jobs += fetched
                page()
            }
        }
    }

    /** Every page has been fetched. */
    fun isComplete() = complete

    /** Starts again from the first page. */
    fun clear(unused: Any?) = reset()

    fun reset() = synchronized(jobs) {
        jobs.clear()
        page = 0
        complete = false
    }

    private fun page() = synchronized(jobs) { PaymentsPage(jobs.toList(), status) }

    companion object {
        const val PAGE_SIZE = 10
    }
}
