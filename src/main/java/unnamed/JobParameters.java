/*
 * Getter-only description of a job: its tag, service, extras, retry policy, trigger, service ids,
 * retry count, and whether it recurs or replaces a current job.
 */
package unnamed;

import android.os.Bundle;

public interface JobParameters {

    String getTag();


    String getService();

    Bundle getExtras();

    com.firebase.jobdispatcher.m getRetryPolicy();

    com.firebase.jobdispatcher.l getTrigger();
    int[] getServiceIds();
    int getRetries();

    boolean isRecurring();

    boolean isReplaceCurrent();
}
