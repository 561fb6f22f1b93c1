package com.lansavan.parallax3dlivewallpaper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import unnamed.AppConfig;

/**
 * Wallpaper service whose engine draws the background with OpenGL ES 2.0 and moves it with the
 * device's tilt. LansaVanGLSurfaceView finds the engine through instance.
 */
public class OpenGLES2WallpaperService extends GLWallpaperService {
    /**
     * Background offset, in view units (the screen is 2 high), per m/s² of tilt away from the rest
     * position.
     */
    public static final float PARALLAX_PER_UNIT = 0.02f;

    /**
     * Set in onCreate. Nothing here clears it.
     */
    public static OpenGLES2WallpaperService instance = null;

    public WallpaperEngine engine = null;

    public WallpaperEngine getEngine() {
        return engine;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Settings are loaded before any engine exists, so the first frame already uses the stored
        // fps, colour, scale and background.
        AppConfig.prefs.load(this);
    }

    @Override
    public Engine onCreateEngine() {
        // Each call replaces engine, so getEngine returns only the most recently created one.
        engine = new WallpaperEngine();
        return engine;
    }

    public class WallpaperEngine extends GLEngine {
        public final WallpaperRenderer renderer = new WallpaperRenderer(OpenGLES2WallpaperService.this, this);
        public final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        public final boolean useGravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null;
        /** Set while the view is resumed; the listener unregisters itself once it is false. */
        public boolean keepSensorsActive = false;
        /** Set on every show: the next reading becomes the rest position. */
        public boolean firstSample = true;
        public float restX = 0f;
        public float restY = 0f;
        /** The parallax offset that the renderer shifts the background by. */
        public float offsetX = 0f;
        public float offsetY = 0f;

        public final SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // The listener stops itself on the first reading after keepSensorsActive turns
                // false, not at the moment it turns false.
                if (!keepSensorsActive) {
                    sensorManager.unregisterListener(this);
                    return;
                }
                // Whatever the tilt when the wallpaper is shown, that reading becomes zero offset,
                // so the background starts centred.
                if (firstSample) {
                    firstSample = false;
                    restX = event.values[0];
                    restY = event.values[1];
                }
                // A tilt of 5 m/s² from rest gives 5 × 0.02 = 0.1, which is a twentieth of the
                // 2-unit screen height.
                offsetX = (event.values[0] - restX) * PARALLAX_PER_UNIT;
                offsetY = (event.values[1] - restY) * PARALLAX_PER_UNIT;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        /**
         * Sensors and frame pacing start and stop with the wallpaper's visibility.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // The view may not exist yet. Hidden is passed on as GONE.
            if (glSurfaceView != null) {
                ((LansaVanGLSurfaceView) glSurfaceView).onWindowVisibilityChanged(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
