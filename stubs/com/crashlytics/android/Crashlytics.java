// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: writes to android.util.Log, reports nowhere.
package com.crashlytics.android;

import android.util.Log;
import io.fabric.sdk.android.Kit;

/** The crash-reporting kit: its logs and non-fatal exceptions go to the device log only. */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public Crashlytics() {}

    /** Logs msg at the given android.util.Log priority under tag ("Crashlytics" when null). */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag != null ? tag : TAG, String.valueOf(msg));
    }

    /** Records a caught exception: its stack trace goes to the log at ERROR. */
    public static void logException(Throwable throwable) {
        if (throwable == null) return;
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
