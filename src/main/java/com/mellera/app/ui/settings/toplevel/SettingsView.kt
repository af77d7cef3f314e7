/*
 * The calls a settings presenter can make on its screen: filling rows, confirmation dialogs, the
 * device list, progress and leaving the page.
 */
package com.mellera.app.ui.settings.toplevel

import com.mellera.app.ui.BaseView

interface SettingsView : BaseView {
    fun initViews()
    fun showDefaultAssignmentView(defaultAssignmentView: String)
    fun showSaveChangesDialog(onSave: () -> Unit)
    fun closeSettings()
    fun showDeviceList()
    fun showAssigneeDialog()
    fun showLoading()
    fun continueNavigation()
    fun showLogoutConfirmation()
    fun openSplash()
}
