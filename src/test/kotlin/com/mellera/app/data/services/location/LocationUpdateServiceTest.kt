/*
 * Checks that the location job an assignee's main screen schedules sends GPS readings to the
 * backend only when the phone has moved far enough and location is switched on. startJob() logs
 * in, lets MainActivity schedule the job, builds JobParameters from the pending JobInfo by
 * reflection and starts the job service directly, as the system would. fix() and switchLocation()
 * feed the shadowed LocationManager and then drain the main looper, so listeners have run before
 * the assertions. stopJob() ends the job and restores RxJava's schedulers after each test.
 */
package com.mellera.app.data.services.location

import android.Manifest
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.PersistableBundle
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class LocationUpdateServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    private lateinit var job: JobService
    private lateinit var params: JobParameters

    /** Logs in, opens the main screen and runs the job it scheduled, as the JobScheduler would. */
    private fun startJob(): String {
        // Fine-location permission is granted before the screen opens and the job starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val email = newAccount("assignee")
        logIn(email)
        launch<MainActivity>()
        // single() fails unless MainActivity left exactly one pending job.
        val info = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.single()
        // The hidden JobParameters constructor is called by reflection, so the argument types must
        // match it in order. Only the job id and extras come from the JobInfo; every other
        // argument is null, zero or false.
        params = ReflectionHelpers.callConstructor(JobParameters::class.java,
                ClassParameter.from(IBinder::class.java, null), ClassParameter.from(String::class.java, null),
                ClassParameter.from(Int::class.java, info.id), ClassParameter.from(PersistableBundle::class.java, info.extras),
                ClassParameter.from(Bundle::class.java, Bundle()), ClassParameter.from(ClipData::class.java, null),
                ClassParameter.from(Int::class.java, 0), ClassParameter.from(Boolean::class.java, false),
                ClassParameter.from(Boolean::class.java, false), ClassParameter.from(Boolean::class.java, false),
                ClassParameter.from(Array<Uri>::class.java, null), ClassParameter.from(Array<String>::class.java, null),
                ClassParameter.from(Network::class.java, null))
        // The service class is read from the JobInfo, so the test starts whichever JobService the
        // screen actually scheduled.
        @Suppress("UNCHECKED_CAST")
        job = Robolectric.buildService(Class.forName(info.service.className) as Class<JobService>).create().get()
        // The position updates go out as they are sent, so a fix that sends nothing is seen at once.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // This runs after the scheduler handler is installed, so anything the job subscribes to on
        // Schedulers.io() from here on runs on the calling thread.
        job.onStartJob(params)
        return email
    }

    /** The GPS reports the phone at this point. */
    private fun fix(latitude: Double, longitude: Double) {
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            // Each reading gets the current time instead of Location's default timestamp of zero.
            time = System.currentTimeMillis()
        })
        // Location callbacks are delivered on the main looper; idling runs them before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun switchLocation(on: Boolean) {
        gps.setLocationEnabled(on)
        // The broadcast tells any receiver of provider changes that the location switch has moved.
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stopJob() {
        // job stays unset if startJob failed early, so onStopJob is called only for a job that was
        // started.
        if (::job.isInitialized) job.onStopJob(params)
        // Restores the io scheduler so the trampoline handler does not outlive this test.
        RxJavaPlugins.reset()
    }

    @Test
    fun aMoveOf600mIsSentAndOneOf100mIsNot() {
        val email = startJob()
        fix(-33.8688, 151.2093)
        assertEquals(-33.8688 to 151.2093, backend.lastPosition(email))

        // 0.0054 degrees of latitude north is about 600 m (0.0054 × 111 km), so this position is
        // sent.
        fix(-33.8634, 151.2093)
        assertEquals(-33.8634 to 151.2093, backend.lastPosition(email))
        // A further 0.0009 degrees is about 100 m, so the last sent position stays at -33.8634.
        fix(-33.8625, 151.2093)
        assertEquals(-33.8634 to 151.2093, backend.lastPosition(email))
    }

    @Test
    fun locationSwitchedOffSendsNothingUntilItIsBackOn() {
        val email = startJob()
        switchLocation(false)
        fix(-33.8688, 151.2093)
        // null means no position has reached the backend for this account at all.
        assertNull(backend.lastPosition(email))

        switchLocation(true)
        fix(-33.8634, 151.2093)
        assertEquals(-33.8634 to 151.2093, backend.lastPosition(email))
    }
}
