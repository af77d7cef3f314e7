/*
 * Calls a presenter makes on the requester payments page. They clear the tabs and then add them
 * one at a time, open a job, deliver the pending and completed lists, and toggle the empty
 * message.
 */
package com.mellera.app.ui.payments.requester

import com.mellera.app.ui.BaseView
import com.mellera.app.ui.common.items.RequestListItem
import com.mellera.app.ui.tabs.PaymentTab

interface PaymentsView : BaseView {
    fun showTabs(tabs: List<PaymentTab>)
    fun showTab(tab: PaymentTab)
    fun openJob(jobId: String)
    fun showPendingPayments(items: List<RequestListItem>)
    fun showCompletedPayments(items: List<RequestListItem>)
    fun showEmptyMessage()
    fun hideEmptyMessage()
}
