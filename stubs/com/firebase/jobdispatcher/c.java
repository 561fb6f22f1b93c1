package com.firebase.jobdispatcher;

import unnamed.JobDriver;

/**
 * Stand-in for the job dispatcher: b gives a job builder, a hands the job to the driver and throws
 * c.a when the driver cannot schedule it.
 */
public class c {
    private final JobDriver driver;

    public c(JobDriver driver) {
        this.driver = driver;
    }

    public h.Builder b() {
        return new h.Builder();
    }

    public void a(h job) throws a {
        int result = driver.schedule(job);
        if (result != JobDriver.SCHEDULE_RESULT_SUCCESS) {
            throw new a("Scheduling failed with result " + result);
        }
    }

    /** Thrown when a job cannot be scheduled. */
    public static class a extends Exception {
        public a(String message) {
            super(message);
        }
    }
}
