package com.mellera.app.ui.adapter.item

import com.mellera.app.data.model.api.Job

/** A row of the assignee's Unassigned tab: a job, or the footer while more can be loaded. */
sealed class JobListItem {
    data class JobItem(val job: Job) : JobListItem()
    object FooterItem : JobListItem()
}
