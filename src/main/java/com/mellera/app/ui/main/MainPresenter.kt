/*
 * Holds the side menu's pages and the page now shown on the main screen. onViewReady sets up the
 * view and fills the first two entries according to the user's role and default view. It then
 * selects the first entry.
 */
package com.mellera.app.ui.main

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.BasePresenter

class MainPresenter(
        view: MainView,
        prefs: Preferences,
        private val userSession: UserSession,
) : BasePresenter<MainView>(view, prefs) {

    private val menuItems: MutableList<MainPage> = mutableListOf(
            MainPage.REQUESTS,
            MainPage.REQUESTER_PAYMENTS,
            MainPage.SETTINGS,
            MainPage.HELP,
    )

    /**
     * NONE makes the first selectPage call always differ, so a page is shown.
     */
    private var currentPage = MainPage.NONE

    override fun releaseResources() {}

    /**
     * Selecting the current page again only closes the menu. HELP opens the browser without
     * becoming current, so it can be chosen repeatedly.
     */
    fun selectPage(item: MainPage) {
        if (currentPage != item) {
            if (item == MainPage.HELP) {
                view.openHelp()
            } else {
                view.showPage(item)
                currentPage = item
            }
        }
        view.closeMenu()
    }

    fun onViewReady() {
        view.initMenu()
        view.showUserName(userSession.getUserName())
        updateMenuForRole()
        selectPage(menuItems.first())
    }

    fun onEditProfileClicked() {
        view.openEditProfile()
    }

    fun updateMenuForRole() {
        if ("assignee" == userSession.getUserType()) {
            // For example, an assignee whose default view is "list view" gets ASSIGNMENTS_LIST,
            // ASSIGNEE_PAYMENTS, SETTINGS, HELP. With any other default view, index 0 is
            // ASSIGNMENTS_MAP.
            menuItems[1] = MainPage.ASSIGNEE_PAYMENTS
            menuItems[0] = if ("list view" == userSession.getDefaultAssignmentView()) {
                MainPage.ASSIGNMENTS_LIST
            } else {
                MainPage.ASSIGNMENTS_MAP
            }
        } else {
            // Other users only have index 0 set here.
            menuItems[0] = MainPage.REQUESTS
        }
        view.showMenuItems(menuItems)
    }

}
