package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the analytics service that owns a batch worker; ExecutorRunnable only takes it.
 */
public class zzjq {
}
