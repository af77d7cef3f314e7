/*
 * Drives the requester's jobs screen, which has three tabs, each backed by its own paged
 * interactor: assigned uses in-progress, unassigned uses unassigned, and completed uses completed.
 * `fetchAllJobs` merges the first-page requests of all three tabs and routes each page to the
 * matching view list by its status string. `onTabSelected` and `loadTab` clear or reset a tab's
 * interactor before fetching again. Rows are `JobItem`s, followed by a `FooterItem` when a
 * non-empty list comes from an interactor reporting `isComplete`. The `when` blocks match the keys
 * "unassigned", "assigned" and "completed", and all subscriptions share one composite disposable.
 */
package com.mellera.app.ui.dashboard.requester

import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.jobs.CompletedJobsInteractor
import com.mellera.app.core.interactors.jobs.InProgressJobsInteractor
import com.mellera.app.core.interactors.jobs.JobsInteractor
import com.mellera.app.core.interactors.jobs.UnassignedJobsInteractor
import com.mellera.app.core.model.entity.PaymentsPage
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobStatusDef
import com.mellera.app.ui.BasePresenter
import com.mellera.app.ui.PaymentsLifecycleListener
import com.mellera.app.ui.common.items.RequestListItem
import com.mellera.app.ui.tabs.AssignedRequestTab
import com.mellera.app.ui.tabs.CompletedRequestTab
import com.mellera.app.ui.tabs.PaymentTab
import com.mellera.app.ui.tabs.UnassignedRequestTab
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class RequestsPresenter @Inject constructor(view: RequestsView, prefs: Preferences,
                        private val userSession: UserSession,
                        private val inProgressJobsInteractor: InProgressJobsInteractor,
                        private val unassignedJobsInteractor: UnassignedJobsInteractor,
                        private val completedJobsInteractor: CompletedJobsInteractor,
                        private val compositeDisposable: CompositeDisposable) :
    BasePresenter<RequestsView>(view, prefs), PaymentsLifecycleListener {

    /**
     * This order sets both the tab order passed to `showTabs` and the order in which requests are
     * built for the merge.
     */
    private val tabs: List<PaymentTab> = listOf(AssignedRequestTab, UnassignedRequestTab, CompletedRequestTab)

    /**
     * Returns the next page from the tab's interactor; it throws for a tab outside the three known
     * ones.
     */
    private fun fetchJobs(tab: PaymentTab): Single<PaymentsPage> {
        val interactor = getInteractor(tab)
        return interactor.fetchJobs()
    }


    fun fetchAllJobs() {
        mergeTabJobs()
    }

    private fun mergeTabJobs() {
        // `Single.merge` runs all requests and emits pages as each finishes, so a page is routed
        // by its `type`, not by its position in the list.
        val requests = ArrayList<Single<PaymentsPage>>(tabs.size)
        tabs.forEach { tab -> requests.add(fetchJobs(tab)) }

        Single.merge(requests)
            .bindView(view)
            .subscribe({ result ->
                onJobsFetched(result.type, result.jobs)
            }, errorHandler::handle)
            .addTo(compositeDisposable)
    }

    /**
     * Chooses by object equality with the three tab objects; any other `PaymentTab` throws
     * `IllegalStateException`.
     */
    private fun getInteractor(tab: PaymentTab): JobsInteractor {
        var interactor: JobsInteractor

        if (tab == AssignedRequestTab) {
            interactor = inProgressJobsInteractor
        } else if (tab == UnassignedRequestTab) {
            interactor = unassignedJobsInteractor
        } else if (tab == CompletedRequestTab) {
            interactor = completedJobsInteractor
        } else {
            throw IllegalStateException("Wrong user type")
        }

        return interactor
    }

    fun onJobClicked(item: Job) {
        view.showJob(item)
    }

    /**
     * Maps a status string to its interactor ("assigned" gives the in-progress one); any other
     * string throws.
     */
    private fun getInteractorByStatus(@JobStatusDef status: String): JobsInteractor {
        var interactor: JobsInteractor

        if (status.equals("unassigned")) {
            interactor = unassignedJobsInteractor
        } else if (status.equals("assigned")) {
            interactor = inProgressJobsInteractor
        } else if (status.equals("completed")) {
            interactor = completedJobsInteractor
        } else {
            throw IllegalStateException("Wrong user type")
        }

        return interactor
    }

    /**
     * Example: status "completed" with 3 jobs while the completed interactor reports complete
     * gives 4 rows with the footer last, passed to `showCompleted`. No jobs gives an empty list
     * and skips the `isComplete` check.
     */
    fun onJobsFetched(@JobStatusDef status: String, apiFetchedJobs: List<Job>) {
        val fetchedJobs = ArrayList<RequestListItem>()
        apiFetchedJobs.forEach { job -> fetchedJobs.add(RequestListItem.JobItem(job)) }

        /** Add a footer item if the list is non-empty and we have exhausted the remote source */
        if (fetchedJobs.isNotEmpty() && getInteractorByStatus(status).isComplete()) {
            fetchedJobs.add(RequestListItem.FooterItem)
        }

        when {
            status.equals("unassigned") -> view.showUnassigned(fetchedJobs)
            status.equals("assigned") -> view.showAssigned(fetchedJobs)
            status.equals("completed") -> view.showCompleted(fetchedJobs)
        }
    }

    override fun releaseResources() {
        // Only the completed interactor is cleared before the subscriptions are disposed; the
        // other two keep their state.
        reloadCompleted()
        compositeDisposable.clear()
    }

    private fun reloadCompleted() {
        // Only clears the interactor; no fetch is started here.
        completedJobsInteractor.clear(null)
    }

    private fun reloadUnassigned() {
        unassignedJobsInteractor.clear(null)
    }

    private fun reloadInProgress() {
        inProgressJobsInteractor.clear(null)
    }

    fun setupTabs() {
        view.showTabs(tabs)
    }

    fun showEmptyState() {
        // An assignee gets the assignee empty state; any other role the requester one.
        if ("assignee" != userSession.getUserType()) {
            view.showRequesterEmpty()
        } else {
            view.showAssigneeEmpty()
        }
    }

    override fun onStart() {
        super.onStart()

        /** Navigate to NewRequest on [+] click */
        UnassignedRequestTab.newRequestClicks()
            .subscribe {
                view.showCreateJob()
            }
            .addTo(compositeDisposable)
    }

    fun onTabSelected(tab: PaymentTab) {
        // The clear for the selected tab runs before the `fetchJobs` call below, so the fetch
        // starts from the cleared interactor.
        if(tab.key == "completed") {
            reloadCompleted()
        }

        if(tab.key == "unassigned") {
            reloadUnassigned()
        }

        if(tab.key == "assigned") {
            reloadInProgress()
        }

        // The page is handled by `TabPageCallback`, which passes `tab.key` to `onJobsFetched` as
        // the status.
        fetchJobs(tab).bindView(view)
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, TabPageCallback(this, tab)))
    }

    override fun onRefresh() {
        // Only shows loading indicators for each tab; no request is made here.
        tabs.forEach { tab ->
            view.showTabLoading(tab)
        }
    }

    fun loadTab(tab: PaymentTab) {
        // While the interactor has pages left it is fetched. Once it is complete, the tab is reset
        // to an empty list instead.
        if(getInteractor(tab).isComplete()) {
            // Keys other than the three listed leave the view unchanged.
            when(tab.key) {
                "unassigned" -> view.resetUnassigned(emptyList())
                "assigned" -> view.resetAssigned(emptyList())
                "completed" -> view.resetCompleted(emptyList())
            }
        } else {
            fetchTabJobs(tab, ShowTabCallback(this, tab))
        }
    }

    private fun fetchTabJobs(tab: PaymentTab, onLoaded: (List<RequestListItem>) -> Unit) {
        var interactor = getInteractor(tab)
        // Resetting comes before `fetchJobs`, so the fetch starts from the reset interactor. The
        // resulting rows are built by `TabJobsCallback` and handed to `onLoaded`.
        interactor.reset()
        interactor.fetchJobs()
                .bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, TabJobsCallback(this, tab, onLoaded)))

    }

    /** A tab's first page arrived: the tab shows it. */
    private class TabPageCallback(private val presenter: RequestsPresenter, private val tab: PaymentTab) : (PaymentsPage) -> Unit {
        /**
         * Relies on each tab key matching one of the status strings that `onJobsFetched` handles.
         */
        override fun invoke(page: PaymentsPage) = presenter.onJobsFetched(tab.key, page.jobs)
    }

    /** A reloaded tab's rows replace what the tab showed. */
    private class ShowTabCallback(private val presenter: RequestsPresenter, private val tab: PaymentTab) : (List<RequestListItem>) -> Unit {
        /**
         * Any key other than "unassigned" or "assigned" resets the completed list.
         */
        override fun invoke(items: List<RequestListItem>) = when (tab.key) {
            "unassigned" -> presenter.view.resetUnassigned(items)
            "assigned" -> presenter.view.resetAssigned(items)
            else -> presenter.view.resetCompleted(items)
        }
    }

    /** A tab's jobs as rows, with the footer once the tab has no more pages, handed to onLoaded. */
    private class TabJobsCallback(private val presenter: RequestsPresenter, private val tab: PaymentTab,
                                  private val onLoaded: (List<RequestListItem>) -> Unit) : (PaymentsPage) -> Unit {
        override fun invoke(page: PaymentsPage) {
            val items: MutableList<RequestListItem> = page.jobs.mapTo(ArrayList()) { RequestListItem.JobItem(it) }
            // Uses the same footer rule as `onJobsFetched`, but looks up the interactor by tab
            // instead of by status.
            if (items.isNotEmpty() && presenter.getInteractor(tab).isComplete()) items.add(RequestListItem.FooterItem)
            onLoaded(items)
        }
    }
}
