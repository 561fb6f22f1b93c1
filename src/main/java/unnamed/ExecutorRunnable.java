/*
 * Runnable that wraps a task for a zzkl: run calls f0, then passes the task to t, then calls e0,
 * always on the same executor and in that order.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzkl;

public final class ExecutorRunnable implements Runnable {
    public final zzkl executor;

    public final Runnable task;

    public ExecutorRunnable(zzjq service, zzkl executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final void run() {
        this.executor.f0();
        this.executor.t(this.task);
        this.executor.e0();
    }
}
