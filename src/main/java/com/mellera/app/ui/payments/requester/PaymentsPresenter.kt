/*
 * Drives a two-tab payments list of pending and completed jobs. Each tab's PaymentsPage comes as a
 * Single from its own interactor, and renderPayments turns its jobs into list items and routes
 * them to the view's pending or completed list by the page's type string. showTabs fills both tabs
 * at once by merging their Singles, while selectTab and onTabShown load a single tab. Every
 * subscription goes into the shared CompositeDisposable, which releaseResources clears; onStart
 * adds one that refreshes the empty message on PendingTab updates.
 */
package com.mellera.app.ui.payments.requester

import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.payments.requester.GetCompletedPaymentsInteractor
import com.mellera.app.core.interactors.payments.requester.GetPendingPaymentsInteractor
import com.mellera.app.core.model.entity.PaymentsPage
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.data.model.api.Job
import com.mellera.app.ui.BasePresenter
import com.mellera.app.ui.PaymentsLifecycleListener
import com.mellera.app.ui.common.items.RequestListItem
import com.mellera.app.ui.common.items.RequestListItem.FooterItem
import com.mellera.app.ui.common.items.RequestListItem.JobItem
import com.mellera.app.ui.tabs.CompletedTab
import com.mellera.app.ui.tabs.PaymentTab
import com.mellera.app.ui.tabs.PendingTab
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class PaymentsPresenter(view: PaymentsView,
                        prefs: Preferences,
                        private val userSession: UserSession,
                        private val pendingPaymentsInteractor: GetPendingPaymentsInteractor,
                        private val completedPaymentsInteractor: GetCompletedPaymentsInteractor,
                        private val compositeDisposable: CompositeDisposable
)
    : BasePresenter<PaymentsView>(view, prefs), PaymentsLifecycleListener {

    /**
     * The order here is the order in which showTabs and onTabsShown hand the tabs to the view and
     * in which loadAllTabs builds its Singles.
     */
    private val tabs  = listOf(PendingTab, CompletedTab)

    override fun onStart() {
        super.onStart()
        // Each onStart adds a new subscription, which lives until releaseResources clears the
        // disposable.
        PendingTab.updates().subscribe { updateEmptyState() }.addTo(compositeDisposable)
    }

    override fun releaseResources() {
        // Page 1 of the completed payments is requested before the clear below drops every
        // subscription.
        loadFirstCompletedPage()
        compositeDisposable.clear()
    }

    override fun onTabsShown() {
        tabs.forEach { it -> view.showTab(it) }
    }

    fun openJob(job: Job) {
        view.openJob(job.id)
    }

    fun onTabShown(tab: PaymentTab) {
        // Only the completed tab reacts: it asks for a reload first, then fetches and renders its
        // payments; showing any other tab does nothing here.
        if (tab == CompletedTab) {
            reloadCompleted()
            completedPaymentsInteractor.getPayments().bindView(view)
                    .subscribe(ObservableSubscriber(
                            compositeDisposable,
                            errorHandler,
                            ::renderPayments))
        }
    }

    fun selectTab(tab: PaymentTab) {
        // The completed tab is set back to page 1 before fetching; a tab other than PendingTab or
        // CompletedTab makes getPaymentsForTab throw.
        if (tab == CompletedTab) {
            loadFirstCompletedPage()
        }

        getPaymentsForTab(tab).bindView(view)
                .subscribe(ObservableSubscriber(
                        compositeDisposable,
                        errorHandler,
                        ::renderPayments))
    }

    fun showTabs() {
        view.showTabs(tabs)
        loadAllTabs()
    }

    private fun reloadCompleted() {
        completedPaymentsInteractor.reload()
    }

    private fun loadFirstCompletedPage() {
        completedPaymentsInteractor.loadPage(1)
    }

    private fun loadAllTabs() {
        // One Single per tab, built in the order of tabs.
        val tabPages = tabs.map { getPaymentsForTab(it) }

        // The merge subscribes to every tab's Single and renders each page as it arrives, so the
        // two lists can fill in either order; an error from any Single goes to errorHandler and
        // ends the merged stream.
        compositeDisposable.add(
                Single.merge(tabPages).bindView(view)
                        .subscribe({ renderPayments(it) }, errorHandler::handle))

    }

    private fun renderPayments(paymentsPage: PaymentsPage) {
        // Each job becomes one JobItem, kept in the page's order.
        val jobItems = ArrayList<RequestListItem>()
        paymentsPage.jobs.forEach(
                {job -> jobItems.add(JobItem(job))}
        )

        if (paymentsPage.type == "completed") {
            // A footer is added only when the list is non-empty and its size equals the
            // interactor's count parsed as an Int. For example, 20 jobs with count "20" gives 21
            // items, while 19 jobs with count "20" gives no footer. A non-numeric count makes
            // parseInt throw NumberFormatException.
            if (jobItems.isNotEmpty() && jobItems.size == Integer.parseInt(completedPaymentsInteractor.getCount())) {
                jobItems.add(FooterItem)
            }
        }

        // A type other than "pending" or "completed" renders nothing.
        when (paymentsPage.type) {
            "pending" -> view.showPendingPayments(jobItems)
            "completed" -> view.showCompletedPayments(jobItems)
        }
    }

    private fun getPaymentsForTab(tab: PaymentTab): Single<PaymentsPage> {
        // The else branch is reached by any PaymentTab other than the two in tabs.
        return when(tab) {
            PendingTab -> {
                 pendingPaymentsInteractor.getPayments()
            }
            CompletedTab -> {
                completedPaymentsInteractor.getPayments()
            }
            else -> throw IllegalStateException("Wrong user type")
        }
    }

    private fun updateEmptyState() {
        if (userSession.userId.isNotEmpty()) {
            view.showEmptyMessage()
        } else {
            view.hideEmptyMessage()
        }
    }
}
