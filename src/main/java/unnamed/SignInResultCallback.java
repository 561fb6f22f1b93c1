/*
 * Sign-in callback that holds its zaaf only through a weak reference. When F receives a zak
 * result, it posts a new SignInResultTask through zaaf.t(client).j. If the client has already been
 * collected, the result is dropped without any action.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.signin.internal.zab;
import com.google.android.gms.signin.internal.zak;

import java.lang.ref.WeakReference;

public final class SignInResultCallback extends zab {
    public final WeakReference<zaaf> callbackRef;

    public SignInResultCallback(zaaf apiClient) {
        this.callbackRef = new WeakReference<>(apiClient);
    }

    @Override
    public final void F(zak result) {
        zaaf apiClient = this.callbackRef.get();
        if (apiClient != null) {
            zaaf.t(apiClient).j(new SignInResultTask(this, apiClient, apiClient, result));
        }
    }
}
