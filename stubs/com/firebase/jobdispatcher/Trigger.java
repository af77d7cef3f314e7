// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Trigger (see FirebaseJobDispatcher.java).
package com.firebase.jobdispatcher;

/** The job triggers. */
public final class Trigger {
    /** Run as soon as possible (a recurring job: once per the shortest period the platform allows). */
    public static final JobTrigger NOW = new JobTrigger(0, 0);

    private Trigger() {}
}
