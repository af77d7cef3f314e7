/*
 * Shows the assignee's payments as tabs over one shared list. Each tab's assignments are cached in
 * lists once the presenter delivers them. Switching tabs shows the cached list at once and then
 * tells the presenter. render is the one place the list and empty message are drawn, always from
 * the shown tab's entry: a missing entry means loading, and an empty list means nothing to show.
 * The presenter is injected on attach, observes the fragment's lifecycle and is started in
 * onViewCreated.
 */
package com.mellera.app.ui.payments.assignee

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mellera.app.R
import com.mellera.app.core.extensions.formatPrice
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.ui.HostedView
import com.mellera.app.ui.assignments.list.AssignmentListItem
import com.mellera.app.ui.dashboard.assignee.assignment_review.AssignmentReviewActivity
import com.mellera.app.ui.extensions.showSnackbar
import com.mellera.app.ui.payments.PaymentRow
import com.mellera.app.ui.payments.PaymentsAdapter
import com.mellera.app.ui.tabs.BalanceTab
import com.mellera.app.ui.tabs.CompletedTab
import com.mellera.app.ui.tabs.PaymentTab
import com.mellera.app.ui.tabs.PendingTab
import com.mellera.app.util.DateUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The assignee's payments page on the main screen: the balance (completed and not withdrawn yet,
 * with the withdraw button), the assignments waiting for approval and those completed, each tab with
 * its total. Messages and progress show on the main screen.
 */
class AssigneePaymentsFragment : Fragment(), PaymentsView, HostedView {

    /**
     * Set by injection in onAttach; reading it before then throws.
     */
    @Inject lateinit var presenter: PaymentsPresenter

    /**
     * Delivered lists per tab. A missing entry means the tab's list is loading or not yet
     * delivered, and render shows it as an empty list without the empty message.
     */
    private val lists = mutableMapOf<PaymentTab, List<AssignmentListItem>>()
    /**
     * The tab render draws. It is replaced by setTabs and on every tab selection.
     */
    private var shownTab: PaymentTab = BalanceTab

    /**
     * Rows come only from AssignmentItem entries. Any other item makes row return null, so the
     * adapter draws it as the footer, and binding that footer calls
     * onCompletedRefresh(CompletedTab).
     */
    private val adapter = PaymentsAdapter<AssignmentListItem>({ item ->
        (item as? AssignmentListItem.AssignmentItem)?.assignment?.let {
            // The title is the address of the job looked up by the assignment's context, or empty
            // if either is missing. The date is the completion time, falling back to the creation
            // time.
            PaymentRow(it.job?.get(it.context)?.address.orEmpty(), DateUtils.format(it.completedAt ?: it.createdAt), formatPrice(it.price))
        }
    }, { presenter.onAssignmentClick((it as AssignmentListItem.AssignmentItem).assignment) }, { presenter.onCompletedRefresh(CompletedTab) })

    override fun onAttach(context: Context) {
        // Injection must come first because addObserver below needs the presenter. Under
        // dagger-android, fragments also inject before super.onAttach.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // From here on the presenter receives this fragment's lifecycle events.
        lifecycle.addObserver(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_assignee_payments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.paymentsList).let {
            it.layoutManager = LinearLayoutManager(context)
            // The adapter is attached before the presenter starts, so lists it delivers straight
            // away have a RecyclerView to show in.
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.withdrawButton).setOnClickListener { presenter.onWithdrawClick() }
        presenter.onViewCreated()
    }

    /**
     * tabs must not be empty, because first() throws on an empty list.
     */
    override fun setTabs(tabs: List<PaymentTab>) = with(requireView().findViewById<TabLayout>(R.id.paymentsTabs)) {
        removeAllTabs()
        // Each tab carries its PaymentTab as its tag, which the listener reads back with a cast.
        tabs.forEach { addTab(newTab().setText(it.title).setTag(it)) }
        // TabLayout selects the first tab added before the listener below is attached, so shownTab
        // is set by hand to match.
        shownTab = tabs.first()
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cached list is drawn before the presenter hears of the switch, which it gets
                // by position.
                shownTab = tab.tag as PaymentTab
                render()
                presenter.onTabPageSelected(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            /** Tapped again: the tab's list is loaded again. */
            override fun onTabReselected(tab: TabLayout.Tab) = presenter.onTabSelected(tab.tag as PaymentTab)
        })
    }

    /** The tab's list is being loaded again. */
    override fun showTabLoading(tab: PaymentTab) {
        // Dropping the entry makes render show no rows, with the empty message hidden, until the
        // new list arrives.
        lists.remove(tab)
        render()
    }

    override fun setSubtitle(subtitle: Int) {
        requireView().findViewById<TextView>(R.id.paymentsSubtitle).setText(subtitle)
    }

    override fun setTotal(total: String) {
        requireView().findViewById<TextView>(R.id.paymentsTotal).text = total
    }

    override fun showBalance(balance: Int) = with(requireView().findViewById<Button>(R.id.withdrawButton)) {
        // The balance goes through formatPrice into the button label, and the button is then made
        // visible.
        text = getString(R.string.payments_withdraw, formatPrice(balance))
        show()
    }

    override fun hideBalance() = requireView().findViewById<View>(R.id.withdrawButton).hide()

    override fun showBalanceAssignments(items: List<AssignmentListItem>) = showAssignments(BalanceTab, items)

    override fun showPendingAssignments(items: List<AssignmentListItem>) = showAssignments(PendingTab, items)

    override fun showCompletedAssignments(items: List<AssignmentListItem>) = showAssignments(CompletedTab, items)

    private fun showAssignments(tab: PaymentTab, items: List<AssignmentListItem>) {
        // Cached even when another tab is shown; render draws it only if this tab is the shown
        // one.
        lists[tab] = items
        render()
    }

    override fun showNoPayoutAccount() = showError(getString(R.string.payments_no_payout_account))

    /** The balance has gone out: the balance tab is loaded again. */
    override fun showWithdrawSuccess() {
        requireActivity().showSnackbar(getString(R.string.payments_withdraw_success))
        presenter.onTabSelected(BalanceTab)
    }

    override fun showAssignment(assignmentId: String) {
        // The review screen gets the id under the EXTRA_ASSIGNMENT_ID key.
        startActivity(Intent(requireContext(), AssignmentReviewActivity::class.java).putExtra("EXTRA_ASSIGNMENT_ID", assignmentId))
    }

    /** The shown tab's assignments and, for none, the empty message. */
    private fun render() {
        // Calls made before the view exists or after it is gone do nothing, while the cache keeps
        // the lists for the next render.
        val page = view ?: return
        val items = lists[shownTab]
        adapter.items = items.orEmpty()
        // Worked cases: a null lists[shownTab] gives no rows and hides the empty view. An empty
        // list gives no rows and shows it. Three items give three rows and hide it.
        adapter.showEmpty(page.findViewById(R.id.paymentsEmpty), items != null)
    }
}
