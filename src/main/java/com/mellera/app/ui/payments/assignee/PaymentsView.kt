package com.mellera.app.ui.payments.assignee

import androidx.annotation.StringRes
import com.mellera.app.ui.BaseView
import com.mellera.app.ui.assignments.list.AssignmentListItem
import com.mellera.app.ui.tabs.PaymentTab

interface PaymentsView : BaseView {
    fun setTabs(tabs: List<PaymentTab>)
    fun showTabLoading(tab: PaymentTab)
    fun setSubtitle(@StringRes subtitle: Int)
    fun setTotal(total: String)
    /** The balance in cents, which can be withdrawn. */
    fun showBalance(balance: Int)
    fun hideBalance()
    fun showBalanceAssignments(items: List<AssignmentListItem>)
    fun showPendingAssignments(items: List<AssignmentListItem>)
    fun showCompletedAssignments(items: List<AssignmentListItem>)
    /** A withdrawal was asked for without a payout account. */
    fun showNoPayoutAccount()
    fun showWithdrawSuccess()
    fun showAssignment(assignmentId: String)
}
