package com.mellera.app.ui.tabs

import androidx.annotation.StringRes
import com.mellera.app.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * One tab of a dashboard or payments page: its key (the job, assignment or payment status it
 * lists, e.g. "unassigned") and its title. The tabs are single objects, compared by identity.
 */
abstract class PaymentTab(val key: String, @StringRes val title: Int) {
    /** The same as [key]. */
    val type: String get() = key
}

object UnassignedTab : PaymentTab("unassigned", R.string.tab_unassigned)

object PendingTab : PaymentTab("pending", R.string.tab_pending) {
    private val updates = PublishSubject.create<Unit>()

    /** Each time a payments page has shown new lists. */
    fun updates(): Observable<Unit> = updates

    fun onUpdated() = updates.onNext(Unit)
}

object CompletedTab : PaymentTab("completed", R.string.tab_completed)

object BalanceTab : PaymentTab("balance", R.string.tab_balance)

object AssignedRequestTab : PaymentTab("assigned", R.string.tab_assigned)

/** The requester's unassigned jobs; its page carries the "+" that starts a new request. */
object UnassignedRequestTab : PaymentTab("unassigned", R.string.tab_unassigned) {
    private val newRequestClicks = PublishSubject.create<Unit>()

    fun newRequestClicks(): Observable<Unit> = newRequestClicks

    /** The "+" on this tab's page was tapped. */
    fun onNewRequestClicked() = newRequestClicks.onNext(Unit)
}

object CompletedRequestTab : PaymentTab("completed", R.string.tab_completed)
