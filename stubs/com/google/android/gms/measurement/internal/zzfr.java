package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the analytics service's worker: E is the counter shared by all its tasks, zzq its
 * log and K its event store.
 */
public class zzfr {
    private static final AtomicLong TASK_COUNTER = new AtomicLong(Long.MIN_VALUE);

    private final zzeq log = new zzeq();
    private final zzhb events = new zzhb(this);

    public static AtomicLong E() {
        return TASK_COUNTER;
    }

    public zzeq zzq() {
        return log;
    }

    public zzhb K() {
        return events;
    }
}
