package com.google.android.gms.signin.internal;

/**
 * Stand-in for the sign-in service's result; the sign-in service itself is not rebuilt, so the
 * result carries nothing.
 */
public class zak {
}
