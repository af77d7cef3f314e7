/*
 * Checks that the map page shows a nearby job as a marker, and that the marker's popup opens the
 * job's details. A tap at the centre of the map panel is repeated until the popup shows the job's
 * address.
 */
package com.mellera.app.ui.assignee

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForText
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.shared.map.MapFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssignmentsMapTest {

    /**
     * Sends a press and a release at the middle of the view, with both event times set to now.
     */
    private fun View.tapCentre() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, width / 2f, height / 2f, 0))
    }

    @Test
    fun theMapPageShowsANearbyJobsMarkerWhosePopupOpensIt() {
        val address = "${System.nanoTime()} Kent St, Sydney NSW"
        // The job is placed 300 m north of the reference point.
        val jobId = Jobs.requesterJob(address, metresNorth = 300.0)
        logIn(newAccount("assignee"))
        Jobs.standAt(0.0)
        val main = launch<MainActivity>()
        val map = main.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        // The phone is moved onto the job, so the popup's distance reads 0 m.
        Jobs.standAt(300.0)
        // The first child of the map fragment's root is the view that receives the taps.
        val panel = (map.requireView() as ViewGroup).getChildAt(0)
        // The marker may not be drawn yet, so each try taps again until the address shows.
        waitUntil("the job's marker") {
            panel.tapCentre()
            address in texts(main)
        }
        waitForText(main, "0 m")
        // The popup's button starts the details screen with the job's id.
        main.findViewById<View>(R.id.popupButton).performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(AssignmentDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(jobId, details.getStringExtra("EXTRA_JOB_ID"))
    }
}
