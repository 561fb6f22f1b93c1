package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the analytics service's user property: a name and its value; z puts a list of them
 * into a bundle.
 */
public class zzkv {
    public final String name;
    public final String value;

    public zzkv(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static Bundle z(List<zzkv> properties) {
        Bundle bundle = new Bundle();
        for (zzkv property : properties) {
            bundle.putString(property.name, property.value);
        }
        return bundle;
    }
}
