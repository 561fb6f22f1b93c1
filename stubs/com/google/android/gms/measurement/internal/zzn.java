package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the analytics service's app request: the package it is made for.
 */
public class zzn {
    public final String packageName;

    public zzn(String packageName) {
        this.packageName = packageName;
    }
}
