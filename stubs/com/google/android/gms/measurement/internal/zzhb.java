package com.google.android.gms.measurement.internal;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the analytics service's event store: a is the worker it belongs to, and O answers a
 * lookup by putting what it was asked (key, package, event name, flag) into the result and waking
 * whoever waits on it.
 */
public class zzhb {
    public final zzfr a;

    public zzhb(zzfr a) {
        this.a = a;
    }

    public void O(AtomicReference result, String key, String packageName, String eventName, boolean flag) {
        synchronized (result) {
            result.set(Arrays.asList(key, packageName, eventName, flag));
            result.notifyAll();
        }
    }
}
