package com.mellera.app.core.prefs

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/** The app's own settings and flags (onboarding shown, the push token, …). */
@Singleton
class Preferences @Inject constructor(context: Context) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("mellera_prefs", Context.MODE_PRIVATE)
}
