/*
 * Wraps the fused location client: init must run before startLocationUpdates, which uses the
 * request set last, and stopLocationUpdates removes the callback that start stored.
 */
package com.mellera.app.core.location

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import javax.inject.Inject

/** The phone's location updates, through the fused location provider. */
class LocationManager @Inject constructor() {

    /**
     * Null until init; client calls made before then do nothing.
     */
    private var client: FusedLocationProviderClient? = null
    /**
     * Default request until setLocationRequest replaces it; a change applies from the next start.
     */
    private var request = LocationRequest()
    private var callback: LocationCallback? = null

    fun init(context: Context) {
        client = LocationServices.getFusedLocationProviderClient(context)
    }

    fun setLocationRequest(request: LocationRequest) {
        this.request = request
    }

    /** Needs the location permission; updates arrive on the main thread until stopped. */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(callback: LocationCallback) {
        // Kept so that stop can remove the same callback.
        this.callback = callback
        client?.requestLocationUpdates(request, callback, Looper.getMainLooper())
    }

    fun stopLocationUpdates() {
        callback?.let { client?.removeLocationUpdates(it) }
        // Cleared so that a second stop does nothing.
        callback = null
    }
}
