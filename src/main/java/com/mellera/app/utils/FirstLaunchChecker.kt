package com.mellera.app.utils

import android.content.Context
import com.mellera.app.MelleRaApp

/**
 * Tells the first launch of this installation apart. The first launch is marked as it is read, so
 * every later launch reads false.
 */
class FirstLaunchChecker {

    val isFirstLaunch: Boolean
        get() {
            val prefs = MelleRaApp.appInstance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val first = !prefs.getBoolean(LAUNCHED, false)
            if (first) prefs.edit().putBoolean(LAUNCHED, true).apply()
            return first
        }

    /**
     * A device is valid once this installation has been through its first launch (which the
     * splash screen sends to the block-fraud screen); nothing here marks it.
     */
    fun isValidDevice(context: Context) =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(LAUNCHED, false)

    private companion object {
        const val PREFS = "launches"
        const val LAUNCHED = "launched"
    }
}
