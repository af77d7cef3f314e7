/*
 * Calls the requests presenter makes on its screen: tab set-up and per-tab loading, a show and a
 * reset for each of three statuses, each with the tab's whole row list, empty messages for
 * requester or assignee, and opening a new or existing job.
 */
package com.mellera.app.ui.dashboard.requester

import com.mellera.app.data.model.api.Job
import com.mellera.app.ui.BaseView
import com.mellera.app.ui.common.items.RequestListItem
import com.mellera.app.ui.tabs.PaymentTab

/** The requester's dashboard: the requests by status, in tabs. */
interface RequestsView : BaseView {
    fun showTabs(tabs: List<PaymentTab>)
    fun showTabLoading(tab: PaymentTab)
    fun showAssigned(items: List<RequestListItem>)
    fun showUnassigned(items: List<RequestListItem>)
    fun showCompleted(items: List<RequestListItem>)
    fun resetAssigned(items: List<RequestListItem>)
    fun resetUnassigned(items: List<RequestListItem>)
    fun resetCompleted(items: List<RequestListItem>)
    fun showRequesterEmpty()
    fun showAssigneeEmpty()
    fun showCreateJob()
    fun showJob(job: Job)
}
