package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzw;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's batch worker: f0 opens a batch and e0 closes it, t runs a
 * task, M takes an app's request, and L sends a bundle to its receiver.
 */
public class zzkl {
    public boolean batchOpen = false;
    public final List<zzn> requests = new ArrayList<>();

    public void f0() {
        batchOpen = true;
    }

    public void e0() {
        batchOpen = false;
    }

    public void t(Runnable task) {
        task.run();
    }

    public void M(zzn request) {
        requests.add(request);
    }

    public void L(zzw receiver, Bundle bundle) {
        receiver.a(bundle);
    }
}
