/*
 * Tests the main screen: the side menu for each user type, the settings page, switching the user
 * type, the devices list, logging out and the success dialog. A new account is signed in and
 * MainActivity launched. Menu entries are the TextView children of the menu list, and clicking one
 * is followed by idling the main looper so the page's fragment transaction commits before anything
 * is checked.
 */
package com.mellera.app.ui.main

import android.app.job.JobScheduler
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.press
import com.mellera.app.AppTest.started
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForStart
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.services.location.LocationUpdateService
import com.mellera.app.ui.edit_profile.EditProfileActivity
import com.mellera.app.ui.settings.billinginfo.BillingInfoActivity
import com.mellera.app.ui.settings.toplevel.SettingsFragment
import com.mellera.app.ui.shared.dialogs.success_dialog.SuccessDialog
import com.mellera.app.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainTest {

    private fun mainFor(userType: String): MainActivity {
        logIn(newAccount(userType))
        return launch()
    }

    /**
     * Every child of the menu list is cast to TextView, so any other kind of row fails here.
     */
    private fun MainActivity.menu() = findViewById<RecyclerView>(R.id.recyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun MainActivity.open(entry: String) {
        menu().first { it.text == entry }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The settings page is the fragment held in the container.
     */
    private fun MainActivity.settings() = supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment

    @Test
    fun requesterMenuOpensEachPageAndTheLocationJobIsScheduled() {
        val main = mainFor("requester")

        // The requester menu has four entries, in this order, and some page is already in the
        // container at launch.
        assertEquals(listOf("Requests", "Payments", "Settings", "Help"), main.menu().map { it.text.toString() })
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) != null)
        main.findViewById<View>(R.id.profileButton).performClick()
        // The profile button must start the profile editor.
        assertEquals(EditProfileActivity::class.java.name, started(main))
        main.open("Settings")
        assertTrue(main.settings().isVisible)
        main.findViewById<View>(R.id.settingsBilling).performClick()
        assertEquals(BillingInfoActivity::class.java.name, started(main))
        main.open("Help")
        // Help opens no screen of the app; it starts a view intent for the help URL.
        val help = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, help.action)
        assertEquals(main.getString(R.string.help_url), help.dataString)
        // Launching main schedules exactly one pending job, which runs LocationUpdateService.
        val jobs = (main.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
        assertEquals(LocationUpdateService::class.java.name, jobs.single().service.className)
    }

    @Test
    fun switchingToRequesterChangesTheAssigneesMenu() {
        val main = mainFor("assignee")
        assertEquals(listOf("Assignments", "Payments", "Settings", "Help"), main.menu().map { it.text.toString() })
        main.open("Settings")
        // An assignee's view setting starts at map view.
        assertTrue(texts(main).contains("Show assignments as: map view"))
        main.findViewById<View>(R.id.settingsAssignmentView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertTrue(texts(main).contains("Show assignments as: list view"))
        assertEquals("list view", UserSession(RuntimeEnvironment.getApplication()).getDefaultAssignmentView())

        main.findViewById<View>(R.id.settingsRequester).performClick()
        // Confirms the switch to requester.
        press(DialogInterface.BUTTON_POSITIVE)

        // The menu is rebuilt asynchronously, so the test waits for "Requests" to head it, then
        // checks the stored user type.
        waitUntil("the requester's menu") { main.menu().firstOrNull()?.text == "Requests" }
        assertEquals("requester", UserSession(RuntimeEnvironment.getApplication()).getUserType())
    }

    @Test
    fun removedDeviceIsGoneFromTheList() {
        val main = mainFor("requester")
        main.open("Settings")
        main.findViewById<View>(R.id.settingsDevices).performClick()
        // The device list dialog appears only once the list has loaded.
        waitUntil("the device list") { ShadowDialog.getLatestDialog() != null }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(1, list.adapter.count)
        // The one device is the phone running the test, marked as such.
        assertTrue(list.adapter.getItem(0).toString().endsWith("(this phone)"))

        press(DialogInterface.BUTTON_POSITIVE)
        // The positive button removes the device; the test waits until the dialog's list is empty.
        waitUntil("the new list") { (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter.count == 0 }
    }

    @Test
    fun logOutReturnsToTheSplashWithoutASession() {
        val main = mainFor("requester")
        main.open("Settings")
        main.findViewById<View>(R.id.settingsLogout).performClick()
        press(DialogInterface.BUTTON_POSITIVE)

        // Logging out starts the splash, finishes main and clears the stored token.
        waitForStart(main, SplashActivity::class.java)
        assertTrue(main.isFinishing)
        assertTrue(UserSession(RuntimeEnvironment.getApplication()).retrieveToken().isEmpty())
    }

    @Test
    fun successDialogShowsItsStateAndCloses() {
        val main = mainFor("requester")
        main.showSuccessDialog()
        // Idling lets the dialog fragment be attached and its view created before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = main.supportFragmentManager.fragments.filterIsInstance<SuccessDialog>().single()
        assertEquals(main.getString(R.string.dialog_info_title), dialog.requireView().findViewById<TextView>(R.id.successTitle).text)
        dialog.requireView().findViewById<View>(R.id.successButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's button removes the dialog fragment from main.
        assertTrue(main.supportFragmentManager.fragments.none { it is SuccessDialog })
    }
}
