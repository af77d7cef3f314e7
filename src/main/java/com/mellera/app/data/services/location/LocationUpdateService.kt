/*
 * Runs as a scheduled job that watches the device location and sends each fix to the backend as
 * the user's last coordinates. onStartJob registers a provider-change receiver and reads whether
 * location is on. If it is, onStartJob starts updates through the injected LocationManager, and
 * each fix reaches sendLocationUpdate through LocationCallbackHandler. stopLocationUpdates undoes
 * this setup; it is reached from onStopJob or from a missing permission. The isRunning and
 * shouldRestart flags live in the companion object, so every instance shares them.
 */
package com.mellera.app.data.services.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationListener
import android.os.Build
import android.provider.Settings
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.applySchedulers
import com.mellera.app.core.interactors.user.UpdateUserInteractor
import com.mellera.app.core.location.LocationManager
import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import com.mellera.app.util.locationPermissions
import dagger.android.AndroidInjection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber

class LocationUpdateService: JobService() {

    private val disposables = CompositeDisposable()

    private val providerReceiver = ProviderReceiver(this)

    private val locationCallback = LocationCallbackHandler(this)

    private val locationListener = LocationListenerImpl(this)

    private var lastLocation = Location.create()

    private var locationEnabled = false

    /**
     * Kept from onStartJob so the job can end itself with jobFinished when the permission is
     * missing.
     */
    private var jobParams: JobParameters? = null

    /**
     * Guards against registering twice, and against unregistering a receiver that is not
     * registered, which throws.
     */
    private var receiverRegistered = false

    @Inject lateinit var updateUserInteractor: UpdateUserInteractor
    @Inject lateinit var locationManager: LocationManager



    /**
     * isRunning turns true in onStartJob and false in stopLocationUpdates. shouldRestart is set
     * from outside and becomes the return value of onStopJob.
     */
    companion object {
       private var isRunning: Boolean = false
       private var shouldRestart: Boolean = false

        fun isRunning(): Boolean {
            return isRunning
        }

        fun setShouldRestart(value: Boolean) {
            shouldRestart = value
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Injection must happen before onStartJob, which uses locationManager and, through later
        // fixes, updateUserInteractor.
        AndroidInjection.inject(this)

    }


    override fun onStartJob(params: JobParameters?): Boolean {
        jobParams = params
        registerProviderReceiver()
        updateLocationEnabled()
        isRunning = true

        if (locationEnabled) {
            startLocationUpdates()
        }
        // Returning true tells the dispatcher the job stays active after this method returns,
        // until jobFinished or onStopJob.
        return true
    }


    private fun startLocationUpdates() {
        // Only the first entry of locationPermissions is checked. Without it, the job tears itself
        // down and asks to be rescheduled by passing true to jobFinished.
        if (EasyPermissions.hasPermissions(this, locationPermissions[0])) {
            locationManager.init(this)
            locationManager.setLocationRequest(createLocationRequest())
            locationManager.startLocationUpdates(locationCallback)
        } else {
            if (jobParams != null) {
                stopLocationUpdates()
                jobFinished(jobParams!!, true)
            }
        }
    }

    private fun createLocationRequest(): LocationRequest {
        val locationRequest = LocationRequest()
        // Updates arrive only after the device moves at least 500 meters, at balanced power
        // accuracy.
        locationRequest.setSmallestDisplacement(500.0f)
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        return locationRequest
    }

    private fun updateLocationEnabled() {
        var locationMode = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // If the setting is missing, the error is logged and locationMode stays 0, which
                // equals LOCATION_MODE_OFF, so location counts as disabled.
                locationMode = Settings.Secure.getInt(this.contentResolver, "location_mode")
            } catch (e: Settings.SettingNotFoundException) {
                Timber.e(e)
            }

            locationEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            // Before KitKat, location counts as enabled when any provider is listed in the
            // allowed-providers setting.
            val providers: CharSequence = Settings.Secure.getString(this.contentResolver, "location_providers_allowed")
            locationEnabled = providers.isNotEmpty()
        }
    }

    private fun registerProviderReceiver() {
        if (!receiverRegistered) {
            registerReceiver(providerReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))
            receiverRegistered = true
        }
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        stopLocationUpdates()
        // When shouldRestart is true, the dispatcher reschedules the job.
        return shouldRestart
    }

    private fun stopLocationUpdates() {
        Timber.d("Stopping job")
        Timber.d("Releasing resources")
        isRunning = false
        // clear disposes pending backend updates but keeps the container usable for a later start.
        disposables.clear()
        locationManager.stopLocationUpdates()
        if (receiverRegistered) {
            unregisterReceiver(providerReceiver)
            receiverRegistered = false
        }
    }

    private fun sendLocationUpdate(location: Location) {
        val lat = location.latitude
        val lng = location.longitude
        updateUserInteractor.updateUser(UserRequest(lastLong = lng, lastLat = lat))
                .applySchedulers()
                .subscribe(UpdateUserConsumer(this))
                .addTo(disposables)
    }

    /** Location switched on or off: updates follow, and the receiver stays to hear it switched back. */
    private class ProviderReceiver(private val service: LocationUpdateService) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            service.updateLocationEnabled()
            // Disabling stops only the location manager and leaves isRunning true. Enabling
            // repeats the permission check and re-initialises the manager.
            if (service.locationEnabled) service.startLocationUpdates() else service.locationManager.stopLocationUpdates()
        }
    }

    private class LocationCallbackHandler(private val service: LocationUpdateService) : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a last location is ignored.
            val fix = result.lastLocation ?: return
            service.sendLocationUpdate(Location(fix.latitude, fix.longitude))
        }
    }

    private class LocationListenerImpl(private val service: LocationUpdateService) : LocationListener {
        override fun onLocationChanged(fix: android.location.Location) =
                service.sendLocationUpdate(Location(fix.latitude, fix.longitude))
    }

    /** The backend has the new location; it is the last one known. */
    private class UpdateUserConsumer(private val service: LocationUpdateService) : Consumer<SessionResponse> {
        override fun accept(user: SessionResponse) {
            // Null coordinates in the response are stored as 0.0.
            service.lastLocation = Location(user.lastLatitude ?: 0.0, user.lastLongitude ?: 0.0)
        }
    }
}
