package com.google.android.gms.internal.measurement;

import java.util.concurrent.Callable;

/**
 * Stand-in for the analytics service's task wrapper: zza gives the one instance, whose zza hands
 * back the task it is given, unwrapped.
 */
public class zzm {
    private static final zzm INSTANCE = new zzm();

    public static zzm zza() {
        return INSTANCE;
    }

    public Runnable zza(Runnable runnable) {
        return runnable;
    }

    public Callable zza(Callable callable) {
        return callable;
    }
}
