/*
 * Keeps one cached row list per PaymentTab and shows only the selected tab's rows in a single
 * RequestsAdapter. The presenter drives it: once injected in onAttach it observes the fragment
 * lifecycle, onViewCreated asks it for the tabs, showTabs builds them and selects the first, and
 * each selection renders from the cache before telling the presenter. Results arrive through the
 * show and reset methods, which update the cache and redraw only for the selected tab. Reaching
 * the bottom with no footer yet asks for the next page.
 */
package com.mellera.app.ui.dashboard.requester

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.UNASSIGNED
import com.mellera.app.ui.HostedView
import com.mellera.app.ui.common.items.RequestListItem
import com.mellera.app.ui.dashboard.requester.request.edit_request.EditRequestActivity
import com.mellera.app.ui.dashboard.requester.request.new_request.NewRequestActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.RequestReviewActivity
import com.mellera.app.ui.tabs.AssignedRequestTab
import com.mellera.app.ui.tabs.CompletedRequestTab
import com.mellera.app.ui.tabs.PaymentTab
import com.mellera.app.ui.tabs.UnassignedRequestTab
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The main screen's requests page: the requester's jobs in Assigned / Unassigned / Completed tabs,
 * a page at a time as the list is scrolled to its end, and the "+" that orders a new one. An
 * unassigned job opens for editing, any other for review. Messages and progress show on the main
 * screen.
 */
class RequestsFragment : Fragment(), RequestsView, HostedView {

    @Inject lateinit var presenter: RequestsPresenter

    /**
     * Rows last delivered for each tab; a tab with no entry yet renders as an empty list.
     */
    private val rows = mutableMapOf<PaymentTab, List<RequestListItem>>()
    private var selectedTab: PaymentTab? = null
    /**
     * The lambda reads presenter only when a row is clicked, so the adapter can be created before
     * injection.
     */
    private val adapter = RequestsAdapter { presenter.onJobClicked(it) }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach and before addObserver, which needs the injected
        // presenter.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        lifecycle.addObserver(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_requests, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.requestList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = adapter.items.lastOrNull()
                // Loads more only when the list has rows, the last is not the footer, and the list
                // cannot scroll further down (direction 1); a footer at the end stops paging.
                // Every scroll event at the bottom makes a new call.
                if (last != null && last !is RequestListItem.FooterItem && !recyclerView.canScrollVertically(1)) {
                    presenter.fetchAllJobs()
                }
            }
        })
        view.findViewById<View>(R.id.newRequestButton).setOnClickListener { UnassignedRequestTab.onNewRequestClicked() }
        // The list and adapter are wired before tabs are asked for, because selecting a tab
        // renders into the adapter.
        presenter.setupTabs()
    }

    override fun showTabs(tabs: List<PaymentTab>) {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.requestTabs)
        // Tabs are added unselected and tagged with their PaymentTab, which the listener reads
        // back with a cast.
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.title).setTag(it), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = select(tab.tag as PaymentTab)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Selecting the first tab after the listener is attached fires select for it; with no tabs
        // nothing is selected.
        tabLayout.getTabAt(0)?.select()
    }

    private fun select(tab: PaymentTab) {
        selectedTab = tab
        // Cached rows show at once on a tab switch, before the presenter is told of the selection.
        render()
        presenter.onTabSelected(tab)
    }

    override fun showTabLoading(tab: PaymentTab) {
        // A loading call for a tab that is not shown leaves the screen alone.
        if (tab == selectedTab) requireView().findViewById<View>(R.id.requestsEmpty).hide()
    }

    override fun showAssigned(items: List<RequestListItem>) = show(AssignedRequestTab, items)
    override fun showUnassigned(items: List<RequestListItem>) = show(UnassignedRequestTab, items)
    override fun showCompleted(items: List<RequestListItem>) = show(CompletedRequestTab, items)
    /**
     * A reset and a show do the same here: both replace the tab's cached rows with the whole given
     * list.
     */
    override fun resetAssigned(items: List<RequestListItem>) = show(AssignedRequestTab, items)
    override fun resetUnassigned(items: List<RequestListItem>) = show(UnassignedRequestTab, items)
    override fun resetCompleted(items: List<RequestListItem>) = show(CompletedRequestTab, items)

    private fun show(tab: PaymentTab, items: List<RequestListItem>) {
        rows[tab] = items
        // Rows are cached even when the tab is hidden or the view is gone; the empty message is
        // asked for only for the shown tab with no rows.
        if (tab == selectedTab && view != null) {
            render()
            if (items.isEmpty()) presenter.showEmptyState()
        }
    }

    private fun render() {
        adapter.items = rows[selectedTab].orEmpty()
        // Rendering always hides the empty message; show asks the presenter for it again when the
        // rows are empty.
        requireView().findViewById<View>(R.id.requestsEmpty).hide()
    }

    override fun showRequesterEmpty() = showEmpty(R.string.requests_empty)

    override fun showAssigneeEmpty() = showEmpty(R.string.requests_empty_assignee)

    private fun showEmpty(text: Int) = requireView().findViewById<TextView>(R.id.requestsEmpty).run {
        setText(text)
        show()
    }

    override fun showCreateJob() = startActivityForResult(Intent(requireContext(), NewRequestActivity::class.java), REQUEST_NEW)

    override fun showJob(job: Job) {
        // Only UNASSIGNED jobs open for editing; both screens get the job id under "EXTRA_JOB_ID"
        // and answer under REQUEST_CHANGE.
        val screen = if (job.status == UNASSIGNED) EditRequestActivity::class.java else RequestReviewActivity::class.java
        startActivityForResult(Intent(requireContext(), screen).putExtra("EXTRA_JOB_ID", job.id), REQUEST_CHANGE)
    }

    /** A new request shows under Unassigned; a changed or deleted one reloads its tab. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val tabs = requireView().findViewById<TabLayout>(R.id.requestTabs)
        when {
            // 6: the new request was created; 1: the request was saved or deleted
            requestCode == REQUEST_NEW && resultCode == 6 ->
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.tag == UnassignedRequestTab }.let {
                    // A tab that is already selected would not fire onTabSelected again, so select
                    // is called directly to reload it.
                    if (it.isSelected) select(UnassignedRequestTab) else it.select()
                }
            // Reloads whichever tab is selected; before any tab is selected, selectedTab is null
            // and nothing happens.
            requestCode == REQUEST_CHANGE && resultCode == 1 -> selectedTab?.let(::select)
        }
    }

    private companion object {
        /**
         * The two request codes tell the new-request screen apart from the edit or review screen
         * in onActivityResult.
         */
        const val REQUEST_NEW = 11
        const val REQUEST_CHANGE = 12
    }
}
