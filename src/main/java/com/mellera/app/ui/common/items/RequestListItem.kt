package com.mellera.app.ui.common.items

import com.mellera.app.data.model.api.Job

/** A row of a requests list: a job, or the footer that ends a list with no more pages. */
sealed class RequestListItem {
    data class JobItem(val job: Job) : RequestListItem()
    object FooterItem : RequestListItem()
}
