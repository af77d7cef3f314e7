// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService (see FirebaseJobDispatcher.java).
package com.firebase.jobdispatcher;

/**
 * A platform job service (declare it in the manifest with android.permission.BIND_JOB_SERVICE) whose
 * start and stop calls arrive with the dispatcher's {@link JobParameters}.
 */
public abstract class JobService extends android.app.job.JobService {
    /** @return true while work goes on after returning; call {@link #jobFinished} when it ends */
    public abstract boolean onStartJob(JobParameters job);

    /** @return true to have the job run again later */
    public abstract boolean onStopJob(JobParameters job);

    @Override public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }

    /** Ends a job that {@link #onStartJob} left running; needsReschedule asks for a later retry. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        jobFinished(job.platform, needsReschedule);
    }
}
