/*
 * Constant state for a drawable: the constructor copies both int fields from a non-null source
 * state, getChangingConfigurations reports zaa, and newDrawable wraps this state in a new zaf.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

final class zai extends Drawable.ConstantState {

    int zaa;
    int zab;

    public zai(@Nullable zai state) {
        if (state != null) {
            this.zaa = state.zaa;
            this.zab = state.zab;
        }
    }

    @Override
    public final int getChangingConfigurations() {
        return this.zaa;
    }

    @Override
    public final Drawable newDrawable() {
        return new zaf(this);
    }
}
