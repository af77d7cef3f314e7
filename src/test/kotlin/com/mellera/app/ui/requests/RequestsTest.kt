/*
 * Tests the flow of making a request. It covers choosing an address through the search screen,
 * adding, renaming and removing photo tasks, a lock box note, the price, a required licence, and a
 * place picked on the full screen map. Child screens are opened and finished through the open
 * helper. The results are checked on the new request screen, in the backend's stored job, and in
 * the dashboard's request tab. The helpers type into plain or wrapped text fields, add a task, and
 * pick the first address suggestion.
 */
package com.mellera.app.ui.requests

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.idle
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.menu
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.open
import com.mellera.app.AppTest.row
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForText
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.ui.dashboard.requester.RequestsFragment
import com.mellera.app.ui.dashboard.requester.request.edit_lock_box.EditLockBoxActivity
import com.mellera.app.ui.dashboard.requester.request.edit_request.EditRequestActivity
import com.mellera.app.ui.dashboard.requester.request.new_request.NewRequestActivity
import com.mellera.app.ui.dashboard.requester.request.shared.request_address_details.FindAddressActivity
import com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details.AddPhotoDetailsActivity
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.shared.map.MapFragment
import com.mellera.app.ui.shared.map.fullscreen.FullScreenMapActivity
import com.mellera.app.ui.shared.views.MelleRaInfo
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RequestsTest {

    /**
     * Permissions are granted to the test application, so screens launched afterwards already hold
     * them.
     */
    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    private fun Activity.type(view: Int, text: String) {
        val field = findViewById<View>(view)
        (if (field is MelleRaInfo) field.findViewById(R.id.infoText) else field as EditText).setText(text)
        // The looper is run after typing so that work the change posted has run before the caller
        // checks the screen.
        idle()
    }

    private fun NewRequestActivity.addTask(title: String) {
        findViewById<View>(R.id.newPhotoTask).performClick()
        open(AddPhotoDetailsActivity::class.java) {
            type(R.id.taskTitle, title)
            menu(R.id.menuAction)
        }
    }

    /** The new request screen of the user, logged in on a phone that lets the app locate it. */
    private fun newRequestFor(email: String): NewRequestActivity {
        logIn(email)
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        return launch()
    }

    /** The address input opens the search, which is given the query; its first suggestion is taken. */
    private fun NewRequestActivity.pickAddress(query: String) {
        findViewById<View>(R.id.addressInput).performClick()
        open(FindAddressActivity::class.java) {
            type(R.id.address, query)
            row(findViewById(R.id.addressSuggestionList), 0).performClick()
        }
    }

    private fun taskTitles(activity: NewRequestActivity) = activity.findViewById<RecyclerView>(R.id.photoTaskList).let { list ->
        (0 until list.adapter!!.itemCount).map { texts(row(list, it)).first() }
    }

    @Test
    fun newRequestIsSubmittedAndShowsInUnassignedWithItsPrice() {
        val email = newAccount()
        logIn(email)
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = launch<MainActivity>()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is RequestsFragment)
        main.findViewById<View>(R.id.newRequestButton).performClick()
        idle()
        // The button only starts the new request screen, so the test launches that screen itself
        // to go on.
        assertEquals(NewRequestActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val request = launch<NewRequestActivity>()
        request.pickAddress("macquarie sydney")
        assertTrue(texts(request).contains("1 Macquarie Street, Sydney NSW 2000, Australia"))
        request.addTask("Front door")
        request.addTask("Kitchen")
        row(request.findViewById(R.id.photoTaskList), 0).performClick()
        request.open(AddPhotoDetailsActivity::class.java) {
            type(R.id.taskTitle, "Front door and porch")
            menu(R.id.menuAction)
        }
        val tasks = request.findViewById<RecyclerView>(R.id.photoTaskList)
        // The swipe is done by reading ItemTouchHelper's private mCallback field from the list's
        // first item decoration and calling onSwiped, which skips the touch gesture. This needs
        // the helper to be decoration 0.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
                .get(tasks.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Row 1 is Kitchen, so after the swipe only the renamed first task is left.
        swipe.onSwiped(tasks.getChildViewHolder(row(tasks, 1)), ItemTouchHelper.LEFT)
        idle()
        assertEquals(listOf("Front door and porch"), taskTitles(request))
        request.addTask("Kitchen")
        assertEquals(listOf("Front door and porch", "Kitchen"), taskTitles(request))
        request.findViewById<View>(R.id.lockBoxSummary).performClick()
        request.open(EditLockBoxActivity::class.java) {
            type(R.id.lockBoxInput, "Code 4711, box on the gate")
            findViewById<View>(R.id.applyLockBox).performClick()
        }
        // Three presses of add and one of minus leave a net two steps, which must show as $20.
        repeat(3) { request.findViewById<View>(R.id.addButton).performClick() }
        request.findViewById<View>(R.id.minusButton).performClick()
        assertTrue(texts(request).contains("$20"))
        request.menu(R.id.createRequest)
        waitUntil("the request to be sent") { request.isFinishing }
        assertEquals(6, shadowOf(request).resultCode)

        // The job is found by its requester's email, and single() also checks that exactly one job
        // was sent.
        val job = backend.change { jobs.single { it.requester.email == email } }
        assertEquals("Code 4711, box on the gate", job.lockBox)
        assertEquals(listOf("Front door and porch", "Kitchen"), job.tasks.map { it.title })
        // The latitude comes from the address picked in the search and is compared to within 1e-6.
        assertEquals(-33.8591, job.latitude, 1e-6)

        val dashboard = launch<MainActivity>()
        val tabs = dashboard.findViewById<TabLayout>(R.id.requestTabs)
        // The tab at index 1 is expected to list the new request with its price as $20.00.
        tabs.getTabAt(1)!!.select()
        waitForText(dashboard, "$20.00")
        assertTrue(texts(dashboard).contains("1 Macquarie Street, Sydney NSW 2000, Australia"))
        row(dashboard.findViewById(R.id.requestList), 0).performClick()
        assertEquals(EditRequestActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutAnAddressOrWithoutTasksNothingCanBeSent() {
        val email = newAccount()
        val request = newRequestFor(email)
        val submit = request.findViewById<Toolbar>(R.id.toolbar).findViewById<View>(R.id.createRequest)
        request.addTask("Front door")
        // A task alone is not enough: the submit item stays disabled until an address is picked
        // too.
        assertFalse(submit.isEnabled)
        request.pickAddress("George Street")
        assertTrue(submit.isEnabled)
        row(request.findViewById(R.id.photoTaskList), 0).performClick()
        // Deleting the only task from its detail screen disables submit again, and the backend
        // must hold no job for this user.
        request.open(AddPhotoDetailsActivity::class.java) { findViewById<View>(R.id.deletePhotoTask).performClick() }
        assertFalse(submit.isEnabled)
        assertTrue(backend.change { jobs.none { it.requester.email == email } })
    }

    @Test
    fun aRequiredLicenceMustBeChosenAndIsSentWithTheRequest() {
        val email = newAccount()
        val request = newRequestFor(email)
        val submit = request.findViewById<Toolbar>(R.id.toolbar).findViewById<View>(R.id.createRequest)
        request.pickAddress("St Kilda")
        request.addTask("Roof")
        assertTrue(submit.isEnabled)
        request.findViewById<View>(R.id.requestLicenceRadioButton).performClick()
        idle()
        // Asking for a licence disables submit until a type is chosen.
        assertFalse(submit.isEnabled)
        request.findViewById<View>(R.id.requestLicenseLayout).performClick()
        waitUntil("the licence types") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(null, 2, it.getItemIdAtPosition(2)) }
        idle()
        assertTrue(texts(request).contains("Drone pilot"))
        assertTrue(submit.isEnabled)
        request.menu(R.id.createRequest)
        waitUntil("the request to be sent") { request.isFinishing }
        assertEquals(listOf(3), backend.change { jobs.single { it.requester.email == email }.licenseTypeIds })
    }

    @Test
    fun addressSearchAsksFromThreeCharactersAndClears() {
        logIn(newAccount())
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        val search = launch<FindAddressActivity>()
        val suggestions = search.findViewById<RecyclerView>(R.id.addressSuggestionList)
        search.type(R.id.address, "Ma")
        val clear = search.findViewById<View>(R.id.clearButton)
        assertEquals(View.VISIBLE, clear.visibility)
        val until = System.currentTimeMillis() + 800
        // Idling advances the looper's clock 50 ms at a time for about 800 ms of real time. Any
        // delayed search posted for the two-letter text has therefore run before the check that no
        // suggestions came.
        while (System.currentTimeMillis() < until) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(0, suggestions.adapter!!.itemCount)
        search.type(R.id.address, "Mac")
        // With three letters the search must bring exactly one suggestion.
        waitUntil("suggestions") { suggestions.adapter!!.itemCount == 1 }
        clear.performClick()
        idle()
        assertEquals("", search.findViewById<EditText>(R.id.address).text.toString())
        assertEquals(0, suggestions.adapter!!.itemCount)
    }

    @Test
    fun aPositionPickedOnTheFullScreenMapBecomesTheRequestsPlace() {
        logIn(newAccount())
        val request = launch<NewRequestActivity>()
        // The permission result is delivered as denied first, so the screen must keep working
        // without location until it is granted.
        request.onRequestPermissionsResult(6, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        request.open(FullScreenMapActivity::class.java) {
            idle()
            val map = supportFragmentManager.findFragmentById(R.id.mapContainer) as MapFragment
            // The camera is moved inside the full screen activity's map fragment. Done must then
            // hand that target back to the request's own map.
            map.getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLng(LatLng(-37.8226, 144.9689))) }
            idle()
            menu(R.id.done)
        }
        var target: LatLng? = null
        (request.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { target = it.cameraPosition.target }
        idle()
        // The target is read asynchronously, so the looper is idled before comparing. It stays
        // null if the map callback never ran.
        assertEquals(LatLng(-37.8226, 144.9689), target)
    }
}
