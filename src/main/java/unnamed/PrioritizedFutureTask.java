package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzm;
import com.google.android.gms.measurement.internal.zzfr;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A PrioritizedFutureTask orders itself against another PrioritizedFutureTask by its background flag
 * first and then by creation order.
 * Do not compareTo() a PrioritizedFutureTask with other objects.
 */
public final class PrioritizedFutureTask extends FutureTask implements Comparable {

    public final boolean isBackground;
    public final long sequenceNumber;
    public final String taskName;

    public final zzfr service;

    /**
     * Creates a task that runs the given {@link Runnable} and completes with a null result.
     *
     * @param runnable   the runnable task
     * @param isBackground whether the runnable is running in background
     * @param name the name of the runnable task, used for logging
     */
    public PrioritizedFutureTask(zzfr service, Runnable runnable, boolean isBackground, String name) {
        super(zzm.zza().zza(runnable), null);
        this.service = service;
        Preconditions.k(name);
        // Drawn from a static counter shared by all tasks, so a later task gets a higher number
        // and ties should not occur.
        sequenceNumber = zzfr.E().getAndIncrement();
        taskName = name;
        this.isBackground = isBackground;
        // Reaching the maximum is only logged; the task is still created.
        if (sequenceNumber == Long.MAX_VALUE) {
            service.zzq().A().a("Tasks index overflow");
        }
    }

    /**
     * Creates a task that runs the given {@code Callable}.
     *
     * @param callable   the callable task
     * @param isBackground whether the runnable is running in background
     * @param name the name of the runnable task, used for logging
     */
    public PrioritizedFutureTask(zzfr service, Callable callable, boolean isBackground, String name) {
        super(zzm.zza().zza(callable));
        this.service = service;
        Preconditions.k(name);
        sequenceNumber = zzfr.E().getAndIncrement();
        taskName = name;
        this.isBackground = isBackground;
        if (sequenceNumber == Long.MAX_VALUE) {
            service.zzq().A().a("Tasks index overflow");
        }
    }

    @Override
    public final int compareTo(Object o) {
        PrioritizedFutureTask other = (PrioritizedFutureTask) o;
        // A task whose isBackground is false sorts before a background task. Within each group,
        // the lower sequence number, which is the older task, comes first.
        if (this.isBackground != other.isBackground) {
            return other.isBackground ? -1 : 1;
        }
        if (this.sequenceNumber < other.sequenceNumber) {
            return -1;
        }
        if (this.sequenceNumber > other.sequenceNumber) {
            return 1;
        }
        // Equal numbers mean the counter repeated; the repeat is logged and the two tasks compare
        // as equal.
        this.service.zzq().B().b("Two tasks share the same index. index", this.sequenceNumber);
        return 0;
    }

    /**
     * Logs the failure under the task name before recording it.
     *
     * @param t the cause of failure
     */
    @Override
    public final void setException(Throwable t) {
        this.service.zzq().A().b(this.taskName, t);
        super.setException(t);
    }
}
