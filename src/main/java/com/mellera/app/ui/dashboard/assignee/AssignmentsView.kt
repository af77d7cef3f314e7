/*
 * What the assignments screen offers its presenter: building the tabs, taking each tab's rows as
 * mixed items, opening a clicked job or assignment, and hiding progress.
 */
package com.mellera.app.ui.dashboard.assignee

import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Job
import com.mellera.app.ui.BaseView
import com.mellera.app.ui.tabs.PaymentTab

interface AssignmentsView : BaseView {
    fun addTab(tab: PaymentTab)
    fun showTabs(tabs: List<PaymentTab>)
    fun showPendingAssignments(items: List<Any>)
    fun showCompletedAssignments(items: List<Any>)
    fun showJobs(items: List<Any>)
    fun onAssignmentClicked(assignment: Assignment)
    fun onJobClicked(job: Job)
    fun hideProgress()
}
