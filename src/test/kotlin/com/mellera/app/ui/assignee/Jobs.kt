package com.mellera.app.ui.assignee

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.waitForStart
import com.mellera.app.AppTest.waitForText
import com.mellera.app.R
import com.mellera.app.ui.BasePhotoActivity
import com.mellera.app.ui.dashboard.assignee.assignment_details.AssignmentDetailsActivity
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.AssignmentInProgressActivity
import com.mellera.app.AppTest
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.launch
import com.mellera.app.ui.splash.SplashActivity
import org.junit.Assert.assertEquals

/** What the assignee's tests share: a requester's job on the backend, a phone past its first launch. */
object Jobs {

    /** The job's address (metresNorth of the point given below); it has two photo tasks, pays $12.50 and carries the standard survey. */
    const val ADDRESS = "1 George St, Sydney NSW"
    const val LATITUDE = -33.8688
    const val LONGITUDE = 151.2093

    /** A requester of another phone orders a job at the address; answers its id. */
    fun requesterJob(address: String = ADDRESS, metresNorth: Double = 0.0): String {
        val email = AppTest.newAccount("requester")
        val session = AppTest.post("/sessions", """{"data": {"type": "sessions", "attributes": {"email": "$email", "password": "secret1"}}}""")
        val token = Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(session)!!.groupValues[1]
        val job = AppTest.post("/jobs", """{"data": {"type": "jobs", "attributes": {"address": "$address",
            "latitude": ${LATITUDE + metresNorth / 111_320.0}, "longitude": $LONGITUDE, "assignment_price": 1250,
            "tasks_attributes": [{"title": "Front door", "description": "From the street"}, {"title": "Kitchen"}]}}}""", token)
        return Regex("\"id\"\\s*:\\s*\"([^\"]+)\"").find(job)!!.groupValues[1]
    }

    /** Runs the splash once, as the first launch of the installation does (it goes to the block-fraud screen). */
    fun firstLaunch(): Activity = launch<SplashActivity>()

    /** The phone lets the app locate it and is at the point (metres north of the job's address). */
    fun standAt(metresNorth: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        gps.setLocationEnabled(true)
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = LATITUDE + metresNorth / 111_320.0
            longitude = LONGITUDE
            time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** An assignee on a phone past its first launch takes the job through its details; answers the in-progress screen. */
    fun takeJob(jobId: String): AssignmentInProgressActivity {
        firstLaunch()
        logIn(newAccount("assignee"))
        val details = launch<AssignmentDetailsActivity>(Intent().putExtra("EXTRA_JOB_ID", jobId))
        waitForText(details, ADDRESS)
        details.findViewById<View>(R.id.assignmentButton).performClick()
        waitForStart(details, AssignmentInProgressActivity::class.java)
        shadowOf(details).nextStartedActivityForResult
        val work = launch<AssignmentInProgressActivity>(shadowOf(details).nextStartedActivity)
        waitForText(work, ADDRESS)
        return work
    }

    /** Answers the camera app's capture the activity started by writing a picture to the file it asked for. */
    fun takePicture(activity: BasePhotoActivity<*>) {
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        activity.photoFile!!.writeBytes(ByteArray(256) { it.toByte() })
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The status of the job on the backend. */
    fun jobStatus(jobId: String) = backend.change { jobs.single { it.id == jobId }.status }
}
