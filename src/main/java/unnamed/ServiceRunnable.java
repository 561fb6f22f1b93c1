/*
 * Runnable that, on run, takes the object returned by zzfz.d(service), calls f0 on it, and then
 * calls M on it with the stored zzn request.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzfz;
import com.google.android.gms.measurement.internal.zzn;

public final class ServiceRunnable implements Runnable {

    public final zzfz service;
    public final zzn request;

    public ServiceRunnable(zzfz service, zzn request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final void run() {
        zzfz.d(this.service).f0();
        zzfz.d(this.service).M(this.request);
    }
}
