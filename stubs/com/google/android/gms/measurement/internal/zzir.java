package com.google.android.gms.measurement.internal;

import android.os.SystemClock;

/**
 * Stand-in for the analytics service's connection: g0 gives the connected remote service (null
 * when not connected), h0 records when it was last used, zzq is its log and g its batch worker.
 */
public class zzir {
    public zzei remote;
    public long lastUsedMillis = 0;
    private final zzeq log = new zzeq();
    private final zzkl worker;

    public zzir(zzkl worker) {
        this.worker = worker;
    }

    public static zzei g0(zzir connection) {
        return connection.remote;
    }

    public static void h0(zzir connection) {
        connection.lastUsedMillis = SystemClock.elapsedRealtime();
    }

    public zzeq zzq() {
        return log;
    }

    public zzkl g() {
        return worker;
    }
}
