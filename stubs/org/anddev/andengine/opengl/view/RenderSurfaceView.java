// Stand-in for AndEngine's RenderSurfaceView (not the real engine): a plain View, not GL. It
// draws the engine's scene scaled from the camera to its own size, and is redrawn each tick.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(Context pContext) {
		super(pContext);
	}

	public void setRenderer(Engine pEngine) {
		mEngine = pEngine;
		pEngine.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				invalidate();
			}

			@Override
			public void reset() {
			}
		});
	}

	@Override
	protected void onDraw(Canvas pCanvas) {
		pCanvas.scale(getWidth() / mEngine.getCamera().getWidth(),
				getHeight() / mEngine.getCamera().getHeight());
		mEngine.getScene().draw(pCanvas);
	}
}
