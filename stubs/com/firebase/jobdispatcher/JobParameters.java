// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters (see FirebaseJobDispatcher.java).
package com.firebase.jobdispatcher;

/** The running job, as {@link JobService} is given it: its tag, over the platform's parameters. */
public final class JobParameters {
    final android.app.job.JobParameters platform;

    JobParameters(android.app.job.JobParameters platform) { this.platform = platform; }

    public String getTag() { return platform.getExtras().getString(GooglePlayDriver.EXTRA_TAG); }
}
