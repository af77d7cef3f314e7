package com.mellera.app.core.model.location

import com.mellera.app.data.model.api.google.GoogleLocationResult
import java.io.Serializable

/** A point on the map, in degrees, with its street address when one is known. */
data class Location(val latitude: Double = 0.0, val longitude: Double = 0.0, val address: String = "") : Serializable {

    companion object {
        /** The point before any fix is known. */
        fun create() = Location()

        /** A geocoding match's point and formatted address. */
        fun fromGoogleResult(result: GoogleLocationResult) = result.geometry.location.let {
            Location(it.latitude, it.longitude, result.formattedAddress)
        }
    }
}
