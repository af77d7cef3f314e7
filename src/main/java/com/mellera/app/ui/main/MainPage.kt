/*
 * Lists the pages the main screen can show, each with a drawer title string resource. Pages shown
 * as fragments also carry the fragment class to create. Two pairs share a title: the requester and
 * assignee payments pages, and the assignment list and map pages. So one drawer label can lead to
 * different fragments.
 */
package com.mellera.app.ui.main

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.mellera.app.R
import com.mellera.app.ui.dashboard.assignee.AssignmentsFragment
import com.mellera.app.ui.shared.map.MapFragment
import com.mellera.app.ui.dashboard.requester.RequestsFragment
import com.mellera.app.ui.payments.assignee.AssigneePaymentsFragment
import com.mellera.app.ui.payments.requester.RequesterPaymentsFragment
import com.mellera.app.ui.settings.toplevel.SettingsFragment

/**
 * The main screen's pages and their drawer titles. HELP opens a web page and NONE is no page.
 */
enum class MainPage(@StringRes val title: Int, private val fragmentClass: Class<out Fragment>?) {
    /**
     * Title 0 is no string resource. As with HELP, getFragmentClass returns null here.
     */
    NONE(0, null),
    REQUESTS(R.string.menu_requests, RequestsFragment::class.java),
    REQUESTER_PAYMENTS(R.string.menu_payments, RequesterPaymentsFragment::class.java),
    ASSIGNEE_PAYMENTS(R.string.menu_payments, AssigneePaymentsFragment::class.java),
    ASSIGNMENTS_LIST(R.string.menu_assignments, AssignmentsFragment::class.java),
    ASSIGNMENTS_MAP(R.string.menu_assignments, MapFragment::class.java),
    SETTINGS(R.string.menu_settings, SettingsFragment::class.java),
    HELP(R.string.menu_help, null);

    /**
     * Null for NONE and HELP only; every other entry has a fragment class.
     */
    fun getFragmentClass() = fragmentClass
}
