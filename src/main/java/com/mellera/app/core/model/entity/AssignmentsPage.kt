package com.mellera.app.core.model.entity

import com.mellera.app.data.model.api.Assignment

/** The assignments of one tab fetched so far; type is the tab's key (their status). */
data class AssignmentsPage(val assignments: List<Assignment>, val type: String)
