package com.mellera.app.util

import android.Manifest

/** The permissions location updates need; the fine one first. */
val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
