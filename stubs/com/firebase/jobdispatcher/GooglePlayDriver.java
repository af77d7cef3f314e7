// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver (see FirebaseJobDispatcher.java).
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

/** The scheduling engine: here the platform's JobScheduler, with a job id made from the tag. */
public final class GooglePlayDriver {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** JobScheduler.RESULT_SUCCESS or RESULT_FAILURE. */
    int schedule(Job job) {
        // The library's driver schedules through Google Play services, but this stub uses the
        // platform JobScheduler.
        JobScheduler scheduler = scheduler();
        int id = jobId(job.tag);
        if (!job.replaceCurrent && scheduler.getPendingJob(id) != null) return JobScheduler.RESULT_SUCCESS;
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_TAG, job.tag);
        JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(context, job.service))
                .setExtras(extras)
                .setPersisted(job.lifetime == Lifetime.FOREVER);
        if (job.recurring) {
            // Only the window end sets the period here, while the library also takes flex from the
            // window start.
            info.setPeriodic(Math.max(job.trigger.windowEndSeconds * 1000, JobInfo.getMinPeriodMillis()));
        } else {
            info.setMinimumLatency(job.trigger.windowStartSeconds * 1000)
                    .setOverrideDeadline(job.trigger.windowEndSeconds * 1000);
        }
        return scheduler.schedule(info.build());
    }

    void cancel(String tag) { scheduler().cancel(jobId(tag)); }

    /** The same tag always gives the same platform job id. */
    static int jobId(String tag) { return tag.hashCode(); }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
