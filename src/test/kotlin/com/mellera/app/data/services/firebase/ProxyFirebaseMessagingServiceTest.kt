/*
 * Drives the push-message service directly with the token and data messages FCM would deliver, and
 * checks which notification it posts and what a tap on that notification opens. push() builds a
 * RemoteMessage from key/value pairs, hands it to a newly created service and reads back the last
 * notification from the shadowed NotificationManager. message() fills in all four keys and
 * requires that a notification was posted. tap() unwraps the notification's PendingIntent into the
 * Intent it would start, so tests can check the target activity and its id extra. The last test
 * only hands over a token and then checks that the following log-in registers it with the backend.
 */
package com.mellera.app.data.services.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.RequestReviewActivity
import com.mellera.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** FCM's part is played here: the service is handed the token and the data messages FCM would deliver. */
@RunWith(RobolectricTestRunner::class)
class ProxyFirebaseMessagingServiceTest {

    /**
     * Shadow of the application's NotificationManager; it records every posted notification, so
     * push() can read what a message produced.
     */
    private val notifications = shadowOf(RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Builds a fresh service on each call; create() runs its onCreate before the caller uses it.
     */
    private fun service() = Robolectric.buildService(ProxyFirebaseMessagingService::class.java).create().get()

    /** Delivers a data message with these keys; answers the notification it left, if any. */
    private fun push(vararg data: Pair<String, String>): Notification? {
        service().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
        // lastOrNull gives null when the message posted nothing, which
        // aMessageMissingAKeyPostsNothing relies on.
        return notifications.allNotifications.lastOrNull()
    }

    /**
     * The !! makes any message that posts no notification fail with a NullPointerException instead
     * of returning null.
     */
    private fun message(type: String, id: String, status: String) = push("message" to "Something new for you",
            "resource_type" to type, "resource_id" to id, "resource_status" to status)!!

    /** What a tap on the notification starts. */
    private fun Notification.tap(): Intent = shadowOf(contentIntent).savedIntent

    @Test
    fun anUnassignedJobOpensItsDetails() {
        val notification = message("Job", "42", "unassigned")
        assertEquals("Something new for you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(AssignmentDetailsActivity::class.java.name, notification.tap().component?.className)
        assertEquals("42", notification.tap().getStringExtra("EXTRA_JOB_ID"))
    }

    @Test
    fun aCompletedAssignmentOpensItsReview() {
        // An Assignment with status completed routes to the review screen, carrying its id in
        // EXTRA_ASSIGNMENT_ID rather than EXTRA_JOB_ID.
        val tap = message("Assignment", "7", "completed").tap()
        assertEquals(RequestReviewActivity::class.java.name, tap.component?.className)
        assertEquals("7", tap.getStringExtra("EXTRA_ASSIGNMENT_ID"))
    }

    @Test
    fun anyOtherMessageOpensTheMainScreen() {
        assertEquals(MainActivity::class.java.name, message("Payment", "3", "completed").tap().component?.className)
        // The main screen is the fallback both for an unknown resource type and for a Job whose
        // status is not unassigned.
        assertEquals(MainActivity::class.java.name, message("Job", "42", "assigned").tap().component?.className)
    }

    @Test
    fun aMessageMissingAKeyPostsNothing() {
        // resource_status is left out, so the message lacks one of the four keys that message()
        // always supplies.
        push("message" to "Something new for you", "resource_type" to "Job", "resource_id" to "42")
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun theNextLogInRegistersTheDeviceWithANewToken() {
        val email = newAccount()
        // The token is handed over before logging in; the test then polls the backend until the
        // device shows up with exactly this token.
        service().onNewToken("fcm-token-1")
        logIn(email)
        waitUntil("the device with the new token") { backend.deviceTokens(email) == listOf("fcm-token-1") }
    }
}
