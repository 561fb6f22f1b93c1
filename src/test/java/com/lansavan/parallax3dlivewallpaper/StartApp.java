/*
 * Runs the app once the way a device host would and prints what comes out. The settings activity
 * is built and set up first, and its preference tree is printed. Then GL ES 2.0 and a gravity
 * sensor are registered with the shadow services before the wallpaper service is created, so the
 * engine finds them from the start. The engine gets the host's callbacks in host order. The
 * renderer's three callbacks are then called by hand, surface created before changed before draw,
 * because the draw uses the texture and projection the first two set up.
 */
package com.lansavan.parallax3dlivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import unnamed.AppConfig;
import unnamed.Background;

/**
 * The start: does the host's part and no more. Opens the launcher activity and prints its
 * screen, then creates the wallpaper service and its engine as the wallpaper picker would and
 * prints what the engine holds. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so the preference screen
        // exists by the time it is printed.
        LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
        System.out.println("Settings screen:");
        print(settings.getPreferenceScreen(), "  ");

        // The device: GL ES 2.0 and a gravity sensor.
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 reads as 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));

        // This host has no EGL: the view's GL thread stops at once, and this run calls the
        // renderer itself, as that thread would.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) ->
                System.out.println("  (" + thread.getName() + " stopped: no EGL on this host)"));
        LansaVanWallpaperService service = Robolectric.setupService(LansaVanWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        // Render-mode calls made before this callback are held in pendingActions and applied once
        // it runs, as WallpaperTest shows.
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);

        OpenGLES2WallpaperService.WallpaperEngine wallpaper = service.getEngine();
        System.out.println("Wallpaper engine:");
        // Prints the name of the class the view extends, not the name of the view's own class.
        System.out.println("  view: " + wallpaper.glSurfaceView.getClass().getSuperclass().getSimpleName());
        System.out.println("  renderer: " + wallpaper.renderer.getClass().getSimpleName());
        System.out.println("  sensor: " + (wallpaper.useGravitySensor ? "gravity" : "accelerometer")
                + (wallpaper.keepSensorsActive ? ", active" : ", inactive"));
        // frameDelayMs follows the stored fps: WallpaperTest stores 20 and reads back 50 ms.
        System.out.println("  frame delay: " + AppConfig.frameDelayMs + " ms (" + AppConfig.fps + " fps)");
        wallpaper.renderer.onSurfaceCreated(null, null);
        wallpaper.renderer.onSurfaceChanged(null, 1080, 1920);
        wallpaper.renderer.onDrawFrame(null);
        System.out.println("  background " + (Background.current() + 1) + ": " + wallpaper.renderer.texture.width
                + "x" + wallpaper.renderer.texture.height + " px, alpha " + Background.backgroundAlpha);
        engine.onVisibilityChanged(false);
    }

    /**
     * Walks the tree depth first, printing a group's title before its children, with each level
     * two spaces deeper; the summary is added only when it is not null.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            System.out.println(indent + preference.getTitle()
                    + (preference.getSummary() == null ? "" : " - " + preference.getSummary()));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "  ");
            }
        }
    }
}
