package com.mellera.app.ui.settings.toplevel

import com.mellera.app.common.ObservableSubscriber
import com.mellera.app.data.model.api.UserRequest
import com.mellera.app.domain.device.DeviceManager
import com.mellera.app.domain.interactor.device.DeleteDeviceInteractor
import com.mellera.app.domain.interactor.logout.LogoutInteractor
import com.mellera.app.domain.interactor.user.UpdateUserInteractor
import com.mellera.app.domain.rx.RxUtils
import com.mellera.app.domain.storage.Preferences
import com.mellera.app.domain.storage.UserSession
import com.mellera.app.ui.BasePresenter
import com.mellera.app.ui.edit_profile.AssignmentType
import javax.inject.Inject

class SettingsPresenter @Inject constructor(
        view: SettingsView,
        prefs: Preferences,
        private val deviceManager: DeviceManager,
        private val deleteDeviceInteractor: DeleteDeviceInteractor,
        private val userSession: UserSession,
        private val logoutInteractor: LogoutInteractor,
        private val updateUserInteractor: UpdateUserInteractor,
        private val compositeDisposable: e.b.b.a
) : BasePresenter<SettingsView>(
        view,
        prefs
) {
    /**
     * Both fields start from the stored user type, and defaultAssignment is not reassigned in this
     * class. Any difference therefore means another type was picked on this screen.
     */
    private var defaultAssignment = userSession.getUserType()
    private var selectedAssignment = userSession.getUserType()


    private val defaultAssignmentAction: () -> Unit = AssignmentSelectedAction(this, view)

    private val requesterAssignmentAction: () -> Unit = RequesterSelectedAction(this, view)

    override fun releaseResources() {
        compositeDisposable.a()
    }

    private fun deleteDevice() {
        // Sends this device's own id.
        RxUtils.withView(deleteDeviceInteractor.execute(deviceManager.getDeviceId()), view)
                .a(ObservableSubscriber(
                        compositeDisposable,
                        errorHandler,
                        DeleteDeviceCallback(this)
                ))
    }

    private fun saveAssignment() {
        selectedAssignment = defaultAssignment
        userSession.setUserType(selectedAssignment)
    }

    fun initView() {
        view.initViews()
        // Only assignees get the default assignment view. The check compares against the literal
        // string that setAssignmentType stores.
        if (defaultAssignment == "assignee") {
            view.showDefaultAssignmentView(userSession.getDefaultAssignmentView())
        }
    }

    fun logout() {
        RxUtils.withView(logoutInteractor.execute(), view)
                .a(ObservableSubscriber(
                        compositeDisposable,
                        errorHandler,
                        LogoutCallback(this)
                ))
    }

    fun confirmDefaultAssignment() {
        // The save-changes dialog appears only if the selection differs from the type loaded at
        // construction. Otherwise settings close directly.
        if (defaultAssignment != selectedAssignment) {
            view.showSaveChangesDialog(defaultAssignmentAction)
        } else {
            view.closeSettings()
        }
    }

    fun openDeviceList() {
        view.showDeviceList()
    }

    fun showAssigneeDialog() {
        view.showAssigneeDialog()
    }

    fun showLoading() {
        view.showLoading()
    }

    fun onDeleteDeviceRequested() {
        deleteDevice()
    }

    fun confirmSelectedAssignment() {
        if (selectedAssignment != defaultAssignment) {
            view.showSaveChangesDialog(requesterAssignmentAction)
        } else {
            view.continueNavigation()
        }
    }

    fun updateUserAssignment() {
        // No request is sent when the selection matches the starting type. Picking the other type
        // and then switching back sends nothing.
        if (selectedAssignment == defaultAssignment) return
        RxUtils.withView(updateUserInteractor.execute(
                UserRequest(
                        assignment = selectedAssignment
                )
        ), view)
                .a(ObservableSubscriber(
                        compositeDisposable,
                        errorHandler,
                        UpdateUserCallback(this)
                ))
    }

    fun showLogoutConfirm() {
        view.showLogoutConfirmation()
    }

    /**
     * This is stored locally and shown; no server request is made.
     */
    fun setDefaultAssignment(defaultAssignmentView: String) {
        userSession.setDefaultAssignmentView(defaultAssignmentView)
        view.showDefaultAssignmentView(defaultAssignmentView)
    }

    /**
     * Any type other than REQUESTER maps to "assignee". The session is written at once, before any
     * server update, so the local type changes even if updateUserAssignment fails or is never
     * called.
     */
    fun setAssignmentType(item: AssignmentType) {
        if (item == AssignmentType.REQUESTER) {
            selectedAssignment = "requester"
            userSession.setUserType("requester")
        } else {
            selectedAssignment = "assignee"
            userSession.setUserType("assignee")
        }
    }
}
