/*
 * Checks the assignee's job details screen: what it shows for a job, the photo and survey screens
 * it opens, and taking the job, which must succeed only for the first assignee. details() opens
 * the screen for a given job id. The Jobs helpers create the job, perform the first-launch step
 * and move the phone. The second test shows that without Jobs.firstLaunch() the screen closes at
 * once.
 */
package com.mellera.app.ui.assignee

import android.content.Intent
import android.view.View
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.started
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForStart
import com.mellera.app.AppTest.waitForText
import com.mellera.app.R
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_photos.AssignmentPhotosActivity
import com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_survey.AssignmentSurveyActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.AssignmentInProgressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssignmentDetailsTest {

    private fun details(jobId: String) =
            launch<AssignmentDetailsActivity>(Intent().putExtra("EXTRA_JOB_ID", jobId))

    @Test
    fun detailsShowTheJobAndStartTakesIt() {
        val jobId = Jobs.requesterJob()
        Jobs.firstLaunch()
        logIn(newAccount("assignee"))
        // The phone starts at the origin; the address is waited for before the phone is moved.
        Jobs.standAt(0.0)
        val details = details(jobId)
        waitForText(details, Jobs.ADDRESS)
        // Moving by 1500.0 must refresh the shown distance to 1.5 km.
        Jobs.standAt(1500.0)
        waitForText(details, "1.5 km")
        // Passing the text as the assertion message names whichever item was missing.
        listOf("$12.50", "2 photos", "3 questions").forEach { assertTrue(it, texts(details).contains(it)) }

        details.findViewById<View>(R.id.photosSummary).performClick()
        // nextStartedActivity consumes the started intent, so the next click's intent is read
        // fresh.
        val photos = launch<AssignmentPhotosActivity>(shadowOf(details).nextStartedActivity)
        assertTrue(texts(photos).containsAll(listOf("Front door", "From the street", "Kitchen")))
        details.findViewById<View>(R.id.surveySummary).performClick()
        val survey = launch<AssignmentSurveyActivity>(shadowOf(details).nextStartedActivity)
        assertTrue(texts(survey).contains("Property"))

        details.findViewById<View>(R.id.assignmentButton).performClick()
        waitForStart(details, AssignmentInProgressActivity::class.java)
        // The new assignment's id travels in EXTRA_ID.
        assertTrue(shadowOf(details).nextStartedActivity.getStringExtra("EXTRA_ID")!!.isNotEmpty())
        assertEquals("assigned", Jobs.jobStatus(jobId))
    }

    @Test
    fun aPhoneOnItsFirstLaunchIsNoValidDeviceForAJob() {
        // Jobs.firstLaunch() is not called here, so the screen finishes without starting anything.
        val details = details(Jobs.requesterJob())
        assertTrue(details.isFinishing)
        assertEquals(null, started(details))
    }

    @Test
    fun aJobSomebodyTookCannotBeStartedAgain() {
        val jobId = Jobs.requesterJob()
        Jobs.firstLaunch()
        logIn(newAccount("assignee"))
        val first = details(jobId)
        waitForText(first, Jobs.ADDRESS)
        first.findViewById<View>(R.id.assignmentButton).performClick()
        waitForStart(first, AssignmentInProgressActivity::class.java)

        // A second assignee logs in and tries to take the same job.
        logIn(newAccount("assignee"))
        val second = details(jobId)
        waitForText(second, Jobs.ADDRESS)
        second.findViewById<View>(R.id.assignmentButton).performClick()
        waitForText(second, "Somebody has taken this job already.")
        assertFalse(second.isFinishing)
        // Only the first take created an assignment.
        assertEquals(1, backend.change { assignments.count { it.job.id == jobId } })
    }
}
