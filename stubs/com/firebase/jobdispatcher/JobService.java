package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.JobParameters;

/**
 * Stand-in for the dispatcher's job service base: when unnamed.JobDriver starts the service for a
 * job, the job is rebuilt from the intent and handed to onStartJob; the service stops once
 * onStartJob answers that no work is left running.
 */
public abstract class JobService extends Service {
    public static final String EXTRA_TAG = "jobdispatcher.tag";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        h job = new h(getClass().getName(), intent.getStringExtra(EXTRA_TAG), false, 0, n.a, false,
                intent.getExtras());
        if (!onStartJob(job)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives no binder here, unlike the dispatcher's JobService, which binds to the scheduler.
        return null;
    }
}
