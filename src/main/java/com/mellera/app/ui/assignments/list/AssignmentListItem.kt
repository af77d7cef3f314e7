package com.mellera.app.ui.assignments.list

import com.mellera.app.data.model.api.Assignment

/** A row of an assignments list: an assignment, or the progress row of a list that may go on. */
sealed class AssignmentListItem {
    data class AssignmentItem(val assignment: Assignment) : AssignmentListItem()
    object ProgressItem : AssignmentListItem()
}
