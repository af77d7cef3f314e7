package tools.debug.setup

import android.app.Application
import android.content.pm.ApplicationInfo
import timber.log.Timber

/** Tools for debuggable builds: every log line goes to logcat. */
object DebugTools {

    fun init(application: Application) {
        if (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
