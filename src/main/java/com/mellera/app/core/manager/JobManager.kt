/*
 * Asks Firebase JobDispatcher, through Google Play, to run the location update service once.
 */
package com.mellera.app.core.manager

import android.content.Context
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.Trigger
import com.mellera.app.data.services.location.LocationUpdateService
import javax.inject.Inject

/** Schedules the background job that reports the user's location. */
class JobManager @Inject constructor(private val context: Context) {

    fun schedule() {
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
        // mustSchedule throws when scheduling fails; replaceCurrent swaps out any pending job
        // under the same tag, so repeated calls leave one job, which runs as soon as possible and,
        // with the FOREVER lifetime, is kept across reboots.
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(LocationUpdateService::class.java)
                .setTag(LOCATION_JOB)
                .setRecurring(false)
                .setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.NOW)
                .setReplaceCurrent(true)
                .build())
    }

    private companion object {
        const val LOCATION_JOB = "location-update"
    }
}
