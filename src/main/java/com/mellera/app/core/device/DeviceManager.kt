package com.mellera.app.core.device

import com.mellera.app.core.prefs.Preferences
import java.util.UUID
import javax.inject.Inject

/**
 * This device's id towards the backend: the push token stored under "firebase_token", or, until
 * one arrives, a random id stored there in its place.
 */
class DeviceManager @Inject constructor(private val prefs: Preferences) {

    fun getDeviceId(): String {
        val stored = prefs.sharedPreferences.getString(TOKEN_KEY, "")
        if (!stored.isNullOrEmpty()) return stored
        return UUID.randomUUID().toString().also { prefs.sharedPreferences.edit().putString(TOKEN_KEY, it).apply() }
    }

    companion object {
        const val TOKEN_KEY = "firebase_token"
    }
}
