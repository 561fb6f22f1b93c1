/*
 * Runnable that captures a zzhb and five arguments when it is built. On run it hands those
 * arguments, in the same order, to O on the object reached through service.a.K(). The result
 * reference is only passed along; run itself never reads or sets it.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzhb;

import java.util.concurrent.atomic.AtomicReference;

public final class EventRunnable implements Runnable {
    public final zzhb service;
    public final AtomicReference resultRef;
    public final String key;
    public final String packageName;
    public final String eventName;
    public final boolean flag;

    /**
     * The constructor only stores references; no work happens until run is called.
     */
    public EventRunnable(zzhb service, AtomicReference resultRef, String key, String packageName,
                         String eventName, boolean flag) {
        this.service = service;
        this.resultRef = resultRef;
        this.key = key;
        this.packageName = packageName;
        this.eventName = eventName;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Every argument is forwarded unchanged.
        this.service.a.K().O(this.resultRef, this.key, this.packageName, this.eventName, this.flag);
    }

}
