package com.google.android.gms.common.internal;

/**
 * Stand-in for the Play services argument checks: k accepts a non-empty string and returns it.
 */
public final class Preconditions {

    public static String k(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }
}
