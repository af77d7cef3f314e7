package com.mellera.app.core.interactors.payments

/** A list shown a page more at a time: a load answers the items of the first [pages] pages. */
abstract class PageWindow {

    @Volatile private var pages = 1

    /** How many items the pages loaded hold when full: a list of this length may go on. */
    val totalCount get() = pages * PAGE_SIZE

    /** The next load answers the pages up to [page]. */
    fun loadPage(page: Int) {
        pages = page
    }

    /** The next load answers one page more. */
    protected fun addPage() {
        pages++
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
