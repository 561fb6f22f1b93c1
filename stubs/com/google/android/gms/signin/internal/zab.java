package com.google.android.gms.signin.internal;

/**
 * Stand-in for the sign-in service's callback base: F receives the sign-in result.
 */
public abstract class zab {

    public abstract void F(zak result);
}
