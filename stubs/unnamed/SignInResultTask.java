package unnamed;

import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.signin.internal.zak;

/**
 * Stand-in for the sign-in SDK's result task: run on the client's thread, it leaves the result with
 * the client.
 */
public class SignInResultTask implements Runnable {
    public final SignInResultCallback callback;
    public final zaaf client;
    public final zak result;

    public SignInResultTask(SignInResultCallback callback, zaaf poster, zaaf client, zak result) {
        this.callback = callback;
        this.client = client;
        this.result = result;
    }

    @Override
    public void run() {
        client.lastResult = result;
    }
}
