package com.mellera.app.core.model.location

import java.io.Serializable

/** A point on the map, in degrees. */
data class Location(val latitude: Double = 0.0, val longitude: Double = 0.0) : Serializable {

    companion object {
        /** The point before any fix is known. */
        fun create() = Location()
    }
}
