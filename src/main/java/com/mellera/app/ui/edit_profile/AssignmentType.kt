package com.mellera.app.ui.edit_profile

/** The two ways to use the app: ordering jobs, or taking them. */
enum class AssignmentType {
    REQUESTER,
    ASSIGNEE
}
