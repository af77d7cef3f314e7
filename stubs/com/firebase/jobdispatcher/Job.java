// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Job (see FirebaseJobDispatcher.java).
package com.firebase.jobdispatcher;

/** A job description: which service runs it, its tag, and when and how long it is kept. */
public final class Job {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final int lifetime;
    final JobTrigger trigger;
    final boolean replaceCurrent;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        recurring = b.recurring;
        lifetime = b.lifetime;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
    }

    /** Made by {@link FirebaseJobDispatcher#newJobBuilder}; service and tag are required. */
    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private JobTrigger trigger = Trigger.NOW;
        private boolean replaceCurrent;

        Builder() {}

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        /** The job's name within the app, at most 100 characters. */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /** {@link Lifetime#UNTIL_NEXT_BOOT} (default) or {@link Lifetime#FOREVER}. */
        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /** Whether scheduling replaces a pending job with the same tag (default false: it is kept). */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        /** @throws IllegalArgumentException when the service, tag, lifetime or trigger is missing or wrong */
        public Job build() {
            if (service == null) throw new IllegalArgumentException("Job is invalid: no service given");
            if (tag == null || tag.isEmpty() || tag.length() > 100) {
                throw new IllegalArgumentException("Job is invalid: the tag must have 1 to 100 characters");
            }
            if (lifetime != Lifetime.UNTIL_NEXT_BOOT && lifetime != Lifetime.FOREVER) {
                throw new IllegalArgumentException("Job is invalid: unknown lifetime " + lifetime);
            }
            if (trigger == null) throw new IllegalArgumentException("Job is invalid: no trigger given");
            return new Job(this);
        }
    }
}
