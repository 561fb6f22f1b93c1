package com.google.android.gms.measurement.internal;

import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the analytics service's remote interface: j fetches the user properties of an app.
 */
public interface zzei {

    List<zzkv> j(String name, String origin, boolean includeInternal, zzn app) throws RemoteException;
}
