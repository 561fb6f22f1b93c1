/*
 * zab task that, when d is called, starts the stored Intent from the stored Activity for a result
 * under requestCode. A null intent makes d do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.internal.zab;

public final class StartActivityTask extends zab {
    public final Intent intent;
    public final Activity activity;
    public final int requestCode;

    public StartActivityTask(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void d() {
        if (this.intent != null) {
            activity.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
