/*
 * The assignee's tabbed list of jobs and assignments, shown in a host activity and driven by
 * AssignmentsPresenter. Once its view exists, it asks the presenter for tabs and a refresh. The
 * presenter answers through addTab, showTabs and the show calls, which store each tab's rows and
 * display only the selected tab's. When the footer comes into view it asks for the selected tab's
 * next page, at most once per footer position. While the fragment is started, location updates
 * feed both the adapter's distances and the presenter. Clicks go to the presenter, which calls
 * back onJobClicked or onAssignmentClicked to open the matching screen.
 */
package com.mellera.app.ui.dashboard.assignee

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.material.tabs.TabLayout
import com.mellera.app.R
import com.mellera.app.core.location.LocationManager
import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.COMPLETED
import com.mellera.app.data.model.api.Job
import com.mellera.app.ui.HostedView
import com.mellera.app.ui.adapter.item.AssignmentListItem
import com.mellera.app.ui.adapter.item.JobListItem
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.AssignmentInProgressActivity
import com.mellera.app.ui.dashboard.assignee.assignment_review.AssignmentReviewActivity
import com.mellera.app.ui.tabs.CompletedTab
import com.mellera.app.ui.tabs.PaymentTab
import com.mellera.app.ui.tabs.PendingTab
import com.mellera.app.ui.tabs.UnassignedTab
import com.mellera.app.util.locationPermissions
import dagger.android.support.AndroidSupportInjection
import pub.devrel.easypermissions.EasyPermissions
import javax.inject.Inject

/**
 * The main screen's assignments page: unassigned jobs (nearest first, with their distance), pending
 * and completed assignments in tabs, a page at a time as the footer comes into view. A job opens
 * its details, a pending assignment its work, a completed one its review.
 */
class AssignmentsFragment : Fragment(), AssignmentsView, HostedView {

    @Inject lateinit var presenter: AssignmentsPresenter
    @Inject lateinit var locationManager: LocationManager

    /**
     * The last rows received for each tab, so switching tabs shows something at once while that
     * tab reloads.
     */
    private val rows = mutableMapOf<PaymentTab, List<Any>>()
    /**
     * Set by the first tab added and then by each selection. The footer callback and show() act
     * only for this tab.
     */
    private var selectedTab: PaymentTab? = null
    /** Per tab, the rows above the footer when it last asked for the next page: the same footer drawn again asks no more. */
    private val askedBelow = mutableMapOf<PaymentTab, Int>()
    /**
     * Map.put returns the previous value, so a page is asked for only when this footer position
     * differs from the last one asked for in this tab. For example, a footer at 20 asks once,
     * drawing it again at 20 asks nothing, and a footer at 40 after the next page asks again.
     */
    private val adapter = AssignmentsAdapter(::onItemClicked) { rowsAbove ->
        selectedTab?.let { if (askedBelow.put(it, rowsAbove) != rowsAbove) presenter.loadTab(it) }
    }
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a last location is ignored.
            val fix = result.lastLocation ?: return
            val here = Location(fix.latitude, fix.longitude)
            adapter.location = here
            presenter.onLocationUpdated(here)
        }
    }

    override fun onAttach(context: Context) {
        // Injects before super.onAttach and before presenter is used as an observer just below.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Observes the fragment's own lifecycle, which outlasts a recreated view.
        lifecycle.addObserver(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_assignments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.assignmentList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AssignmentsFragment.adapter
        }
        presenter.addTabs()
        presenter.showTabs()
        // Cleared before the refresh, so the footers of a recreated view can ask for pages again.
        askedBelow.clear()
        presenter.refresh()
    }

    override fun onStart() {
        super.onStart()
        // Updates start only if the first of the location permissions is already granted; nothing
        // here asks for it.
        if (EasyPermissions.hasPermissions(requireContext(), locationPermissions[0])) {
            locationManager.init(requireContext())
            locationManager.startLocationUpdates(locationCallback)
        }
    }

    override fun onStop() {
        // Stopped with the fragment, so no updates arrive while it is stopped.
        locationManager.stopLocationUpdates()
        super.onStop()
    }

    override fun addTab(tab: PaymentTab) {
        val tabs = requireView().findViewById<TabLayout>(R.id.assignmentTabs)
        // tabCount is read before the add, so only the first tab added is selected, and
        // selectedTab follows it just for that tab.
        tabs.addTab(tabs.newTab().setText(tab.title).setTag(tab), tabs.tabCount == 0)
        if (tabs.tabCount == 1) selectedTab = tab
    }

    override fun showTabs(tabs: List<PaymentTab>) {
        // Selection changes reach the fragment only through this listener; reselecting the current
        // tab does nothing.
        requireView().findViewById<TabLayout>(R.id.assignmentTabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.tag as PaymentTab
                // Forgetting the tab's last footer position lets its footer ask again once the
                // reload brings it back.
                askedBelow.remove(selectedTab)
                // the tab loads again from its first page: until it is back, its rows show without the footer
                adapter.items = rows[selectedTab].orEmpty().filterNot(AssignmentsAdapter::isFooter)
                // selectedTab was just set from the tag, so it is not null here.
                presenter.onTabSelected(selectedTab!!)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun showPendingAssignments(items: List<Any>) = show(PendingTab, items)
    override fun showCompletedAssignments(items: List<Any>) = show(CompletedTab, items)
    override fun showJobs(items: List<Any>) = show(UnassignedTab, items)

    private fun show(tab: PaymentTab, items: List<Any>) {
        // Rows are kept for every tab, but only the selected tab's reach the adapter; the others
        // appear when their tab is selected.
        rows[tab] = items
        if (tab == selectedTab) adapter.items = items
    }

    /**
     * Footer rows have no click action.
     */
    private fun onItemClicked(item: Any) = when (item) {
        is JobListItem.JobItem -> presenter.onJobClicked(item.job)
        is AssignmentListItem.AssignmentItem -> presenter.onAssignmentClicked(item.assignment)
        else -> Unit
    }

    override fun onJobClicked(job: Job) =
            startActivity(Intent(requireContext(), AssignmentDetailsActivity::class.java).putExtra("EXTRA_JOB_ID", job.id))

    /**
     * A COMPLETED assignment opens the review screen with EXTRA_ASSIGNMENT_ID. Any other status
     * opens the in-progress screen, which takes the id under EXTRA_ID.
     */
    override fun onAssignmentClicked(assignment: Assignment) = startActivity(
            if (assignment.status == COMPLETED) Intent(requireContext(), AssignmentReviewActivity::class.java).putExtra("EXTRA_ASSIGNMENT_ID", assignment.id)
            else Intent(requireContext(), AssignmentInProgressActivity::class.java).putExtra("EXTRA_ID", assignment.id))

    /**
     * Goes through HostedView's showProgress, so it removes the host activity's overlay.
     */
    override fun hideProgress() = showProgress(false)
}
