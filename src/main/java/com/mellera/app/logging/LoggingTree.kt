package com.mellera.app.logging

import android.util.Log
import com.crashlytics.android.Crashlytics
import timber.log.Timber

/** Sends info, warnings and errors to the crash reporter, with the exception when there is one. */
class LoggingTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority < Log.INFO) return
        Crashlytics.log(priority, tag, message)
        if (t != null) Crashlytics.logException(t)
    }
}
