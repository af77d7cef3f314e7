/*
 * Tests the assignee dashboard in list view. A fresh job at a unique address must appear with its
 * distance from the phone. A job the user has taken must appear under the second tab and open the
 * in-progress screen.
 */
package com.mellera.app.ui.assignee

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForStart
import com.mellera.app.AppTest.waitForText
import com.mellera.app.R
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.AssignmentInProgressActivity
import com.mellera.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssignmentsListTest {

    private fun dashboard(): MainActivity {
        // The stored preference is set before launch so the dashboard opens as a list rather than
        // a map.
        UserSession(RuntimeEnvironment.getApplication()).setDefaultAssignmentView("list view")
        return launch()
    }

    /**
     * A row's texts are joined into one string, so a row matches when any part of it contains the
     * text.
     */
    private fun MainActivity.row(text: String): View = findViewById<RecyclerView>(R.id.assignmentList).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it).joinToString() }
    }

    @Test
    fun theListShowsAJobNearbyWithItsDistanceAndATakenJobUnderPending() {
        // nanoTime makes this address unique, so the row cannot be confused with other jobs on the
        // shared backend.
        val address = "${System.nanoTime()} Pitt St, Sydney NSW"
        val jobId = Jobs.requesterJob(address)
        // takeJob signs in the assignee who then opens the dashboard, so this second job appears
        // as theirs under the second tab.
        Jobs.takeJob(Jobs.requesterJob())
        Jobs.standAt(0.0)
        val main = dashboard()
        waitForText(main, address)
        // Moving the phone 2000 m north of the job must refresh its row to read 2.0 km.
        Jobs.standAt(2000.0)
        waitForText(main, "2 photos  ·  2.0 km")

        main.row(address).performClick()
        waitForStart(main, AssignmentDetailsActivity::class.java)
        // The started intent carries the tapped row's job id.
        assertEquals(jobId, shadowOf(main).nextStartedActivity.getStringExtra("EXTRA_JOB_ID"))
        // Tab 1 lists the jobs the user has taken.
        main.findViewById<TabLayout>(R.id.assignmentTabs).getTabAt(1)!!.select()
        waitForText(main, Jobs.ADDRESS)
        main.row(Jobs.ADDRESS).performClick()
        waitForStart(main, AssignmentInProgressActivity::class.java)
    }
}
