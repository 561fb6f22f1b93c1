/*
 * Checks the live wallpaper's engine, its GL view and renderer, the matrix type and the texture
 * loader on a faked GL ES 2.0 device. Each test gets a new service and engine from engine(): with
 * a surface when it needs the engine's view, or without one so the renderer can be driven by hand
 * with null GL arguments. Background holds static state that the renderer reads and clears, so
 * gles2Device resets it before every test. Frame pacing is read off the main looper's schedule.
 */
package com.lansavan.parallax3dlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AppConfig;
import unnamed.Background;
import unnamed.Matrix4;
import unnamed.SettingsStore;
import unnamed.TextureHelper;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private Context app;
    private SensorManager sensors;

    @Before
    public void gles2Device() {
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Background.setImagePath("");
        Background.changed = false;
        Background.imageChanged = false;
        Background.backgroundScale = 1f;
    }

    private static OpenGLES2WallpaperService.WallpaperEngine engine(boolean withSurface) {
        LansaVanWallpaperService service = Robolectric.setupService(LansaVanWallpaperService.class);
        OpenGLES2WallpaperService.WallpaperEngine engine = (OpenGLES2WallpaperService.WallpaperEngine) service.onCreateEngine();
        if (withSurface) {
            engine.onSurfaceCreated(engine.getSurfaceHolder());
        }
        return engine;
    }

    /**
     * Milliseconds from now until the main looper's next scheduled task, which here is the next
     * posted frame, e.g. 60 right after a show.
     */
    private static long nextFrameInMs() {
        return ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void theServiceLoadsTheSettingsAndTheSurfaceBringsTheViewThatRunsTheRendererUntilDestroyed() {
        // commit() writes before the service exists, so the service starts with fps 20, a delay of
        // 1000 / 20 = 50 ms.
        SettingsStore.file(app).edit().putString(AppConfig.KEY_FPS, "20").commit();
        OpenGLES2WallpaperService.WallpaperEngine engine = engine(true);
        assertSame(engine, OpenGLES2WallpaperService.instance.getEngine());
        assertEquals(50L, AppConfig.frameDelayMs);
        LansaVanGLSurfaceView view = (LansaVanGLSurfaceView) engine.glSurfaceView;
        assertTrue(view.glInitialized);
        assertSame(engine, view.wallpaperEngine);
        // mRenderer and mDetached are private GLSurfaceView fields read by reflection: they show
        // that the engine's renderer was installed and that onDestroy detached the view.
        assertSame(engine.renderer, ReflectionHelpers.getField(view, "mRenderer"));
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
        engine.onDestroy();
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "mDetached"));

        OpenGLES2WallpaperService.WallpaperEngine early = engine(false);
        // Without a surface both calls wait in pendingActions; surface creation replays them in
        // order, so CONTINUOUSLY, the last one, sticks and the queue ends empty.
        early.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        early.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        early.onSurfaceCreated(early.getSurfaceHolder());
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, early.glSurfaceView.getRenderMode());
        assertTrue(early.pendingActions.isEmpty());
    }

    @Test
    public void shownItListensToGravityAndPacesFramesAndHiddenItStopsBoth() {
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);
        OpenGLES2WallpaperService.WallpaperEngine engine = engine(true);
        LansaVanGLSurfaceView view = (LansaVanGLSurfaceView) engine.glSurfaceView;
        ShadowLooper.idleMainLooper();
        // With frameDelayMs at 0 the first frame is still posted 60 ms ahead. Once it is set to 40
        // and 60 ms pass, that frame runs and posts the next one 40 ms ahead, so the delay is read
        // again at each post.
        AppConfig.frameDelayMs = 0L;
        engine.onVisibilityChanged(true);
        assertTrue(engine.keepSensorsActive);
        assertTrue(shadowOf(sensors).hasListener(engine.sensorListener, gravity));
        assertEquals(60L, nextFrameInMs());
        AppConfig.frameDelayMs = 40L;
        ShadowLooper.idleMainLooper(60L, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(40L, nextFrameInMs());

        // Hiding clears keepSensorsActive, drops the pending renderRunnable and unregisters the
        // listener, so a later reading finds no listener.
        engine.onVisibilityChanged(false);
        assertFalse(engine.keepSensorsActive);
        assertFalse(view.handler.hasCallbacks(view.renderRunnable));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 9.8f, 0f}).build());
        assertFalse(shadowOf(sensors).hasListener(engine.sensorListener));
    }

    @Test
    public void withoutAGravitySensorItListensToTheAccelerometer() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        OpenGLES2WallpaperService.WallpaperEngine engine = engine(true);
        engine.onVisibilityChanged(true);
        // With only an accelerometer registered, the engine listens to that instead.
        assertFalse(engine.useGravitySensor);
        assertTrue(shadowOf(sensors).hasListener(engine.sensorListener, accelerometer));
    }

    @Test
    public void theFirstReadingAfterAShowIsTheRestPositionAndLaterOnesMoveTheOffset() {
        OpenGLES2WallpaperService.WallpaperEngine engine = engine(false);
        // Set by hand in place of a show, so this surface-less engine's listener takes readings.
        engine.keepSensorsActive = true;
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // The first reading, (1, 9), is only stored as rest, so offsetX stays 0. The second, (3,
        // 8), is 2 more in x and 1 less in y, giving offsets of 2 and -1 times PARALLAX_PER_UNIT.
        engine.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder(gravity, new float[]{1f, 9f, 0f}).build());
        assertEquals(0f, engine.offsetX, 0f);
        engine.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder(gravity, new float[]{3f, 8f, 0f}).build());
        assertEquals(2f * OpenGLES2WallpaperService.PARALLAX_PER_UNIT, engine.offsetX, 1e-6f);
        assertEquals(-1f * OpenGLES2WallpaperService.PARALLAX_PER_UNIT, engine.offsetY, 1e-6f);
    }

    @Test
    public void theRendererLoadsTheChosenBackgroundAndReloadsItWhenFlagged() throws Exception {
        OpenGLES2WallpaperService.WallpaperEngine engine = engine(false);
        WallpaperRenderer renderer = engine.renderer;
        // onSurfaceCreated loads the default background, 160 px high; at 900 x 1600 the
        // projection's x scale becomes 1600 / 900 ≈ 1.778 and its y scale 1.
        renderer.onSurfaceCreated(null, null);
        assertEquals(160, renderer.texture.height);
        renderer.onSurfaceChanged(null, 900, 1600);
        assertEquals(1600f / 900f, renderer.projection.values[0], 1e-5f);
        assertEquals(1f, renderer.projection.values[5], 0f);

        // The quad keeps the image's aspect, is scaled by backgroundScale and moved by the offset.
        engine.offsetX = 0.1f;
        engine.offsetY = -0.2f;
        Background.backgroundScale = 2f;
        renderer.onDrawFrame(null);
        float imageAspect = (float) renderer.texture.width / renderer.texture.height;
        // mvp puts 1.778 × image aspect × scale 2 in values[0] and 2 in values[5]. The offset
        // lands in values[12] and [13], with x multiplied by 1.778 to give 0.178 and y left at
        // -0.2.
        assertEquals(1600f / 900f * imageAspect * 2f, renderer.mvp.values[0], 1e-5f);
        assertEquals(2f, renderer.mvp.values[5], 1e-5f);
        assertEquals(1600f / 900f * 0.1f, renderer.mvp.values[12], 1e-5f);
        assertEquals(-0.2f, renderer.mvp.values[13], 1e-5f);

        File own = new File(app.getFilesDir(), "own.png");
        try (FileOutputStream out = new FileOutputStream(own)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 40 x 30 PNG in the files directory is picked up on the next draw once imageChanged is
        // set; the draw clears the flag, and the texture is 30 high.
        Background.setImagePath(own.getPath());
        Background.imageChanged = true;
        renderer.onDrawFrame(null);
        assertFalse(Background.imageChanged);
        assertEquals(30, renderer.texture.height);

        Background.setImagePath("");
        // Raising changed after the path is reset makes the next draw clear the flag and load the
        // 160-high default again.
        Background.changed = true;
        renderer.onDrawFrame(null);
        assertFalse(Background.changed);
        assertEquals(160, renderer.texture.height);
    }

    @Test
    public void matrixProjectionAndProducts() {
        Matrix4 ortho = new Matrix4();
        // For 0..800 by 0..400 by -1..1: 2 / 800 = 0.0025, 2 / 400 = 0.005, -2 / 2 = -1, and -(800
        // + 0) / 800 and -(400 + 0) / 400 both give -1 for the translation.
        ortho.setOrthoProjection(0f, 800f, 0f, 400f, -1f, 1f);
        assertEquals(0.0025f, ortho.values[0], 1e-7f);
        assertEquals(0.005f, ortho.values[5], 1e-7f);
        assertEquals(-1f, ortho.values[10], 0f);
        assertEquals(-1f, ortho.values[12], 0f);
        assertEquals(-1f, ortho.values[13], 0f);

        Matrix4 translate = new Matrix4();
        translate.setElement(3, 0, 5f);
        Matrix4 scale = new Matrix4();
        scale.setElement(0, 0, 2f);
        Matrix4 product = new Matrix4();
        // setElement(3, 0) fills values[12], column 3 row 0. translate × scale keeps the
        // translation at 5, while scale.multiplyBy(translate) makes scale × translate, doubling it
        // to 10 with the x scale still 2.
        product.multiply(translate, scale);
        assertEquals(5f, product.values[12], 0f);
        scale.multiplyBy(translate);
        assertEquals(10f, scale.values[12], 0f);
        assertEquals(2f, scale.values[0], 0f);
    }

    @Test
    public void textureSampleSizeAndMissingAssets() {
        String asset = "textures/background/background1.jpg";
        // The 96-px asset comes back at 96 with fraction 0, at 48 when the fraction equals 40000
        // bytes of the maximum heap, and at 24 with 2.
        assertEquals(96, TextureHelper.decodeBitmap(app, asset, 0f, false, null).getWidth());
        float fraction = 40000f / Runtime.getRuntime().maxMemory();
        assertEquals(48, TextureHelper.decodeBitmap(app, asset, fraction, false, null).getWidth());
        assertEquals(24, TextureHelper.decodeBitmap(app, asset, 2f, false, null).getWidth());

        // A missing asset gives null from decodeBitmap, and loadImage returns false, leaving width
        // 0 and texture id -1.
        assertNull(TextureHelper.decodeBitmap(app, "textures/none.jpg", 0f, false, null));
        TextureHelper texture = new TextureHelper();
        assertFalse(texture.loadImage(app, "textures/none.jpg", 0f, false, false));
        assertEquals(0, texture.width);
        assertEquals(-1, texture.getTextureId());
    }
}
