/*
 * Presenter for the top-level settings screen: logout, device removal, the default assignment view
 * and the user type. The user type is read from the session twice at construction, as a baseline
 * and as the current pick. setAssignmentType changes only the pick, writing it to the session at
 * once. The two confirm methods compare pick against baseline and either move on straight away or
 * show a save-changes dialog with an action that sends the pick to the backend. Each request is
 * bound to the view and subscribed with the shared disposable container and errorHandler, and its
 * callback routes the result back to the view.
 */
package com.mellera.app.ui.settings.toplevel

import com.mellera.app.core.device.DeviceManager
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.user.UpdateUserInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import com.mellera.app.domain.interactor.device.DeleteDeviceInteractor
import com.mellera.app.domain.interactor.logout.LogoutInteractor
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import com.mellera.app.ui.edit_profile.AssignmentType
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SettingsPresenter @Inject constructor(
        view: SettingsView,
        prefs: Preferences,
        private val deviceManager: DeviceManager,
        private val deleteDeviceInteractor: DeleteDeviceInteractor,
        private val userSession: UserSession,
        private val logoutInteractor: LogoutInteractor,
        private val updateUserInteractor: UpdateUserInteractor,
        private val compositeDisposable: CompositeDisposable
) : BasePresenter<SettingsView>(
        view,
        prefs
) {
    /**
     * Baseline type loaded at construction; no shown code reassigns it, so every later comparison
     * is against this first value.
     */
    private var defaultAssignment = userSession.getUserType()
    private var selectedAssignment = userSession.getUserType()


    /**
     * Built once and reused; confirmDefaultAssignment hands this to the save-changes dialog when
     * the type differs from the baseline.
     */
    private val defaultAssignmentAction: () -> Unit = AssignmentSelectedAction(this, view)

    private val selectedAssignmentAction: () -> Unit = TypeSelectedAction(this, view)

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    /**
     * Sends this device's id for deletion; on success DeleteDeviceCallback reloads the device
     * list.
     */
    private fun deleteDevice() {
        deleteDeviceInteractor.execute(deviceManager.getDeviceId()).bindView(view)
                .subscribe(ObservableSubscriber(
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
        // Uses the type as loaded at construction: a user who was "requester" then sees no default
        // assignment view, even after picking "assignee" on this screen.
        if (defaultAssignment == "assignee") {
            view.showDefaultAssignmentView(userSession.getDefaultAssignmentView())
        }
    }

    fun logout() {
        // On success LogoutCallback opens the splash screen; on failure errorHandler takes over
        // and the screen stays.
        logoutInteractor.execute().bindView(view)
                .subscribe(ObservableSubscriber(
                        compositeDisposable,
                        errorHandler,
                        LogoutCallback(this)
                ))
    }

    /**
     * If the type is unchanged, settings close at once. Otherwise the dialog's action starts the
     * update and closes settings without waiting for its reply.
     */
    fun confirmDefaultAssignment() {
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

    /**
     * Unlike confirmDefaultAssignment, the dialog's action here does not navigate itself;
     * continueNavigation comes only from UpdateUserCallback after the backend accepts the change.
     */
    fun confirmSelectedAssignment() {
        if (selectedAssignment != defaultAssignment) {
            view.showSaveChangesDialog(selectedAssignmentAction)
        } else {
            view.continueNavigation()
        }
    }

    fun updateUserAssignment() {
        // No request is sent when nothing changed. Example: baseline "assignee", pick "requester"
        // sends a UserRequest with userType "requester".
        if (selectedAssignment == defaultAssignment) return
        updateUserInteractor.updateUser(
                UserRequest(
                        userType = selectedAssignment
                )
        ).bindView(view)
                .subscribe(ObservableSubscriber(
                        compositeDisposable,
                        errorHandler,
                        UpdateUserCallback(this)
                ))
    }

    fun showLogoutConfirm() {
        view.showLogoutConfirmation()
    }

    fun setDefaultAssignment(defaultAssignmentView: String) {
        // Saved only in the session and shown at once; no backend request is made for this value.
        userSession.setDefaultAssignmentView(defaultAssignmentView)
        view.showDefaultAssignmentView(defaultAssignmentView)
    }

    fun setAssignmentType(item: AssignmentType) {
        // Every value other than REQUESTER maps to "assignee". The session is written before any
        // confirmation or backend call, so it holds the new type even if the change is never sent.
        if (item == AssignmentType.REQUESTER) {
            selectedAssignment = "requester"
            userSession.setUserType("requester")
        } else {
            selectedAssignment = "assignee"
            userSession.setUserType("assignee")
        }
    }

    /** Leaving with a changed type: it is saved, then settings close. */
    private class AssignmentSelectedAction(private val presenter: SettingsPresenter, private val view: SettingsView) : () -> Unit {
        override fun invoke() {
            presenter.updateUserAssignment()
            view.closeSettings()
        }
    }

    /** A new type picked: it is saved; navigation goes on once the backend has it. */
    private class TypeSelectedAction(private val presenter: SettingsPresenter, private val view: SettingsView) : () -> Unit {
        override fun invoke() = presenter.updateUserAssignment()
    }

    /** This phone is off the list: the list is shown again. */
    private class DeleteDeviceCallback(private val presenter: SettingsPresenter) : (Unit) -> Unit {
        override fun invoke(result: Unit) = presenter.view.showDeviceList()
    }

    /**
     * A successful logout sends the user to the splash screen.
     */
    private class LogoutCallback(private val presenter: SettingsPresenter) : (Unit) -> Unit {
        override fun invoke(result: Unit) = presenter.view.openSplash()
    }

    /**
     * The returned SessionResponse is ignored; only the success itself is used to let navigation
     * go on.
     */
    private class UpdateUserCallback(private val presenter: SettingsPresenter) : (SessionResponse) -> Unit {
        override fun invoke(user: SessionResponse) = presenter.view.continueNavigation()
    }
}
