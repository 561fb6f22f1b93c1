package com.google.android.gms.measurement.internal;

import android.util.Log;

/**
 * Stand-in for the analytics service's log: A is its error channel, B its warning channel, and a,
 * b and c write a message with none, one or two values to the Android log under the tag
 * "Measurement".
 */
public class zzeq {
    private static final zzeq ERROR = new zzeq(Log.ERROR);
    private static final zzeq WARNING = new zzeq(Log.WARN);

    private final int priority;

    public zzeq() {
        this(Log.INFO);
    }

    private zzeq(int priority) {
        this.priority = priority;
    }

    public zzeq A() {
        return ERROR;
    }

    public zzeq B() {
        return WARNING;
    }

    public void a(String message) {
        Log.println(priority, "Measurement", message);
    }

    public void b(String message, Object value) {
        Log.println(priority, "Measurement", message + ": " + value);
    }

    public void c(String message, Object value1, Object value2) {
        Log.println(priority, "Measurement", message + ": " + value1 + ", " + value2);
    }
}
