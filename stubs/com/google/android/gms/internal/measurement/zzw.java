package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Stand-in for the analytics service's bundle receiver: a gets the bundle it is sent.
 */
public interface zzw {

    void a(Bundle bundle);
}
