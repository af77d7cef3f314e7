/*
 * Shows the requester's jobs as pending and completed tabs over one shared list. showTabs clears
 * the tab bar, and tabs are then added one by one with showTab. Every delivered list is cached per
 * tab in lists, and render redraws the list, the total and the empty message from the shown tab's
 * entry. A tab switch renders the cached list at once and then tells the presenter.
 */
package com.mellera.app.ui.payments.requester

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
import com.mellera.app.core.extensions.formatPrice
import com.mellera.app.ui.HostedView
import com.mellera.app.ui.dashboard.requester.request.request_review.RequestReviewActivity
import com.mellera.app.ui.common.items.RequestListItem
import com.mellera.app.ui.payments.PaymentRow
import com.mellera.app.ui.payments.PaymentsAdapter
import com.mellera.app.ui.tabs.CompletedTab
import com.mellera.app.ui.tabs.PaymentTab
import com.mellera.app.ui.tabs.PendingTab
import com.mellera.app.util.DateUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The requester's payments page on the main screen: the jobs still open (pending) and those
 * completed, each tab with the total of its prices; a job opens its review. Messages and progress
 * show on the main screen.
 */
class RequesterPaymentsFragment : Fragment(), PaymentsView, HostedView {

    /**
     * Set by injection in onAttach, before the presenter is added as a lifecycle observer.
     */
    @Inject lateinit var presenter: PaymentsPresenter

    /**
     * Delivered lists per tab. A missing entry renders as no rows, no total and no empty message.
     */
    private val lists = mutableMapOf<PaymentTab, List<RequestListItem>>()
    private var shownTab: PaymentTab = PendingTab
    /**
     * Switched by the presenter through showEmptyMessage and hideEmptyMessage. render combines it
     * with whether the shown list has arrived.
     */
    private var emptyMessage = false

    /**
     * Only JobItem entries become rows, and a missing jobCost shows as a price of 0. Any other
     * item becomes the footer, which calls onTabShown(CompletedTab) when bound.
     */
    private val adapter = PaymentsAdapter<RequestListItem>({ item ->
        (item as? RequestListItem.JobItem)?.job?.let { PaymentRow(it.address, DateUtils.format(it.createdAt), formatPrice(it.jobCost ?: 0)) }
    }, { presenter.openJob((it as RequestListItem.JobItem).job) }, { presenter.onTabShown(CompletedTab) })

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Injection above must come first, because the presenter observes this fragment's
        // lifecycle from here on.
        lifecycle.addObserver(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_requester_payments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.paymentsList).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Tab changes made during these two calls do not reach the selection listener, which is
        // attached after them.
        presenter.showTabs()
        presenter.onTabsShown()
        view.findViewById<TabLayout>(R.id.paymentsTabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cached list is drawn at once, then the presenter is told of the switch.
                shownTab = tab.tag as PaymentTab
                render()
                presenter.selectTab(shownTab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun showTabs(tabs: List<PaymentTab>) {
        requireView().findViewById<TabLayout>(R.id.paymentsTabs).removeAllTabs()
        // tabs must not be empty, because first() throws. render starts from the first tab.
        shownTab = tabs.first()
    }

    override fun showTab(tab: PaymentTab) = with(requireView().findViewById<TabLayout>(R.id.paymentsTabs)) {
        // The tag carries the PaymentTab, which the selection listener casts back.
        addTab(newTab().setText(tab.title).setTag(tab))
    }

    override fun openJob(jobId: String) {
        startActivity(Intent(requireContext(), RequestReviewActivity::class.java).putExtra("EXTRA_JOB_ID", jobId))
    }

    override fun showPendingPayments(items: List<RequestListItem>) = showPayments(PendingTab, items)

    override fun showCompletedPayments(items: List<RequestListItem>) = showPayments(CompletedTab, items)

    private fun showPayments(tab: PaymentTab, items: List<RequestListItem>) {
        // Cached even for a tab that is not shown, and drawn only if it is the shown one.
        lists[tab] = items
        render()
        PendingTab.onUpdated()
    }

    override fun showEmptyMessage() {
        emptyMessage = true
        render()
    }

    override fun hideEmptyMessage() {
        emptyMessage = false
        render()
    }

    /** The shown tab's jobs, the total of their prices and, for no jobs, the empty message. */
    private fun render() {
        val page = view ?: return
        val items = lists[shownTab]
        adapter.items = items.orEmpty()
        // The total adds up job costs, counting a missing cost as 0. For example, jobs at 1500 and
        // null plus a footer give 1500. With no list yet the total is null and the text below is
        // set to null, showing nothing.
        val total = items?.sumOf { (it as? RequestListItem.JobItem)?.job?.jobCost ?: 0 }
        page.findViewById<TextView>(R.id.paymentsTotal).text = total?.let { getString(R.string.payments_total, formatPrice(it)) }
        // The empty view needs both the presenter's flag and a delivered list, and showEmpty also
        // requires that list to be empty.
        adapter.showEmpty(page.findViewById(R.id.paymentsEmpty), emptyMessage && items != null)
    }
}
