/*
 * Robolectric tests drive the assignee's in-progress screen for a job ordered through Jobs: photo
 * tasks that open only near the job, the survey, handing the work in, and leaving the job. The
 * work screen starts each sub-screen for a result. The helpers queue that start, build the
 * sub-screen from the same intent, work in it, press back and deliver its result code and intent
 * to the work screen, which is what moves the counts it shows. Jobs.standAt places the simulated
 * phone before each click whose outcome depends on distance. Each test ends by reading the backend
 * through backend.change to check what was stored.
 */
package com.mellera.app.ui.assignee

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.idle
import com.mellera.app.AppTest.start
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForText
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.AssignmentInProgressActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.photos_in_progress.PhotosInProgressActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.questions_in_progress.QuestionsActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.survey_in_progress.SurveyInProgressActivity
import com.mellera.app.ui.shared.dialogs.success_dialog.SuccessDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AssignmentInProgressTest {

    /**
     * Only children the list has laid out are searched, and first throws if none of them shows the
     * text.
     */
    private fun RecyclerView.row(text: String): View = (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

    /** Opens the screen the work screen started for a result, and hands its result back. */
    private fun <A : Activity> AssignmentInProgressActivity.open(type: Class<A>, work: (A) -> Unit) {
        // Taking the queued start consumes it, and the class check fails the test early if the
        // work screen opened a different screen.
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        // The sub-screen is built from the intent the work screen sent, so it sees the same
        // extras.
        val screen: Activity = start(type, started.intent)
        @Suppress("UNCHECKED_CAST") work(screen as A)
        // The result code and intent are read only after back, so the work screen receives
        // whatever the sub-screen set while closing.
        screen.onBackPressed()
        // Delivering the result against the original intent is what lets the work screen update
        // its counts.
        shadowOf(this).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * Clicking a task row starts a camera capture, and Jobs.takePicture answers it; after both
     * rows, two tasks must sit in the completed list.
     */
    private fun photographTasks(work: AssignmentInProgressActivity) = work.open(PhotosInProgressActivity::class.java) { photos ->
        val list = photos.findViewById<RecyclerView>(R.id.assignmentTaskList)
        for (task in listOf("Front door", "Kitchen")) {
            list.row(task).performClick()
            Jobs.takePicture(photos)
        }
        assertEquals(2, photos.findViewById<RecyclerView>(R.id.assignmentCompletedTaskList).adapter!!.itemCount)
    }

    /**
     * Clicking the "Property" group starts QuestionsActivity for a result. The test fills a text
     * answer, picks one radio option and one checkbox, attaches a proof photo and saves.
     */
    private fun answerSurvey(work: AssignmentInProgressActivity) = work.open(SurveyInProgressActivity::class.java) { survey ->
        survey.findViewById<RecyclerView>(R.id.assignmentTaskList).row("Property").performClick()
        val started = shadowOf(survey).nextStartedActivityForResult
        val questions = start(QuestionsActivity::class.java, started.intent)
        questions.findViewById<EditText>(R.id.answerText).setText("Freshly painted")
        questions.findViewById<View>(R.id.radioQuestionsList).findViewsWithText("No").click<RadioButton>()
        questions.findViewById<View>(R.id.checkBoxQuestionsList).findViewsWithText("Power").click<CheckBox>()
        questions.findViewById<View>(R.id.checkBoxQuestionsList).findViewById<View>(R.id.questionPhotoButton).performClick()
        Jobs.takePicture(questions)
        questions.findViewById<View>(R.id.saveButton).performClick()
        // QuestionsActivity is started here directly rather than through open, so its result has
        // to be handed back to the survey screen by hand.
        shadowOf(survey as Activity).receiveResult(started.intent, shadowOf(questions as Activity).resultCode, shadowOf(questions as Activity).resultIntent)
        assertEquals(1, survey.findViewById<RecyclerView>(R.id.assignmentCompletedTaskList).adapter!!.itemCount)
    }

    /**
     * Fills a fresh list with the descendants whose text matches, for the click helper below.
     */
    private fun View.findViewsWithText(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /**
     * single fails if no view of type V matches the text, or if more than one does.
     */
    private inline fun <reified V : View> List<View>.click() = filterIsInstance<V>().single().performClick()

    @Test
    fun tasksOpenInsideTheGeofenceAndTheWorkHandedInIsPaid() {
        val jobId = Jobs.requesterJob()
        Jobs.standAt(1500.0)
        val work = Jobs.takeJob(jobId)
        // Both counts start at zero: two photo tasks and three survey questions.
        assertTrue(texts(work).containsAll(listOf("0/2 photos is taken", "0/3 questions answered")))

        // Placing the phone again after takeJob gives the open work screen a fresh fix before the
        // click.
        Jobs.standAt(1500.0)
        work.findViewById<View>(R.id.photosSummary).performClick()
        waitForText(work, work.getString(R.string.too_far_away_from_assignment))
        // Drains every queued start until none is left, so no start of the photo screen can hide
        // behind another one.
        assertTrue(generateSequence { shadowOf(work).nextStartedActivityForResult }.none { it.intent.component?.className == PhotosInProgressActivity::class.java.name })

        Jobs.standAt(50.0)
        work.findViewById<View>(R.id.photosSummary).performClick()
        photographTasks(work)
        assertTrue(texts(work).contains("2/2 photos is taken"))
        work.findViewById<View>(R.id.assignmentButton).performClick()
        idle()
        // Handing in with only the photos done leaves the job "assigned".
        assertEquals("assigned", Jobs.jobStatus(jobId))

        work.findViewById<View>(R.id.surveySummary).performClick()
        answerSurvey(work)
        assertTrue(texts(work).contains("3/3 questions answered"))
        work.findViewById<View>(R.id.assignmentButton).performClick()
        // Only the full hand-in shows the SuccessDialog. The test waits until its view exists,
        // because the fragment can be attached before it is drawn.
        waitUntil("the earnings") { work.supportFragmentManager.fragments.any { it is SuccessDialog && it.view != null } }
        val dialog = work.supportFragmentManager.fragments.filterIsInstance<SuccessDialog>().single()
        // $12.50 is the job's assignment_price of 1250 cents.
        assertTrue(texts(dialog.requireView()).contains("You earned $12.50 for this job."))

        backend.change {
            val assignment = assignments.single { it.job.id == jobId }
            assertEquals("completed", assignment.status)
            assertTrue(assignment.job.tasks.all { it.photoKey != null && it.photoKey in files })
            // Each task stores where the phone stood: 50 m north is 50 / 111320 ≈ 0.000449 degrees
            // added to the latitude, checked to within 1e-6.
            assignment.job.tasks.forEach { assertEquals(Jobs.LATITUDE + 50.0 / 111_320.0, it.latitude!!, 1e-6) }
            // Answers are listed in question order: the text, the radio choice and the checkbox
            // choice.
            assertEquals(listOf("Freshly painted", "No", "Power"), assignment.job.questionGroups.single().questions.map { assignment.answers[it.id]!!.value })
            // Only the checkbox answer carried a proof photo, so one key is stored across all
            // answers.
            assertEquals(1, assignment.answers.values.sumOf { it.proofKeys.size })
        }
    }

    @Test
    fun aJobWithASurveyAndNoPhotoTasksIsHandedInWithItsAnswers() {
        val jobId = Jobs.requesterJob()
        // Clearing the tasks before the job is taken leaves a job that has a survey and no photos.
        backend.change { jobs.single { it.id == jobId }.tasks.clear() }
        Jobs.standAt(50.0)
        val work = Jobs.takeJob(jobId)
        // The phone is placed again after takeJob, as in the first test, so the work screen has a
        // fix near the job.
        Jobs.standAt(50.0)
        work.findViewById<View>(R.id.surveySummary).performClick()
        answerSurvey(work)
        work.findViewById<View>(R.id.assignmentButton).performClick()
        waitUntil("the earnings") { work.supportFragmentManager.fragments.any { it is SuccessDialog && it.view != null } }
        assertEquals("completed", backend.change { assignments.single { it.job.id == jobId }.status })
    }

    @Test
    fun leavingWithConfirmationUnassignsTheJob() {
        val jobId = Jobs.requesterJob()
        val work = Jobs.takeJob(jobId)
        // Runs the leave item as if chosen from the toolbar menu; the confirmation dialog it opens
        // is then accepted.
        work.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.item_action_leave, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The screen finishes once the leave is done, and only then is the backend status checked.
        waitUntil("the job to be left") { work.isFinishing }
        assertEquals("unassigned", Jobs.jobStatus(jobId))
    }
}
