/*
 * Holds one job's settings in final fields, copied from the Builder when r is called, and the
 * getters return them, except three: the retry policy is always m.a, the retry count is always
 * zero and the service ids are always an empty array.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

import unnamed.JobParameters;

/**
 * Stand-in for the dispatcher's job: the values its Builder was given (w service, x tag,
 * u recurring, t lifetime, y trigger, v replace current, s extras; r builds).
 */
public class h implements JobParameters {
    public final String service;
    public final String tag;
    public final boolean recurring;
    public final int lifetime;
    public final l trigger;
    public final boolean replaceCurrent;
    public final Bundle extras;

    public h(String service, String tag, boolean recurring, int lifetime, l trigger,
             boolean replaceCurrent, Bundle extras) {
        this.service = service;
        this.tag = tag;
        this.recurring = recurring;
        this.lifetime = lifetime;
        this.trigger = trigger;
        this.replaceCurrent = replaceCurrent;
        this.extras = extras;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public m getRetryPolicy() {
        return m.a;
    }

    @Override
    public l getTrigger() {
        return trigger;
    }

    @Override
    public int[] getServiceIds() {
        return new int[0];
    }

    @Override
    public int getRetries() {
        return 0;
    }

    @Override
    public boolean isRecurring() {
        return recurring;
    }

    @Override
    public boolean isReplaceCurrent() {
        return replaceCurrent;
    }

    public static class Builder {
        private String service;
        private String tag;
        private boolean recurring;
        private int lifetime;
        private l trigger = n.a;
        private boolean replaceCurrent;
        private Bundle extras = new Bundle();

        public Builder w(Class<?> serviceClass) {
            this.service = serviceClass.getName();
            return this;
        }

        public Builder x(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder u(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder t(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder y(l trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder v(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder s(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public h r() {
            return new h(service, tag, recurring, lifetime, trigger, replaceCurrent, extras);
        }
    }
}
