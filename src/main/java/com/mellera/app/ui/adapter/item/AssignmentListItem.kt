package com.mellera.app.ui.adapter.item

import com.mellera.app.data.model.api.Assignment

/** A row of the assignee's Pending or Completed tab: an assignment, or the footer while more can be loaded. */
sealed class AssignmentListItem {
    data class AssignmentItem(val assignment: Assignment) : AssignmentListItem()
    object AssignmentFooterItem : AssignmentListItem()
}
