/*
 * Drives the assignee dashboard's three tabs: unassigned jobs, pending assignments and completed
 * assignments, each backed by its own paging interactor. refresh fetches all three at once,
 * selecting a tab resets and refetches that tab, and loadTab fetches the next page when one
 * remains. Results are routed by page class and type. Assignment pages go to handleAssignments,
 * and job pages go to handleJobs, which orders jobs by distance from the last known location. The
 * merged load is added to compositeDisposable, and per-tab loads receive it through
 * ObservableSubscriber; releaseResources clears it when the view stops.
 */
package com.mellera.app.ui.dashboard.assignee

import com.mellera.app.core.interactor.assignment.CompletedAssignmentsInteractor
import com.mellera.app.core.interactor.assignment.PendingAssignmentsInteractor
import com.mellera.app.core.interactor.job.UnassignedJobsInteractor
import com.mellera.app.core.interactor.paging.AssignmentsInteractor
import com.mellera.app.core.model.entity.AssignmentsPage
import com.mellera.app.core.model.location.Location
import com.mellera.app.core.model.entity.PaymentsPage
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.bindView
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Job
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.utils.DistanceFormatter
import javax.inject.Inject
import com.mellera.app.ui.BasePresenter
import com.mellera.app.ui.PaymentsLifecycleListener
import com.mellera.app.ui.adapter.item.AssignmentListItem
import com.mellera.app.ui.adapter.item.JobListItem
import com.mellera.app.ui.tabs.CompletedTab
import com.mellera.app.ui.tabs.PaymentTab
import com.mellera.app.ui.tabs.PendingTab
import com.mellera.app.ui.tabs.UnassignedTab
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class AssignmentsPresenter @Inject constructor(view: AssignmentsView,
                           prefs: Preferences,
                           private val pendingAssignmentsInteractor: PendingAssignmentsInteractor,
                           private val unassignedJobsInteractor: UnassignedJobsInteractor,
                           private val completedAssignmentsInteractor: CompletedAssignmentsInteractor,
                           private val compositeDisposable: CompositeDisposable
) : BasePresenter<AssignmentsView>(view, prefs), PaymentsLifecycleListener {

    /**
     * This order is the order in which tabs are added and shown.
     */
    private val tabs = listOf(
            UnassignedTab,
            PendingTab,
            CompletedTab
    )

    private var lastLocation: Location? = null

    /**
     * Holds the last unsorted job list, so onLocationUpdated can re-sort it without fetching
     * again.
     */
    private var jobs = listOf<Job>()

    /**
     * Called from BasePresenter.onStop. Only the completed tab's page is reset here; unassigned
     * and pending keep theirs until their tab is selected again.
     */
    override fun releaseResources() {
        resetCompleted()
        compositeDisposable.clear()
    }

    fun refresh() {
        loadAll()
    }

    override fun addTabs() {
        for (tab in tabs) view.addTab(tab)
    }

    private fun loadAll() {

        val pendingSingle = pendingAssignmentsInteractor()
        val unassignedSingle = unassignedJobsInteractor()
        val completedSingle = completedAssignmentsInteractor()

        // Single.merge emits each page as its request succeeds, so arrival order is not fixed. An
        // error from any source ends the whole merge and goes to errorHandler.
        Single.merge(pendingSingle, unassignedSingle, completedSingle)
                .bindView(view)
                .subscribe({
                    // PaymentsPage carries the unassigned jobs; values of any other class are
                    // ignored.
                    when (it) {
                        is AssignmentsPage -> handleAssignments(it)
                        is PaymentsPage -> handleJobs(it)
                    }
                }, { errorHandler.handle(it) })
                .addTo(compositeDisposable)
    }

    private fun loadCompleted() {
        completedAssignmentsInteractor().bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler) {
                    handleAssignments(it!!)
                })
    }

    private fun loadPending() {
        pendingAssignmentsInteractor().bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler) {
                    handleAssignments(it!!)
                })
    }

    private fun loadUnassigned() {

        unassignedJobsInteractor().bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler) { handleJobs(it!!)
                })
    }

    fun onTabSelected(tab: PaymentTab) {
        // The chosen tab's page is set to null and its data fetched again, so reselecting a tab
        // after paging reloads it from that state. The other two tabs keep their pages.
        if (tab == CompletedTab) {
            resetCompleted()
        }

        if (tab == UnassignedTab) {
            resetUnassigned()
        }

        if (tab == PendingTab) {
            resetPending()
        }

        if (tab == PendingTab){
            loadPending()
        } else if (tab == UnassignedTab) {
            loadUnassigned()
        } else if (tab == CompletedTab){
            loadCompleted()
        }

    }

    fun loadTab(tab: PaymentTab) {
        val interactor = getInteractorByType(tab.type)

        // Nothing happens when the tab's interactor has no more pages. Otherwise, its page is
        // advanced first and then fetched, so the request asks for the next page.
        if (interactor.hasMore()) {

            if (tab == CompletedTab) {
                nextCompletedPage()
                completedAssignmentsInteractor().bindView(view)
                        .subscribe(ObservableSubscriber(compositeDisposable, errorHandler){
                            handleAssignments(it!!)
                        })
            }

            if (tab == UnassignedTab) {
                nextUnassignedPage()
                unassignedJobsInteractor().bindView(view)
                        .subscribe(ObservableSubscriber(compositeDisposable, errorHandler){
                            handleJobs(it!!)
                        })
            }

            if (tab == PendingTab){
                nextPendingPage()
                pendingAssignmentsInteractor().bindView(view)
                        .subscribe(ObservableSubscriber(compositeDisposable, errorHandler){
                            handleAssignments(it!!)
                        })
            }
        }


    }

    /**
     * Advances to the next page; it does not clear the list.
     */
    private fun nextUnassignedPage(){
        unassignedJobsInteractor.nextPage()
    }

    private fun nextCompletedPage() {


        completedAssignmentsInteractor.nextPage()
    }

    private fun nextPendingPage() {
        pendingAssignmentsInteractor.nextPage()
    }

    private fun resetUnassigned() {
        unassignedJobsInteractor.setPage(null)

    }

    private fun resetCompleted() {
        completedAssignmentsInteractor.setPage(null)
    }

    private fun resetPending() {

        pendingAssignmentsInteractor.setPage(null)
    }


    /**
     * Maps a tab or page type string to its interactor; any other string throws
     * IllegalStateException.
     */
    private fun getInteractorByType(type: String): AssignmentsInteractor {
        return when (type) {
            "unassigned" -> {
                unassignedJobsInteractor
            }
            "pending" -> {
                pendingAssignmentsInteractor
            }
            "completed" -> {
                completedAssignmentsInteractor
            }
            else -> throw IllegalStateException("Wrong user type")
        }
    }

    private fun handleAssignments(assignmentsPage: AssignmentsPage) {
        val items = assignmentsPage
                .assignments
                .map { AssignmentListItem.AssignmentItem(it) }
                .toMutableList<Any>()

        // A footer item is shown while more pages can be loaded
        if (items.isNotEmpty() && getInteractorByType(assignmentsPage.type).hasMore()) {
            items.add(AssignmentListItem.AssignmentFooterItem)
        }

        // Pages of any other type, including unassigned, reach no view method.
        when(assignmentsPage.type){
            "pending" -> {
                view.showPendingAssignments(items)}
            "completed" -> view.showCompletedAssignments(items)
        }
    }

    private fun handleJobs(paymentsPage: PaymentsPage) {
        jobs = paymentsPage.jobs
        // sortedWith returns a new list and leaves jobs in fetched order.
        val items = paymentsPage.jobs
                .sortedWith(JobComparator(this))
                .map { JobListItem.JobItem(it) }
                .toMutableList<Any>()

        // Unlike assignment lists, the job footer is added whenever more pages remain, even for an
        // empty list.
        if (unassignedJobsInteractor.hasMore()) {
            items.add(JobListItem.FooterItem)
        }

        view.showJobs(items)
    }

    /**
     * Click handlers add no logic and pass the item straight to the view.
     */
    fun onAssignmentClicked(assignment: Assignment) {
        view.onAssignmentClicked(assignment)
    }

    fun onJobClicked(job: Job) {
        view.onJobClicked(job)
    }

    fun onLocationUpdated(location: Location) {
        lastLocation = location
        // Re-renders the cached jobs in the new distance order without a network request.
        handleJobs(PaymentsPage(jobs, "unassigned"))
    }


    fun showTabs(){
        view.showTabs(tabs)
    }

    fun hideProgress(){
        view.hideProgress()
    }


    /** Jobs nearest the phone first; without a fix, in the order fetched. */
    private class JobComparator(private val presenter: AssignmentsPresenter) : Comparator<Job> {
        override fun compare(a: Job, b: Job): Int {
            // Returning 0 for every pair relies on sortedWith being stable. For example, if job a
            // is at distance 2000 and job b at 500, the result is positive, so b is listed before
            // a.
            val here = presenter.lastLocation ?: return 0
            return DistanceFormatter.distance(here, Location(a.latitude, a.longitude))
                    .compareTo(DistanceFormatter.distance(here, Location(b.latitude, b.longitude)))
        }
    }
}
