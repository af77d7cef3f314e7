/*
 * Settings page view: user taps become presenter calls, and the presenter answers through the
 * SettingsView methods here, which fill rows and open confirmation dialogs. The device list is the
 * exception: the fragment queries GetDevicesInteractor itself and tracks the request in its own
 * disposables, which are cleared when the view goes. Injection runs first in onAttach, so the
 * presenter exists when it is registered as a lifecycle observer. The drawer, billing and splash
 * screens are opened from this fragment.
 */
package com.mellera.app.ui.settings.toplevel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.mellera.app.R
import com.mellera.app.core.device.DeviceManager
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.extensions.show
import com.mellera.app.core.session.UserSession
import com.mellera.app.domain.interactor.device.GetDevicesInteractor
import com.mellera.app.error.ErrorHandler
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.HostedView
import com.mellera.app.ui.edit_profile.AssignmentType
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.settings.billinginfo.BillingInfoActivity
import com.mellera.app.ui.splash.SplashActivity
import dagger.android.support.AndroidSupportInjection
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The main screen's settings page: the account type, an assignee's default assignment view, this
 * user's devices, billing and log-out. Messages and progress show on the main screen.
 */
class SettingsFragment : Fragment(), SettingsView, HostedView {

    @Inject lateinit var presenter: SettingsPresenter
    @Inject lateinit var userSession: UserSession
    @Inject lateinit var deviceManager: DeviceManager
    @Inject lateinit var devicesInteractor: GetDevicesInteractor

    private val disposables = CompositeDisposable()

    /**
     * Throws if the fragment is detached or hosted by anything but MainActivity.
     */
    private val main get() = requireActivity() as MainActivity

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        lifecycle.addObserver(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_settings, container, false)

    /**
     * Runs once the inflated layout exists, so view methods that use requireView() work from here
     * on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = presenter.initView()

    override fun onDestroyView() {
        // Disposes a device-list request still running so its result does not reach a destroyed
        // view; clear() leaves the container usable for the next view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun initViews() = with(requireView()) {
        // Any user type other than exactly "assignee" checks the requester button.
        val assignee = userSession.getUserType() == "assignee"
        findViewById<RadioButton>(if (assignee) R.id.settingsAssignee else R.id.settingsRequester).isChecked = true
        // Choosing requester confirms at once, while assignee goes through a dialog first.
        findViewById<View>(R.id.settingsRequester).setOnClickListener {
            presenter.setAssignmentType(AssignmentType.REQUESTER)
            presenter.confirmSelectedAssignment()
        }
        findViewById<View>(R.id.settingsAssignee).setOnClickListener { presenter.showAssigneeDialog() }
        findViewById<View>(R.id.settingsAssignmentView).setOnClickListener {
            // The tapped label itself is what the presenter gets: which 0 passes "list view", 1
            // passes "map view".
            val views = arrayOf(LIST_VIEW, MAP_VIEW)
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.settings_assignment_view)
                    .setItems(views) { _, which -> presenter.setDefaultAssignment(views[which]) }
                    .show()
        }
        findViewById<View>(R.id.settingsDevices).setOnClickListener { presenter.openDeviceList() }
        // Billing opens straight from here, without the presenter.
        findViewById<View>(R.id.settingsBilling).setOnClickListener {
            startActivity(Intent(requireContext(), BillingInfoActivity::class.java))
        }
        findViewById<View>(R.id.settingsLogout).setOnClickListener { presenter.showLogoutConfirm() }
    }

    override fun showDefaultAssignmentView(defaultAssignmentView: String) = with(requireView().findViewById<TextView>(R.id.settingsAssignmentView)) {
        // The chosen label, for example "map view", is formatted into the row's text.
        text = getString(R.string.settings_assignment_view_value, defaultAssignmentView)
        show()
    }

    /**
     * onSave runs only on Yes; No just closes the dialog.
     */
    override fun showSaveChangesDialog(onSave: () -> Unit) {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.save_changes_qmark)
                .setMessage(R.string.save_changes_warning)
                .setPositiveButton(R.string.yes) { _, _ -> onSave() }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    /** Leaving settings: the drawer opens. */
    override fun closeSettings() = main.toggleMenu()

    /** The account type may have changed: the drawer's menu follows it. */
    override fun continueNavigation() = main.presenter.updateMenuForRole()

    /**
     * OK sets and confirms the assignee type; No re-checks the requester button, undoing the radio
     * change the tap caused.
     */
    override fun showAssigneeDialog() {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.user_type_assignee)
                .setMessage(R.string.settings_assignee_message)
                .setPositiveButton(R.string.ok) { _, _ ->
                    presenter.setAssignmentType(AssignmentType.ASSIGNEE)
                    presenter.confirmSelectedAssignment()
                }
                .setNegativeButton(R.string.no) { _, _ -> requireView().findViewById<RadioButton>(R.id.settingsRequester).isChecked = true }
                .show()
    }

    /** The user's devices; this phone's registration can be removed. */
    override fun showDeviceList() {
        // This phone's id is matched against each device's firebaseToken to mark which entry is
        // this phone.
        val thisDevice = deviceManager.getDeviceId()
        // The request is tracked in the fragment's disposables, which onDestroyView clears;
        // failures go to an ErrorHandler bound to this fragment.
        devicesInteractor.execute().bindView(this).subscribe(ObservableSubscriber(disposables, ErrorHandler(this)) { devices ->
            val names = devices.map { if (it.firebaseToken == thisDevice) getString(R.string.settings_this_device, it.osType) else it.osType }
            // For two devices, the one whose token equals this phone's id shows its osType inside
            // the settings_this_device text and the other its bare osType; items do nothing when
            // tapped, and only the remove button acts, through the presenter.
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.settings_devices)
                    .setItems(names.toTypedArray(), null)
                    .setPositiveButton(R.string.settings_remove_this_device) { _, _ -> presenter.onDeleteDeviceRequested() }
                    .setNegativeButton(R.string.ok, null)
                    .show()
        })
    }

    override fun showLogoutConfirmation() {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.settings_log_out)
                .setMessage(R.string.settings_log_out_message)
                .setPositiveButton(R.string.yes) { _, _ -> presenter.logout() }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    override fun openSplash() {
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the logged-in
        // screens once the splash starts.
        startActivity(Intent(requireContext(), SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    override fun showLoading() = showProgress(true)

    /**
     * The labels double as values: the presenter receives exactly these strings.
     */
    private companion object {
        const val LIST_VIEW = "list view"
        const val MAP_VIEW = "map view"
    }
}
