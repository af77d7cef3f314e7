/*
 * Turns Firebase data messages into tappable notifications, and passes refreshed registration
 * tokens to the token manager. onMessageReceived reads four keys from the data map and hands them
 * to showNotification. showNotification picks a target activity from the resource type and status
 * and wraps it in a PendingIntent. It then makes sure the channel exists through
 * createNotificationChannel and posts the notification. onNewToken shares no state with the
 * message path.
 */
package com.mellera.app.data.services.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mellera.app.MelleRaApp
import com.mellera.app.R
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.dashboard.requester.request.request_review.RequestReviewActivity
import com.mellera.app.ui.main.MainActivity

class ProxyFirebaseMessagingService: FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Messages without a data payload are dropped here, so a notification-only message never
        // reaches showNotification.
        if (message.data.isEmpty()) {
            return
        }
        val data = message.data
        val body = data["message"]
        val resourceType = data["resource_type"]
        val resourceId = data["resource_id"]
        val resourceStatus = data["resource_status"]

        // All four keys are required; if any one is missing, the message is ignored and nothing is
        // shown.
        if (body == null ||
                resourceType == null ||
                resourceId == null ||
                resourceStatus == null){
            return
        }

        showNotification(body, resourceType, resourceId, resourceStatus)

    }

    /**
     * The new token goes straight to saveToken on the injected token manager.
     */
    override fun onNewToken(token: String) {
        MelleRaApp.appComponent
                .tokenManager()
                .saveToken(token)
    }

    private fun showNotification(
            body: String,
            resourceType: String,
            resourceId: String,
            resourceStatus: String
    ) {

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

        val destinationTargetClass: Class<*>?
        var extraKey: String? = null
        // An unassigned Job opens its details with EXTRA_JOB_ID, and a completed Assignment opens
        // the review screen with EXTRA_ASSIGNMENT_ID. Anything else opens MainActivity with no
        // extra.
        when (resourceType) {
            "Job" -> {
                if (resourceStatus == "unassigned") {
                    destinationTargetClass = AssignmentDetailsActivity::class.java
                    extraKey = "EXTRA_JOB_ID"
                } else {
                    destinationTargetClass = null
                }
            }
            "Assignment" -> {
                if (resourceStatus == "completed") {
                    destinationTargetClass = RequestReviewActivity::class.java
                    extraKey = "EXTRA_ASSIGNMENT_ID"
                } else {
                    destinationTargetClass = null
                }
            }
            else -> {
                destinationTargetClass = MainActivity::class.java
            }
        }

        val notificationIntent = Intent(this, destinationTargetClass ?: MainActivity::class.java)
        notificationIntent.let {
            // The resource id is attached only when the chosen target has an extra. For example, a
            // Job with status unassigned and id 42 starts AssignmentDetailsActivity with
            // EXTRA_JOB_ID set to "42".
            extraKey?.let { k -> it.putExtra(k, resourceId) }
            // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP removes
            // activities above an existing instance of the target in its task.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // The request code is fixed. With FLAG_UPDATE_CURRENT, a new pending intent for the same
        // target activity updates the extras of the existing one instead of creating a separate
        // one.
        val contentIntent = PendingIntent.getActivity(
                this,
                1633,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        val channelId = getString(R.string.app_name)
        createNotificationChannel(channelId, notificationManager)
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setAutoCancel(true)
        builder.setStyle(NotificationCompat.BigTextStyle())
        builder.setSmallIcon(R.drawable.ic_notification_small)
        // This replaces the channel id given to the constructor, so the notification goes to the
        // fixed channel created below rather than to one named after the app.
        builder.setChannelId("MelleRa-Channel-1")
        builder.setContentText(body)
        builder.setContentTitle(getString(R.string.app_name))
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent)
        }
        // Wrapping the builder in BigTextStyle attaches the style to it, so the expanded
        // notification shows the whole body instead of one truncated line.
        val style = NotificationCompat.BigTextStyle(builder)
        style.bigText(body)
        // The notification id is always 0, so each new message replaces whichever notification
        // from this service is still shown.
        notificationManager.notify(0, style.build())

    }

    private fun createNotificationChannel(channelName: String, notificationManager: NotificationManager) {
        // Notification channels exist only from API 26. On older versions, NotificationCompat
        // ignores the channel id set on the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        // The channelName argument becomes the user-visible channel name. The channel's id is the
        // fixed string also passed to setChannelId on the builder.
        val notificationChannel = NotificationChannel("MelleRa-Channel-1", channelName, NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.let {
            it.description = "Random desc"
            it.enableLights(true)
            it.lightColor = Color.RED
            it.enableVibration(true)
            it.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        }

        notificationManager.createNotificationChannel(notificationChannel)

    }
}
