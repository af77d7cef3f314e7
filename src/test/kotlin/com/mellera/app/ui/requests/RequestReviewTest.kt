/*
 * Tests the requester's screens for an existing job: editing and deleting it, leaving an edit
 * without saving, reviewing a completed assignment and reporting one of its photos. Jobs, users,
 * stored files and assignments are set up directly inside backend.change, so each test starts from
 * a known backend state. The tests read that state back the same way to check what the app sent.
 * Photos are stored with bytes spelling out the task's title, which lets the save test match each
 * file on the device to the task it came from.
 */
package com.mellera.app.ui.requests

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.Assignment
import backend.Job
import backend.StoredFile
import backend.Task as BackendTask
import backend.now
import backend.User
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.menu
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.open
import com.mellera.app.AppTest.press
import com.mellera.app.AppTest.row
import com.mellera.app.AppTest.start
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForText
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.ui.dashboard.requester.request.edit_request.EditRequestActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.RequestReviewActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.photo_review.PhotoReviewActivity
import com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details.AddPhotoDetailsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RequestReviewTest {

    /**
     * Read on each use rather than stored, so every access sees the test's current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A job of the requester's with two photo tasks, as the backend holds it. */
    private fun newJob(email: String, status: String = "unassigned"): Job = backend.change {
        // The job belongs to the user with the given email, who must already exist. The two task
        // titles are what the edit and review tests look for.
        Job(nextId(), userByEmail(email)!!).apply {
            address = "350 5th Avenue, New York, NY 10118, USA"
            latitude = 40.7484
            longitude = -73.9857
            // The review test expects this amount to show as $10.00.
            assignmentPrice = 1000
            this.status = status
            tasks += BackendTask(nextId(), "Front door", null)
            tasks += BackendTask(nextId(), "Kitchen", "From the door")
            jobs += this
        }
    }

    /** The job done by an assignee: a photo stored for each task, the assignment completed. */
    private fun completedAssignment(job: Job): Assignment = backend.change {
        // A separate assignee user does the job, so the requester and the one who took the photos
        // are different accounts.
        val assignee = User(nextId(), "assignee${nextId()}@example.com", "secret1").apply { userType = "assignee" }
        users += assignee
        job.tasks.forEach { task ->
            task.photoKey = "cache/photo-${task.id}"
            files[task.photoKey!!] = StoredFile("photo of ${task.title}".toByteArray(), "image/jpeg")
        }
        Assignment(nextId(), job, assignee).apply {
            status = "completed"
            completedAt = now()
            assignments += this
        }
    }


    @Test
    fun anEditedRequestKeepsItsChangeAndADeletedOneIsGone() {
        val email = newAccount()
        logIn(email)
        val job = newJob(email)
        val intent = Intent(app, EditRequestActivity::class.java).putExtra("EXTRA_JOB_ID", job.id)
        val edit = start(EditRequestActivity::class.java, intent)
        waitForText(edit, "Kitchen")
        row(edit.findViewById(R.id.requestTasks), 0).performClick()
        edit.open(AddPhotoDetailsActivity::class.java) {
            findViewById<View>(R.id.taskTitle).findViewById<EditText>(R.id.infoText).setText("Front door and porch")
            menu(R.id.menuAction)
        }
        // With the job removed from the backend, the first Done must fail with the backend's
        // message while the screen stays open. Putting the job back lets the second Done save.
        backend.change { jobs -= job }
        edit.menu(R.id.done)
        waitForText(edit, "There is no job ${job.id}.")
        backend.change { jobs += job }
        edit.menu(R.id.done)
        waitUntil("the change to be saved") { edit.isFinishing }
        assertEquals(1, shadowOf(edit).resultCode)

        val reloaded = start(EditRequestActivity::class.java, intent)
        waitForText(reloaded, "Front door and porch")
        // Only the first task's title changed; the second keeps its place and its text.
        assertEquals(listOf("Front door and porch", "Kitchen"), backend.change { job.tasks.map { it.title } })
        reloaded.findViewById<View>(R.id.requestDelete).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil("the request to be deleted") { reloaded.isFinishing }
        assertTrue(backend.change { job !in jobs })
    }

    @Test
    fun closingAnEditedRequestAsksAndNoDropsTheChange() {
        val email = newAccount()
        logIn(email)
        val job = newJob(email)
        val edit = start(EditRequestActivity::class.java, Intent(app, EditRequestActivity::class.java).putExtra("EXTRA_JOB_ID", job.id))
        waitForText(edit, "Kitchen")
        row(edit.findViewById(R.id.requestTasks), 0).performClick()
        edit.open(AddPhotoDetailsActivity::class.java) {
            findViewById<View>(R.id.taskTitle).findViewById<EditText>(R.id.infoText).setText("Back door")
            menu(R.id.menuAction)
        }
        // The toolbar's navigation button is taken as its first ImageButton child. Pressing it on
        // an edited request opens the dialog whose negative button drops the change.
        edit.findViewById<Toolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }
                .filterIsInstance<ImageButton>().first().performClick()
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(edit.isFinishing)
        // The backend still holds the original titles, so nothing was sent.
        assertEquals(listOf("Front door", "Kitchen"), backend.change { job.tasks.map { it.title } })
    }

    @Test
    fun theReviewOfACompletedAssignmentShowsItsPhotosAndSavesThemAll() {
        val email = newAccount()
        logIn(email)
        val job = newJob(email, "assigned")
        val assignment = completedAssignment(job)
        // The save writes into the public Pictures folder, so the storage permission is granted
        // before the button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val review = start(RequestReviewActivity::class.java,
                Intent(app, RequestReviewActivity::class.java).putExtra("EXTRA_ASSIGNMENT_ID", assignment.id))
        waitForText(review, job.address)
        // The price of 1000 set in newJob must read $10.00, and the two stored photos must read 2
        // photos.
        assertTrue(texts(review).containsAll(listOf("$10.00", "2 photos", "Front door", "Kitchen")))
        val tasks = review.findViewById<RecyclerView>(R.id.completedTasksList)
        // Row 1, Kitchen, has a stored photo, so its mark must be visible.
        assertEquals(View.VISIBLE, row(tasks, 1).findViewById<View>(R.id.taskPhotoMark).visibility)

        review.findViewById<View>(R.id.saveImagesButton).performClick()
        waitForText(review, "All photos were saved to the device")
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MelleRa")
        job.tasks.forEach {
            // The bytes read back must be the ones completedAssignment stored for the same task.
            assertArrayEquals("photo of ${it.title}".toByteArray(), File(folder, "photo-${it.id}").readBytes())
        }

        row(tasks, 0).performClick()
        val photo = shadowOf(review).nextStartedActivity
        assertEquals(PhotoReviewActivity::class.java.name, photo.component!!.className)
        assertEquals(job.id, photo.getStringExtra("EXTRA_JOB_ID"))
        // The URL only has to end with the storage path of the first task's key, so the test does
        // not fix the backend's base address.
        assertTrue(photo.getStringExtra("EXTRA_URL")!!.endsWith("/storage/cache/photo-${job.tasks[0].id}"))
    }

    @Test
    fun aReportedPhotoOpensAnEmailWithTheUserAndJobIds() {
        val email = newAccount()
        logIn(email)
        val job = newJob(email, "completed")
        completedAssignment(job)
        val userId = backend.change { userByEmail(email)!!.id }
        val photo = start(PhotoReviewActivity::class.java, Intent(app, PhotoReviewActivity::class.java)
                .putExtra("EXTRA_TASK_ID", job.tasks[0].id)
                .putExtra("EXTRA_TITLE", "Front door")
                .putExtra("EXTRA_URL", "${backend.baseUrl}/storage/${job.tasks[0].photoKey}")
                .putExtra("EXTRA_JOB_ID", job.id))
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.saveButton).visibility)
        photo.menu(R.id.report)
        press(DialogInterface.BUTTON_POSITIVE)
        // The report goes out through a chooser whose EXTRA_INTENT carries the mail intent, so the
        // mail is read from that extra.
        val chooser = shadowOf(photo).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:"), mail.data)
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("User id: $userId") && text.contains("Job id: ${job.id}"))
    }
}
