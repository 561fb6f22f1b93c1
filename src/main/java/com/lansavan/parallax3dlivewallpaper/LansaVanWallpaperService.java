package com.lansavan.parallax3dlivewallpaper;

/**
 * Live wallpaper implementation
 * It uses OpenGL ES 2.0 engine
 */
public class LansaVanWallpaperService extends OpenGLES2WallpaperService {
}
