package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the analytics service's binder side: d gives the batch worker it hands requests to.
 */
public class zzfz {
    private final zzkl worker;

    public zzfz(zzkl worker) {
        this.worker = worker;
    }

    public static zzkl d(zzfz service) {
        return service.worker;
    }
}
