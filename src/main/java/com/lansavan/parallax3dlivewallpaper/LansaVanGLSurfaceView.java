/*
 * A GLSurfaceView that, on devices with OpenGL ES 2.0, takes its renderer from the running
 * wallpaper engine and draws on demand, driven by a Handler loop. scheduleRender requests one
 * frame and reposts renderRunnable, which calls scheduleRender again, so frames keep coming at
 * AppConfig.frameDelayMs intervals until the callback is removed. Becoming visible registers the
 * engine's sensor listener, for the gravity sensor or the accelerometer, and starts the loop;
 * becoming invisible or pausing cancels it. Pause and resume also toggle the engine's
 * keepSensorsActive flag, so the engine reference set in initGl is state that all these callbacks
 * share.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import unnamed.AppConfig;

/**
 * A view container where OpenGL ES graphics can be animated along with other UI elements.
 */
public class LansaVanGLSurfaceView extends GLSurfaceView {

    /**
     * Bound to the looper of the thread that constructs the view, so frame callbacks run on that
     * thread.
     */
    public final Handler handler = new Handler();
    public boolean glInitialized = false;
    public OpenGLES2WallpaperService.WallpaperEngine wallpaperEngine = null;

    /**
     * Self-rescheduling tick: each run requests a frame and queues the next run.
     */
    public final Runnable renderRunnable = new Runnable() {
        public void run() {
            scheduleRender();
        }
    };

    /**
     * Static and overwritten by each constructed view; supportsGles2 reads it, so initGl sets it
     * before the check.
     */
    public static Context appContext;

    public LansaVanGLSurfaceView(Context context) {
        super(context);
        initGl(context);
    }

    public LansaVanGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGl(context);
    }

    public final boolean supportsGles2() {
        if (Build.FINGERPRINT.startsWith("generic")) {
            // Assume emulators support OpenGL ES 2.0
            return true;
        }

        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 is ES 2.0, and
        // 0x30000 for ES 3.0 also passes.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    public void scheduleRender() {
        // Removing first leaves at most one pending tick, so repeated calls, such as from
        // visibility changes, do not stack parallel loops.
        handler.removeCallbacks(renderRunnable);

        requestRender();
        // At 30 fps the delay is 33 ms between frames.
        if (AppConfig.frameDelayMs != 0) {
            handler.postDelayed(renderRunnable, AppConfig.frameDelayMs);
        } else {
            // Fall back to a fixed 60 ms delay
            handler.postDelayed(renderRunnable, 60L);
        }
    }

    public final void initGl(Context context) {
        appContext = context;

        // In edit preview mode we have no OpenGL ES support
        // so there is no point in code execution inside editor
        if (isInEditMode()) {
            // In edit mode glInitialized stays false and no renderer is attached.
            return;
        }

        if (supportsGles2()) {
            glInitialized = true;

            // Request an OpenGL ES 2.0 compatible context.
            setEGLContextClientVersion(2);

            // RGBA8888 color, 16-bit depth, 1-bit stencil
            setEGLConfigChooser(8, 8, 8, 8, 16, 1);

            // The renderer comes from the engine of the service's static instance and is attached
            // only when both exist. The EGL version and config must be set before setRenderer,
            // which is why they come first.
            wallpaperEngine = OpenGLES2WallpaperService.instance.getEngine();
            if (wallpaperEngine != null && wallpaperEngine.renderer != null) {
                setRenderer(wallpaperEngine.renderer);
            }
            // With WHEN_DIRTY, frames are drawn only on requestRender, so the scheduleRender loop
            // alone sets the frame rate.
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
    }

    public void stopRendering() {
        // Cancels the pending tick and tells the engine that sensors need not stay active.
        handler.removeCallbacks(renderRunnable);
        wallpaperEngine.keepSensorsActive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRendering();
    }

    @Override
    public void onResume() {
        super.onResume();
        wallpaperEngine.keepSensorsActive = true;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE) {
            if (!isInEditMode()) {
                // Raised before the listener is registered, so it is already true when the first
                // reading arrives.
                wallpaperEngine.firstSample = true;
                if (wallpaperEngine.useGravitySensor) {
                    wallpaperEngine.sensorManager.registerListener(wallpaperEngine.sensorListener,
                            wallpaperEngine.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                            SensorManager.SENSOR_DELAY_FASTEST);
                } else {
                    wallpaperEngine.sensorManager.registerListener(wallpaperEngine.sensorListener,
                            wallpaperEngine.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_FASTEST);
                }
                scheduleRender();
            }
        } else {
            // Only the pending frame tick is cancelled here.
            handler.removeCallbacks(renderRunnable);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    /**
     * Declared here so that the engine, in this package, can detach the view when it is destroyed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
