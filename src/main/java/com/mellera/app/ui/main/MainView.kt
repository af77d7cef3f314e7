/*
 * Calls a presenter makes on the main screen. They set up and fill the drawer, show the user's
 * name, open help, the profile or a page, and close the drawer.
 */
package com.mellera.app.ui.main

import com.mellera.app.ui.BaseView

interface MainView : BaseView {
    fun initMenu()
    fun showMenuItems(menu: List<MainPage>)
    fun openHelp()
    fun openEditProfile()
    fun showUserName(name: String)
    fun closeMenu()
    fun showPage(page: MainPage)
}
