// Stand-in for AndEngine's EngineOptions (not the real engine): keeps the fullscreen flag and the
// camera; the other settings have no effect here.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation {
		PORTRAIT
	}

	public static class RenderOptions {
		public void disableExtensionVertexBufferObjects() {
		}
	}

	public static class TouchOptions {
		public void setRunOnUpdateThread(boolean pRunOnUpdateThread) {
		}
	}

	private final boolean mFullscreen;
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();
	private final TouchOptions mTouchOptions = new TouchOptions();

	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation,
			RatioResolutionPolicy pResolutionPolicy, Camera pCamera) {
		mFullscreen = pFullscreen;
		mCamera = pCamera;
	}

	public boolean isFullscreen() {
		return mFullscreen;
	}

	public EngineOptions setNeedsMusic(boolean pNeedsMusic) {
		return this;
	}

	/**
	 * Ignored here, so the engine's sound manager exists either way; in AndEngine this flag
	 * decides whether it is made.
	 */
	public EngineOptions setNeedsSound(boolean pNeedsSound) {
		return this;
	}

	public RenderOptions getRenderOptions() {
		return mRenderOptions;
	}

	public TouchOptions getTouchOptions() {
		return mTouchOptions;
	}

	public Camera getCamera() {
		return mCamera;
	}
}
