/*
 * Wallpaper engine that drives a GL surface view from the wallpaper's own surface rather than from
 * a window. The view is created on the first onSurfaceCreated, and its getHolder returns the
 * engine's surface holder. Calls that arrive earlier (surface changes, visibility, renderer,
 * render mode and EGL settings) are queued in pendingActions. The queue is replayed right after
 * creation, and each action re-enters its own method, which now finds the view. Every access to
 * the view except requestRender holds lock.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class GLWallpaperService extends WallpaperService {
	public abstract class GLEngine extends WallpaperService.Engine {
		public int renderMode;
		public Object lock = new Object();
		public GLSurfaceView glSurfaceView = null;
		public List<Runnable> pendingActions = new ArrayList<Runnable>();

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			synchronized (lock) {
				if (glSurfaceView == null) {
					glSurfaceView = new LansaVanGLSurfaceView(GLWallpaperService.this) {
						@Override
						public SurfaceHolder getHolder() {
							return GLEngine.this.getSurfaceHolder();
						}
					};
					// Actions replay in arrival order while lock is held. Java monitors are
					// reentrant, so each action can re-enter a synchronized method without
					// blocking.
					for (Runnable runnable : pendingActions) {
						runnable.run();
					}
					pendingActions.clear();
				}
				// Runs after the queue is replayed, so queued calls such as setRenderer reach the
				// view before it is told about the surface.
				glSurfaceView.surfaceCreated(holder);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			synchronized (lock) {
				if (glSurfaceView != null) {
					glSurfaceView.surfaceDestroyed(holder);
				}
			}
		}

		/**
		 * Detaches the view, which ends its GL thread and releases its GL resources.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			synchronized (lock) {
				if (glSurfaceView != null) {
					((LansaVanGLSurfaceView) glSurfaceView).onDetachedFromWindow();
				}
			}
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder holder,
				final int format, final int width, final int height) {
			synchronized (lock) {
				if (glSurfaceView != null) {
					glSurfaceView.surfaceChanged(holder, format, width, height);
				} else {
					pendingActions.add(new Runnable() {
						public void run() {
							GLEngine.this.onSurfaceChanged(holder, format,
									width, height);
						}
					});
				}
			}
		}

		@Override
		public void onVisibilityChanged(final boolean visible) {
			super.onVisibilityChanged(visible);
			synchronized (lock) {
				if (glSurfaceView != null) {
					if (visible) {
						glSurfaceView.onResume();
					} else {
						glSurfaceView.onPause();
					}
				} else {
					// Captures the visibility at this call. Several changes before creation are
					// replayed in order, so the last one takes effect.
					pendingActions.add(new Runnable() {
						public void run() {
							if (visible) {
								glSurfaceView.onResume();
							} else {
								glSurfaceView.onPause();
							}
						}
					});
				}
			}
		}

		public void setRenderer(final GLSurfaceView.Renderer renderer) {
			synchronized (lock) {
				if (glSurfaceView != null) {
					glSurfaceView.setRenderer(renderer);
					// A renderer set while the wallpaper is hidden pauses the view at once, so it
					// does not render until it is shown.
					if (!isVisible()) {
						glSurfaceView.onPause();
					}
				} else {
					pendingActions.add(new Runnable() {
						public void run() {
							GLEngine.this.setRenderer(renderer);
						}
					});
				}
			}
		}

		public void setRenderMode(final int renderMode) {
			synchronized (lock) {
				if (glSurfaceView != null) {
					glSurfaceView.setRenderMode(renderMode);
				} else {
					this.renderMode = renderMode;
					pendingActions.add(new Runnable() {
						public void run() {
							GLEngine.this.setRenderMode(renderMode);
						}
					});
				}
			}
		}

		public void setPreserveEglContextOnPause(final boolean preserve) {
			synchronized (lock) {
				Method method;
				try {
					// The method is looked up by reflection, so the call is skipped rather than
					// failing when GLSurfaceView lacks it. The lookup comes before the null check,
					// so nothing is queued on such platforms.
					method = GLSurfaceView.class.getMethod(
							"setPreserveEGLContextOnPause", boolean.class);
				} catch (NoSuchMethodException noSuchMethodException) {
					// Method not available on this platform
					return;
				}
				if (glSurfaceView != null) {
					try {
						method.invoke(glSurfaceView, preserve);
					} catch (IllegalAccessException illegalAccessException) {
						return;
					} catch (InvocationTargetException invocationTargetException) {
						return;
					}
				} else {
					pendingActions.add(new Runnable() {
						public void run() {
							GLEngine.this.setPreserveEglContextOnPause(preserve);
						}
					});
				}
			}
		}

		public void setEglContextClientVersion(final int version) {
			synchronized (lock) {
				Method method;
				try {
					method = GLSurfaceView.class.getMethod(
							"setEGLContextClientVersion", int.class);
				} catch (NoSuchMethodException noSuchMethodException) {
					// Method not available on this platform
					return;
				}
				if (glSurfaceView != null) {
					try {
						// A failed reflective call ends the method without a retry or any queuing.
						method.invoke(glSurfaceView, version);
					} catch (IllegalAccessException illegalAccessException) {
						return;
					} catch (InvocationTargetException invocationTargetException) {
						return;
					}
				} else {
					pendingActions.add(new Runnable() {
						public void run() {
							GLEngine.this.setEglContextClientVersion(version);
						}
					});
				}
			}
		}

		/**
		 * Reads glSurfaceView without lock and does nothing before the view exists; render
		 * requests are never queued.
		 */
		public void requestRender() {
			if (glSurfaceView != null) {
				glSurfaceView.requestRender();
			}
		}
	}
}
