package com.google.android.gms.common.internal;

/**
 * Stand-in for the Play services dialog action base: d is the action a subclass performs.
 */
public abstract class zab {

    public abstract void d();
}
