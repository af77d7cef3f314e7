package com.mellera.app.utils

import com.mellera.app.core.model.location.Location

object DistanceFormatter {

    /** The straight-line distance between the two points: metres below 1 km, else km to one decimal. */
    fun format(from: Location, to: Location): String {
        val metres = distance(from, to)
        return if (metres < 1000) "${metres.toInt()} m" else String.format("%.1f km", metres / 1000)
    }

    /** The straight-line distance between the two points in metres. */
    fun distance(from: Location, to: Location): Float {
        val result = FloatArray(1)
        android.location.Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
        return result[0]
    }

    /** A geofence radius as the backend gives it (metres) in whole metres. */
    fun toMeters(radius: Long): Int = radius.toInt()
}
