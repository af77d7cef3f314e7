package com.mellera.app.core.model.payments

import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.Meta

/** One list of an assignee's payments: its type ("balance", "pending" or "completed"), its meta (the total) and its assignments. */
data class AssignmentsResult(val type: String, val meta: Meta, val assignments: List<Assignment>)
