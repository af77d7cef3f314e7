package com.mellera.app.core.device

import com.mellera.app.core.prefs.Preferences
import javax.inject.Inject

/** Keeps the push token FCM hands the app where DeviceManager reads it, for the next device registration. */
class TokenManager @Inject constructor(private val prefs: Preferences) {

    fun saveToken(token: String?) {
        prefs.sharedPreferences.edit().putString(DeviceManager.TOKEN_KEY, token).apply()
    }
}
