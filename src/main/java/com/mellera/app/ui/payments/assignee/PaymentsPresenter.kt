/*
 * Drives the assignee payments screen, whose three tabs (balance, pending and completed) are each
 * backed by an interactor returning an AssignmentsResult. onViewCreated sets the tabs and loads
 * all three at once. Each result's meta is cached in metas under its type, and its assignments go
 * to the matching list. Tab selection and page swipes read that cache to show the total, the
 * subtitle and the balance. Subscriptions collect in compositeDisposable, which releaseResources
 * clears.
 */
package com.mellera.app.ui.payments.assignee

import com.mellera.app.R
import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.extensions.formatPrice
import com.mellera.app.core.interactors.payments.assignee.BalancePaymentsInteractor
import com.mellera.app.core.interactors.payments.assignee.CompletedPaymentsInteractor
import com.mellera.app.core.interactors.payments.assignee.PendingPaymentsInteractor
import com.mellera.app.core.interactors.payments.assignee.WithdrawInteractor
import com.mellera.app.core.model.payments.AssignmentsResult
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Meta
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import com.mellera.app.ui.PaymentsLifecycleListener
import com.mellera.app.ui.assignments.list.AssignmentListItem
import com.mellera.app.ui.tabs.BalanceTab
import com.mellera.app.ui.tabs.CompletedTab
import com.mellera.app.ui.tabs.PaymentTab
import com.mellera.app.ui.tabs.PendingTab
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class PaymentsPresenter(
        prefs: Preferences,
        view: PaymentsView,
        private val userSession: UserSession,
        private val balancePaymentsInteractor: BalancePaymentsInteractor,
        private val pendingPaymentsInteractor: PendingPaymentsInteractor,
        private val completedPaymentsInteractor: CompletedPaymentsInteractor,
        private val withdrawInteractor: WithdrawInteractor,
        private val compositeDisposable: CompositeDisposable
) : BasePresenter<PaymentsView>(view, prefs), PaymentsLifecycleListener {

    /**
     * Order matters: onTabPageSelected maps pager positions 0, 1 and 2 to these tabs.
     */
    private val tabs = listOf(BalanceTab, PendingTab, CompletedTab)
    /**
     * Keyed by result.type, so the types must be "balance", "pending" and "completed" for metaFor
     * to find them.
     */
    private var metas = HashMap<String, Meta>()

    override fun onRefresh() {
        tabs.forEach {
            view.showTabLoading(it)
        }
    }

    fun onTabSelected(tab: PaymentTab) {
        // Completed is reset to page 1 before its interactor is called again.
        if (tab == CompletedTab) loadCompletedPage()

        getInteractorByTab(tab)
                .bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, { result ->
                    metas[result.type] = result.meta

                    handleResult(result)

                    showTotal(tab)
                }))
    }

    /**
     * Refreshes the completed interactor, then loads it and caches its meta like the other tabs.
     */
    fun onCompletedRefresh(tab: PaymentTab) {
        if (tab == CompletedTab) {
            refreshCompleted()
            completedPaymentsInteractor.load()
                    .bindView(view)
                    .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, { result ->
                        metas[result.type] = result.meta

                        handleResult(result)

                        // Passing CompletedTab always takes the hide branch of updateBalance.
                        updateBalance(CompletedTab, metas["completed"])
                    }))
        }
    }

    private fun subtitleRes(tab: PaymentTab) = when (tab) {
        BalanceTab -> R.string.payments_balance_subtitle
        PendingTab -> R.string.payments_pending_subtitle
        CompletedTab -> R.string.payments_completed_subtitle_no_emoji
        else -> throw IllegalStateException("Wrong user type")
    }

    /**
     * Withdrawal needs a payout bank account. Without one, no request is made.
     */
    private val hasPayoutAccount get() = userSession.lastBaDigits.isNotEmpty()

    private fun metaFor(tab: PaymentTab) = when (tab) {
        BalanceTab -> metas["balance"]
        PendingTab -> metas["pending"]
        CompletedTab -> metas["completed"]
        else -> throw IllegalStateException("Wrong user type")
    }

    /**
     * The balance shows only on the balance tab with a nonzero total: a total of 150 shows 150,
     * while 0 or a missing meta hides it.
     */
    private fun updateBalance(tab: PaymentTab, meta: Meta?) {
        if (tab == BalanceTab && meta?.totalPrice != null) {
            val balance = meta.totalPrice.toInt()
            if (balance != 0) {
                view.showBalance(balance)
            } else {
                view.hideBalance()
            }
        } else {
            view.hideBalance()
        }
    }

    private fun showSubtitle(tab: PaymentTab) {
        view.setSubtitle(subtitleRes(tab))
    }

    private fun showTotal(tab: PaymentTab) {
        // A null meta still reaches updateBalance, which hides the balance; the total line is then
        // left unchanged.
        with(metaFor(tab)) {
            updateBalance(tab, this)
            if (this?.totalPrice != null) {
                view.setTotal(formatPrice(this.totalPrice.toInt()))
            }
        }
    }

    private fun loadTabs() {
        // merge emits each tab's result as soon as it arrives, in any order, and caches its meta
        // before the subscriber runs.
        Single.merge(tabs.map { getInteractorByTab(it) })
                .bindView(view)
                .doOnNext { result -> metas[result.type] = result.meta }
                .subscribe({ result ->
                    handleResult(result)
                    // Re-run after every result, so the balance header appears once the balance
                    // result has been cached, whichever result comes in first.
                    showTotal(BalanceTab)
                }, errorHandler::handle)
                .addTo(compositeDisposable)
    }

    /**
     * Each call builds a new Single, so every tab selection asks its interactor again.
     */
    private fun getInteractorByTab(tab: PaymentTab): Single<AssignmentsResult> = when (tab) {
        BalanceTab -> balancePaymentsInteractor(Unit)
        PendingTab -> pendingPaymentsInteractor(Unit)
        CompletedTab -> completedPaymentsInteractor(Unit)
        else -> throw IllegalStateException("Wrong user type")
    }

    private fun handleResult(result: AssignmentsResult) {
        // For example, with totalCount at 20, twenty completed assignments gain a progress item
        // (21 rows), while nineteen do not.
        val assignments = result.assignments.map { AssignmentListItem.AssignmentItem(it) }.toMutableList<AssignmentListItem>()
        // A full page of completed payments gets a trailing progress item
        if (result.type == "completed"
                && !assignments.isEmpty()
                && assignments.size == completedPaymentsInteractor.totalCount) {
            assignments += AssignmentListItem.ProgressItem
        }

        // A result whose type matches none of these is dropped without updating any list.
        when (result.type) {
            "balance" -> view.showBalanceAssignments(assignments)
            "pending" -> view.showPendingAssignments(assignments)
            "completed" -> view.showCompletedAssignments(assignments)
        }
    }

    /**
     * The tabs and the balance subtitle are set before loading, so the screen has its layout while
     * the requests run.
     */
    fun onViewCreated() {
        view.setTabs(tabs)
        showSubtitle(BalanceTab)
        loadTabs()
    }

    fun onWithdrawClick() {
        if (!hasPayoutAccount) {
            view.showNoPayoutAccount()
        } else {
            // Subscribed only with a payout account; a failure goes to the shared errorHandler.
            withdrawInteractor(Unit)
                    .bindView(view)
                    .subscribe({
                        view.showWithdrawSuccess()
                    }, {
                        errorHandler.handle(it)
                    })
                    .addTo(compositeDisposable)
        }
    }

    fun onTabPageSelected(position: Int) {
        // Indexes tabs directly, so the position must be 0 to 2.
        with(tabs[position]) {
            val meta = metaFor(this)
            val subtitleRes = subtitleRes(this)

            updateBalance(this, meta)
            // Without a cached total, both the total and the subtitle keep their earlier values.
            if (meta?.totalPrice != null) {
                view.setTotal(formatPrice(meta.totalPrice.toInt()))
                view.setSubtitle(subtitleRes)
            }
        }
    }

    fun onAssignmentClick(assignment: Assignment) = view.showAssignment(assignment.id)

    override fun releaseResources() {
        loadCompletedPage()
        // Clearing disposes every subscription collected so far, so no callback reaches the view
        // afterwards.
        compositeDisposable.clear()
    }

    private fun refreshCompleted() {
        completedPaymentsInteractor.refresh()
    }

    private fun loadCompletedPage() {
        completedPaymentsInteractor.loadPage(1)
    }
}
