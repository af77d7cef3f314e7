// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): hands each job on to android.app.job.JobScheduler.
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;

/** Schedules and cancels jobs by tag through its driver. */
public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) { this.driver = driver; }

    public Job.Builder newJobBuilder() { return new Job.Builder(); }

    /** Schedules the job, or throws when the platform refuses it. */
    public void mustSchedule(Job job) {
        if (driver.schedule(job) != JobScheduler.RESULT_SUCCESS) {
            throw new ScheduleFailedException("The job scheduler refused the job \"" + job.tag + "\"");
        }
    }

    /** Cancels the job with this tag, if there is one; returns 0, the documented success result. */
    public int cancel(String tag) {
        driver.cancel(tag);
        return 0;
    }

    /** Thrown by {@link #mustSchedule} when the job could not be scheduled. */
    public static final class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(String message) { super(message); }
    }
}
