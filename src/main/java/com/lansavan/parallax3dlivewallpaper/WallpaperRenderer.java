/*
 * Renders the wallpaper with OpenGL ES 2.0. onSurfaceCreated builds the shader program, looks up
 * its handles, turns on alpha blending and loads the background texture. onSurfaceChanged sets the
 * viewport and an orthographic projection spanning -aspect to aspect across and -1 to 1 up.
 * onDrawFrame reloads the texture when a Background flag is set and clears to the AppConfig
 * colour. It then draws one quad scaled to the image's aspect and shifted by the engine's offsetX
 * and offsetY. The engine's sensor listener writes those offsets, and the settings side writes
 * Background and AppConfig, so every frame picks up their current values.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.AppConfig;
import unnamed.Background;
import unnamed.Matrix4;
import unnamed.TextureHelper;

/**
 * Draws the background as one textured quad over the chosen colour, with backgroundAlpha, scaled
 * to cover the screen times backgroundScale and shifted by the engine's parallax offset.
 */
public class WallpaperRenderer implements GLSurfaceView.Renderer {
    public static final String VERTEX_SHADER =
            "uniform mat4 uMvp;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMvp * aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(uTexture, vTexCoord);\n"
            + "  gl_FragColor = vec4(color.rgb, color.a * uAlpha);\n"
            + "}\n";
    /** A triangle strip of x, y, u, v; the bitmap's first row is at v = 0, the top. */
    public static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f
    };

    public final Context context;
    public final OpenGLES2WallpaperService.WallpaperEngine engine;
    public final TextureHelper texture = new TextureHelper();
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 model = new Matrix4();
    public final Matrix4 mvp = new Matrix4();
    /**
     * A direct buffer in native byte order, 4 bytes per float, is what glVertexAttribPointer reads
     * client-side vertex data from.
     */
    public final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    public float screenAspect = 1f;
    public int program;
    public int positionHandle;
    public int texCoordHandle;
    public int mvpHandle;
    public int alphaHandle;
    public int textureHandle;

    public WallpaperRenderer(Context context, OpenGLES2WallpaperService.WallpaperEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        mvpHandle = GLES20.glGetUniformLocation(program, "uMvp");
        alphaHandle = GLES20.glGetUniformLocation(program, "uAlpha");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The texture names of a lost context are gone with it.
        texture.resetTextureState();
        loadBackground();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // For example, 1080 by 1920 gives 0.5625, so the projection spans x from -0.5625 to 0.5625
        // and y from -1 to 1.
        screenAspect = (float) width / height;
        projection.setOrthoProjection(-screenAspect, screenAspect, -1f, 1f, -1f, 1f);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // loadBackground clears both flags, so a change that sets them triggers one load, not one
        // per frame.
        if (Background.changed || Background.imageChanged) {
            loadBackground();
        }

        GLES20.glClearColor(AppConfig.colorR / 255f, AppConfig.colorG / 255f, AppConfig.colorB / 255f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // With no texture size there is nothing to draw; the frame shows only the clear colour.
        if (texture.width == 0 || texture.height == 0) {
            return;
        }

        // Cover the screen at backgroundScale 1, keeping the image's aspect.
        final float imageAspect = (float) texture.width / texture.height;
        // The quad is 2 units each way; multiplying x by imageAspect keeps the image's shape. For
        // a 0.5625 screen and a 1.5 image, max(1, 0.375) = 1 gives a quad 3 wide and 2 high,
        // overflowing the 1.125-wide view sideways. For a 0.5 image, 0.5625 / 0.5 = 1.125 gives
        // exactly 1.125 wide and 2.25 high.
        final float scale = Math.max(1f, screenAspect / imageAspect) * Background.backgroundScale;
        model.setIdentity();
        model.setElement(0, 0, imageAspect * scale);
        model.setElement(1, 1, scale);
        // The engine's parallax offset enters here, in the projection's units, where the screen is
        // 2 high.
        model.setElement(3, 0, engine.offsetX);
        model.setElement(3, 1, engine.offsetY);
        mvp.multiply(projection, model);

        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvp.getValues(), 0);
        GLES20.glUniform1f(alphaHandle, Background.backgroundAlpha);
        texture.bindToSampler(textureHandle, 0);
        // Both attributes read the interleaved x, y, u, v layout with a 16-byte stride: positions
        // from float 0, texture coordinates from float 2. The buffer's position sets each
        // attribute's start, so it must be set before each pointer call.
        quad.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(positionHandle);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Loads the user's own image when one is set and can be read, else the current built-in one.
     */
    public void loadBackground() {
        // The flags are cleared before loading, so a change flagged while a load runs still
        // triggers another load on the next frame.
        Background.changed = false;
        Background.imageChanged = false;
        // An empty path means no image of the user's own; a path that fails to decode falls
        // through to the built-in background.
        if (Background.imagePath.length() > 0) {
            texture.bitmap = BitmapFactory.decodeFile(Background.imagePath);
            if (texture.bitmap != null) {
                texture.width = texture.bitmap.getWidth();
                texture.height = texture.bitmap.getHeight();
                texture.uploadBitmap(false, false);
                texture.recycleBitmap();
                return;
            }
        }
        // current() counts from 0 while asset names count from 1, so index 0 loads
        // background1.jpg.
        texture.loadImage(context, Background.FOLDER + "/background" + (Background.current() + 1) + ".jpg",
                0.25f, false, false);
    }

    public static int compileShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
