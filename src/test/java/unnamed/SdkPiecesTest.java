/*
 * Drives pieces of the bundled SDK code one by one, each built directly with simple collaborators
 * from the same packages. Every test calls the piece's run or callback method. It then checks the
 * collaborator's fields, or the last line logged under the Measurement tag where the piece logs
 * instead of returning. Results posted to the main thread are only seen after the main looper is
 * idled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.internal.measurement.zzw;
import com.google.android.gms.measurement.internal.zzfr;
import com.google.android.gms.measurement.internal.zzfz;
import com.google.android.gms.measurement.internal.zzir;
import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzkl;
import com.google.android.gms.measurement.internal.zzkv;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.signin.internal.zak;
import com.lansavan.opengleslivewallpaper.core.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SdkPiecesTest {

    /**
     * Returns the last message logged under the Measurement tag; logs.get throws
     * IndexOutOfBoundsException if nothing was logged under it.
     */
    private static String lastMeasurementLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Measurement");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void prioritizedTasksSortForegroundFirstThenOlderAndReportTheirFailures() throws Exception {
        zzfr worker = new zzfr();
        // The task built with false sorts first; of the two built with true, the one constructed
        // first sorts first, giving foreground, older, newer.
        PrioritizedFutureTask older = new PrioritizedFutureTask(worker, () -> { }, true, "older");
        PrioritizedFutureTask newer = new PrioritizedFutureTask(worker, () -> { }, true, "newer");
        PrioritizedFutureTask foreground = new PrioritizedFutureTask(worker, () -> 7, false, "foreground");
        List<PrioritizedFutureTask> tasks = new ArrayList<>(Arrays.asList(newer, older, foreground));
        Collections.sort(tasks);
        assertEquals(Arrays.asList(foreground, older, newer), tasks);

        // Comparing a task with itself returns 0 and logs that two tasks share an index.
        assertEquals(0, older.compareTo(older));
        assertTrue(lastMeasurementLog().startsWith("Two tasks share the same index"));

        // A Callable task's get returns its value and a Runnable's returns null; setException logs
        // a line starting with the task's name, and get then throws ExecutionException.
        foreground.run();
        assertEquals(7, foreground.get());
        older.run();
        assertNull(older.get());
        newer.setException(new IllegalStateException("broken"));
        assertTrue(lastMeasurementLog().startsWith("newer"));
        assertThrows(ExecutionException.class, newer::get);
    }

    @Test
    public void installationResponsesAreEqualThroughTheirGetters() {
        AuthToken token = new AuthToken("t", 60L);
        InstallationResponseBase built = new InstallationResponse.Builder().setUri("u").setFid("f")
                .setRefreshToken("r").setAuthToken(token).setResponseCode(InstallationResponseBase.ResponseCode.OK).build();
        InstallationResponseBase other = new InstallationResponseBase() {
            public String getUri() { return "u"; }
            public String getFid() { return "f"; }
            public String getRefreshToken() { return "r"; }
            public AuthToken getAuthToken() { return token; }
            public ResponseCode getResponseCode() { return ResponseCode.OK; }
        };
        // equals compares the five getter values, so an anonymous implementation with the same
        // values is equal. hashCode matches between the builder and the constructor. Two empty
        // builds are equal, and a partly filled one differs whichever side it is on.
        assertEquals(built, other);
        assertEquals(built.hashCode(), new InstallationResponse("u", "f", "r", token, InstallationResponseBase.ResponseCode.OK).hashCode());
        assertEquals(new InstallationResponse.Builder().build(), new InstallationResponse.Builder().build());
        assertNotEquals(built, new InstallationResponse.Builder().setUri("u").build());
        assertNotEquals(new InstallationResponse.Builder().build(), built);
    }

    @Test
    public void runnablesHandTheirCallsOnInOrder() {
        AtomicReference<Object> result = new AtomicReference<>();
        // The four constructor values reach result as one list, in constructor order.
        new EventRunnable(new zzfr().K(), result, "key", "pkg", "event", true).run();
        assertEquals(Arrays.asList("key", "pkg", "event", true), result.get());

        zzkl batch = new zzkl();
        boolean[] ranInBatch = {false};
        // The task runs while batch.batchOpen is true, and the flag is false after a normal
        // return; when the task throws, the exception passes out and batchOpen stays true.
        new ExecutorRunnable(new zzjq(), batch, () -> ranInBatch[0] = batch.batchOpen).run();
        assertTrue(ranInBatch[0]);
        assertFalse(batch.batchOpen);
        assertThrows(IllegalStateException.class, () -> new ExecutorRunnable(new zzjq(), batch, () -> {
            throw new IllegalStateException();
        }).run());
        assertTrue(batch.batchOpen);

        zzkl worker = new zzkl();
        zzn request = new zzn("pkg");
        // Running it leaves the worker's batch open, with the request recorded once.
        new ServiceRunnable(new zzfz(worker), request).run();
        assertTrue(worker.batchOpen);
        assertEquals(Collections.singletonList(request), worker.requests);
    }

    @Test
    public void userPropertiesReachTheCallbackOnEveryPath() {
        zzir connection = new zzir(new zzkl());
        List<Bundle> received = new ArrayList<>();
        zzw callback = received::add;
        // The callback gets a Bundle on each path. Before remote is set, the Bundle is empty and
        // "not connected" is logged. When remote answers, it is filled with the name-value pairs.
        // When remote throws RemoteException, it is empty and lastUsedMillis is left untouched.
        UserPropertiesRunnable fetch = new UserPropertiesRunnable(connection, "name", "origin", true, new zzn("pkg"), callback);

        fetch.run();
        assertTrue(received.get(0).isEmpty());
        assertTrue(lastMeasurementLog().contains("not connected"));

        connection.remote = (name, origin, internal, app) -> Collections.singletonList(new zzkv("colour", "blue"));
        fetch.run();
        assertEquals("blue", received.get(1).getString("colour"));
        assertTrue(connection.lastUsedMillis > 0);

        connection.remote = (name, origin, internal, app) -> {
            throw new RemoteException();
        };
        connection.lastUsedMillis = 0;
        fetch.run();
        assertTrue(received.get(2).isEmpty());
        assertEquals(0, connection.lastUsedMillis);
    }

    @Test
    public void signInAndActivityTasksComponentsAndDrawables() throws Exception {
        zaaf client = new zaaf();
        zak result = new zak();
        SignInResultCallback callback = new SignInResultCallback(client);
        // The result reaches client.lastResult only after the main looper is idled; once
        // callbackRef is cleared, nothing reaches it.
        callback.F(result);
        ShadowLooper.idleMainLooper();
        assertSame(result, client.lastResult);
        client.lastResult = null;
        callback.callbackRef.clear();
        callback.F(result);
        ShadowLooper.idleMainLooper();
        assertNull(client.lastResult);

        Activity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // A null intent starts nothing; an intent is started for result with request code 5.
        new StartActivityTask(null, activity, 5).d();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        new StartActivityTask(new Intent("pick"), activity, 5).d();
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Context context = RuntimeEnvironment.getApplication();
        AppDependency app = new AppDependency();
        ConfigDependency config = new ConfigDependency();
        // The components built from the container hold the very instances put in under each class.
        ContextComponents components = (ContextComponents) ContextComponentRegistrar.INSTANCE.create(new DependencyContainer()
                .put(AppDependency.class, app).put(Context.class, context).put(ConfigDependency.class, config));
        assertSame(app, components.app);
        assertSame(context, components.context);
        assertSame(config, components.config);

        // The first declared constructor is made accessible and called with null; the state it
        // gives yields drawables that carry that same state back.
        Constructor<?> zai = Class.forName("com.google.android.gms.internal.base.zai").getDeclaredConstructors()[0];
        zai.setAccessible(true);
        Drawable.ConstantState state = (Drawable.ConstantState) zai.newInstance((Object) null);
        assertSame(state, state.newDrawable().getConstantState());
    }
}
