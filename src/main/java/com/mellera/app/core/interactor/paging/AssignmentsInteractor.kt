package com.mellera.app.core.interactor.paging

import io.reactivex.Single

/**
 * One tab of the assignee's dashboard, a page at a time: invoke() fetches the current page and
 * answers everything fetched from the first page up to it. setPage(null) goes back to the first
 * page, nextPage() moves on; hasMore() is false once a page came back short.
 */
abstract class AssignmentsInteractor {

    private var page: Int? = null
    private val fetched = mutableListOf<Any>()
    @Volatile private var more = true

    abstract operator fun invoke(): Single<*>

    fun hasMore() = more

    fun nextPage() {
        page = (page ?: 1) + 1
    }

    fun setPage(page: Int?) {
        this.page = page
    }

    /** Fetches the current page with [fetch] (page, page size) and answers all items so far. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Any> fetchPage(fetch: (Int, Int) -> Single<List<T>>): Single<List<T>> {
        val current = page ?: 1
        return fetch(current, PAGE_SIZE).map { items ->
            synchronized(fetched) {
                if (current == 1) fetched.clear()
                fetched.addAll(items)
                more = items.size == PAGE_SIZE
                fetched.toList() as List<T>
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
