package com.mellera.app.ui

/** What a tabbed page (the dashboards, the payments pages) tells its presenter beyond the lifecycle. */
interface PaymentsLifecycleListener {

    /** The page was pulled to refresh. */
    fun onRefresh() {}

    /** The page is ready for its tabs. */
    fun addTabs() {}

    /** The page has shown its tabs. */
    fun onTabsShown() {}
}
