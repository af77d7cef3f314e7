// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobTrigger (see FirebaseJobDispatcher.java).
package com.firebase.jobdispatcher;

/** When a job may run: a window, in seconds from scheduling. Made by {@link Trigger}. */
public final class JobTrigger {
    final long windowStartSeconds;
    final long windowEndSeconds;

    JobTrigger(long windowStartSeconds, long windowEndSeconds) {
        this.windowStartSeconds = windowStartSeconds;
        this.windowEndSeconds = windowEndSeconds;
    }
}
