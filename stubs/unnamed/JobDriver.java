package unnamed;

import android.content.Context;
import android.content.Intent;

import com.firebase.jobdispatcher.JobService;

/**
 * Stand-in for the job dispatcher's driver (the platform scheduler): a job with the "now" trigger
 * runs at once, so schedule starts the job's service with the job's extras and tag.
 */
public class JobDriver {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_NO_SERVICE = 1;

    private final Context context;

    public JobDriver(Context context) {
        this.context = context;
    }

    public int schedule(JobParameters job) {
        Intent intent = new Intent().setClassName(context, job.getService())
                .putExtras(job.getExtras())
                .putExtra(JobService.EXTRA_TAG, job.getTag());
        return context.startService(intent) == null ? SCHEDULE_RESULT_NO_SERVICE : SCHEDULE_RESULT_SUCCESS;
    }
}
