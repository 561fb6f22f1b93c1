/*
 * Runnable that fetches user properties for a name and origin from the remote zzei service and
 * converts them to a Bundle with zzkv.z. It then hands that Bundle to the callback through
 * service.g().L. If there is no remote service or a RemoteException is thrown, the failure is
 * logged and an empty Bundle is delivered instead.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzw;
import com.google.android.gms.measurement.internal.zzei;
import com.google.android.gms.measurement.internal.zzir;
import com.google.android.gms.measurement.internal.zzkv;
import com.google.android.gms.measurement.internal.zzn;

public final class UserPropertiesRunnable implements Runnable {

    public final zzir service;
    public final String name;
    public final String origin;
    public final boolean includeInternal;
    public final zzn appInfo;
    public final zzw callback;

    public UserPropertiesRunnable(zzir service, String name, String origin,
                                  boolean includeInternal, zzn appInfo, zzw callback) {
        this.service = service;
        this.name = name;
        this.origin = origin;
        this.includeInternal = includeInternal;
        this.appInfo = appInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The Bundle starts empty, so the callback gets an empty Bundle whenever the lookup fails.
        Bundle bundle = new Bundle();
        try {
            zzei remoteService = zzir.g0(this.service);
            if (remoteService == null) {
                this.service.zzq().A().c("Failed to get user properties; not connected to service", this.name, this.origin);
                return;
            }
            bundle = zzkv.z(remoteService.j(this.name, this.origin, this.includeInternal, this.appInfo));
            // h0 runs only after a successful fetch and conversion, not on either failure path.
            zzir.h0(this.service);
        } catch (RemoteException e) {
            this.service.zzq().A().c("Failed to get user properties; remote exception", this.name, e);
        } finally {
            // The finally block also runs after the early return when no service is connected, so
            // the callback is answered on every path that reaches it.
            this.service.g().L(this.callback, bundle);
        }
    }
}
