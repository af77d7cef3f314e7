/*
 * Checks the review of a finished assignment. Rather than working through the in-progress screen,
 * the test marks the assignment completed directly on the backend, with a stored photo for each
 * task, and then opens the review screen by the assignment's id.
 */
package com.mellera.app.ui.assignee

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.AppTest.backend
import backend.StoredFile
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForText
import com.mellera.app.R
import com.mellera.app.ui.dashboard.assignee.assignment_review.AssignmentReviewActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.photo_review.PhotoReviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssignmentReviewTest {

    @Test
    fun theReviewOfACompletedAssignmentShowsItsTasksAndOpensAPhoto() {
        val jobId = Jobs.requesterJob()
        Jobs.takeJob(jobId)
        // Returns the assignment id from inside the backend block, for the launch intent below.
        val assignmentId = backend.change {
            val assignment = assignments.single { it.job.id == jobId }
            assignment.job.tasks.forEachIndexed { i, task ->
                task.photoKey = "cache/review$i"
                files[task.photoKey!!] = StoredFile(ByteArray(16), "image/jpeg")
            }
            // The assignment and its job are both set to completed, with a completion time, as a
            // finished hand-in would leave them.
            assignment.status = "completed"
            assignment.completedAt = java.time.Instant.now()
            assignment.job.status = "completed"
            assignment.id
        }
        val review = launch<AssignmentReviewActivity>(Intent().putExtra("EXTRA_ASSIGNMENT_ID", assignmentId))
        waitForText(review, Jobs.ADDRESS)
        assertTrue(texts(review).containsAll(listOf("$12.50", "Front door", "Kitchen")))

        // Child 1 is the Kitchen row, so the photo screen must be sent the URL ending in review1.
        review.findViewById<RecyclerView>(R.id.completedTasksList).getChildAt(1).performClick()
        val photo = shadowOf(review).nextStartedActivity
        assertEquals(PhotoReviewActivity::class.java.name, photo.component!!.className)
        assertEquals("${backend.baseUrl}/storage/cache/review1", photo.getStringExtra("EXTRA_URL"))
    }
}
