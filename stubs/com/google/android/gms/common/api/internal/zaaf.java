package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.signin.internal.zak;

/**
 * Stand-in for the Play services API client of the sign-in service: t gives the client's task
 * poster, j posts a task to the main thread, and a sign-in task leaves its result in lastResult.
 */
public class zaaf {
    private final Handler handler = new Handler(Looper.getMainLooper());
    public zak lastResult;

    public static zaaf t(zaaf client) {
        return client;
    }

    public void j(Runnable task) {
        handler.post(task);
    }
}
